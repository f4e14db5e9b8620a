/*
 * Tests check the SIP account row that the engine stores in its database. One test covers the
 * account built from a registered sign-in. The other covers the rule that a stored account
 * survives new credentials until it is deleted.
 */
package dorlenex.htk.com.antbuddynhg.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollario.api.SipProfile;
import com.sollario.client.SollaRioClient;
import com.sollario.client.TelAccountManagement;
import com.sollario.db.DBProvider;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import org.junit.Test;

public class SipAccountTest extends SipCase {

    /**
     * Reads the single account row by its fixed id; after deleteAccount the row comes back with
     * INVALID_ID.
     */
    private SipProfile account() {
        return SipProfile.getProfileFromDbId(app(), TelAccountManagement.ACCOUNT_ID, DBProvider.ACCOUNT_FULL_PROJECTION);
    }

    @Test
    public void signInConfiguresTheAccountFromTheDeviceAndRegistersIt() {
        signInRegistered("bob", "bob-pass");

        SipProfile account = account();
        assertEquals("102", account.username);
        // The password is kept in the profile's data field, and the username is the extension.
        assertEquals("sip-bob", account.data);
        assertEquals("sip.dorlenex.com", account.realm);
        assertEquals("sip:sip.dorlenex.com", account.reg_uri);
        assertEquals("Bob Member <sip:102@sip.dorlenex.com>", account.acc_id);
        assertEquals("sip:" + ABServerConfig.SIP_PROXY, account.proxies[0]);
        // The contact parameters carry the push-notification type and token.
        assertTrue(account.contact_params, account.contact_params.contains(";pn-type=google;pn-tok="));
    }

    @Test
    public void theStoredAccountIsKeptUntilDeleted() {
        // The arguments are display name, username, password, domain and proxy; the domain feeds
        // acc_id and the proxy feeds proxies[0].
        SollaRioClient.getInstance().configSipInformation("Dave", "104", "p1", "pbx.example", "proxy.example", "");
        TelAccountManagement.connect(app());
        assertEquals("Dave <sip:104@pbx.example>", account().acc_id);
        assertEquals("sip:proxy.example", account().proxies[0]);

        // other credentials do not replace a stored account
        SollaRioClient.getInstance().configSipInformation("Carol", "103", "p2", "pbx.example", "proxy.example", "");
        TelAccountManagement.connect(app());
        assertEquals("104", account().username);

        TelAccountManagement.deleteAccount(app());
        assertEquals(SipProfile.INVALID_ID, account().id);
        // Only after deletion does connect store the newer credentials.
        TelAccountManagement.connect(app());
        assertEquals("103", account().username);
        assertEquals("p2", account().data);
    }
}
