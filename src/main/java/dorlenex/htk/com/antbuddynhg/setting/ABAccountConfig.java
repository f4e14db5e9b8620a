package dorlenex.htk.com.antbuddynhg.setting;

/**
 * The signed-in account as ABSharedPreference.getAccountConfig() hands it out.
 */
public class ABAccountConfig {
    /**
     * Empty rather than null when no token is stored or the store was never opened.
     */
    private final String token;

    public ABAccountConfig(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
