/*
 * Holds display data for a recent entry: avatar, name and status.
 */
package dorlenex.htk.com.antbuddynhg.model;

public class RecentData {
    public String avatar;
    public String name;
    public Status status;
}
