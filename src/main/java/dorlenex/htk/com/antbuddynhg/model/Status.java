/*
 * Two-state online or offline marker, visible only within the model package.
 */
package dorlenex.htk.com.antbuddynhg.model;

enum Status {
    ONLINE,
    OFFLINE
}
