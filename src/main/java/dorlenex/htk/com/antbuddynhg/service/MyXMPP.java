/*
 * Declares an empty class with no fields or methods.
 */
package dorlenex.htk.com.antbuddynhg.service;

public class MyXMPP {
}
