/*
 * Holds one email address, with a plain getter and setter.
 */
package dorlenex.htk.com.antbuddynhg.GsonObjects;

public class GEmailInvite {

    String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
