/*
 * Drives the password-reset and new-company screens against the back end, reaching each one
 * through the server lookup and sign-in chain from AccountPathTest, so every test starts at the
 * server lookup screen. The reset tests check which of the form and the success text is shown
 * after each request. The company tests create a company under a unique name, ask the back end
 * whether that sub-domain now exists, and follow the app into the main screen under the new
 * domain. Last, they hand the saved token to backToAcme in a finally block.
 */
package dorlenex.htk.com.antbuddynhg.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.NewCompanyActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.DomainActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoadingActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoginActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.ResetPasswordActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import io.realm.Realm;
import java.util.HashMap;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CompanyAndPasswordTest extends AccountPathTest {

    @Test
    public void passwordResetIsRequested() {
        ResetPasswordActivity reset = resetScreen();
        // The spaces around the address are part of the typed input, and the test still expects
        // the request to succeed.
        type(reset, R.id.edit_email, " carol@acme.example ");
        click(reset, R.id.btn_reset_password);
        TextView success = reset.findViewById(R.id.forgot_password_text_success);
        // The success text appears only after the server answers, so it is polled rather than
        // asserted at once.
        assertTrue(waitUntil(() -> success.getVisibility() == View.VISIBLE));
        assertEquals(reset.getString(R.string.forgot_password_msg_success), success.getText().toString());
        // On success the form is set to GONE, not merely covered, so its visibility is checked as
        // well as the text.
        assertEquals(View.GONE, reset.findViewById(R.id.forgot_password_form).getVisibility());
    }

    /** A malformed address is refused on the field; an unknown one gets the server's answer there. */
    @Test
    public void passwordResetRefusesBadAndUnknownAddresses() {
        ResetPasswordActivity reset = resetScreen();
        EditText email = reset.findViewById(R.id.edit_email);
        // An address with no @ sign gets its error on the field straight after the click, so this
        // one is asserted without waiting.
        type(reset, R.id.edit_email, "carol-at-acme");
        click(reset, R.id.btn_reset_password);
        assertEquals(reset.getString(R.string.msg_invalid_email), email.getError().toString());

        // This address is well formed, so the request goes out, and the error text on the field is
        // the server's answer; hence the wait.
        type(reset, R.id.edit_email, "nobody@acme.example");
        click(reset, R.id.btn_reset_password);
        assertTrue(waitUntil(() -> email.getError() != null && "Email not found".equals(email.getError().toString())));
        // After a refusal the form stays visible and the success text stays hidden, so the user
        // can try again.
        assertEquals(View.VISIBLE, reset.findViewById(R.id.forgot_password_form).getVisibility());
        assertEquals(View.GONE, reset.findViewById(R.id.forgot_password_text_success).getVisibility());
    }

    @Test
    public void newCompanyIsCreatedAndEntered() throws Exception {
        NewCompanyActivity company = newCompanyScreen();
        // The nanoTime suffix gives each run its own company name, so a rerun against the same
        // back end does not meet a company made earlier.
        String name = "Globex " + System.nanoTime();
        type(company, R.id.edtCompanyName, name);
        EditText domain = company.findViewById(R.id.edtCompanyDomain);
        // Moving focus to the domain field is the step the test relies on to get a suggestion
        // filled in from the company name.
        domain.requestFocus();
        assertTrue("suggested", waitUntil(() -> domain.getText().length() > 0));
        String subDomain = domain.getText().toString();
        // Only the prefix is fixed: a name such as "Globex 123" must give a sub-domain that starts
        // with "globex", whatever follows.
        assertTrue(subDomain.startsWith("globex"));

        click(company, R.id.btnCreateCompany);
        // llSuccess replaces llCreate once the server accepts the company.
        assertTrue(waitUntil(() -> company.findViewById(R.id.llSuccess).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, company.findViewById(R.id.llCreate).getVisibility());
        // The back end has the sub-domain now: it no longer offers it.
        assertEquals("true", suggestion(name).get("exist").getAsString());

        click(company, R.id.btnGoToCenterActivity);
        assertEquals(subDomain, ABSharedPreference.get("KEY_DOMAIN"));
        assertEquals("https://" + subDomain + ".dorlenex.com", DorlenexApplication.getInstance().getURL());
        // The finally block makes backToAcme run even when a loading step or assertion below
        // fails, with whatever token the app holds at that point.
        try {
            next(LoadingActivity.class);
            next(CenterActivity.class);
            Realm realm = Realm.getDefaultInstance();
            RUserMe me = realm.where(RUserMe.class).findFirst();
            // The current organization must be the new one, and its creator must hold the owner
            // role in it.
            assertEquals(subDomain, me.getCurrentOrg().realmGet$domain());
            assertEquals("owner", me.findCurrentOrg(me.getCurrentOrg().getKey()).realmGet$role());
            realm.close();
        } finally {
            backToAcme(ABSharedPreference.get("KEY_TOKEN"));
        }
    }

    /** A sub-domain already taken: the server's reason as a toast, the form stays for another try. */
    @Test
    public void takenSubDomainKeepsTheForm() {
        NewCompanyActivity company = newCompanyScreen();
        type(company, R.id.edtCompanyName, "Acme Again");
        // The sign-in tests look up this same server name, so this sub-domain is already taken.
        type(company, R.id.edtCompanyDomain, "acme");
        click(company, R.id.btnCreateCompany);
        assertTrue(waitUntil(() -> "Domain already exists".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, company.findViewById(R.id.llCreate).getVisibility());
        assertEquals(View.GONE, company.findViewById(R.id.llSuccess).getVisibility());
        // The create button must still be clickable, so another sub-domain can be tried without
        // reopening the screen.
        assertTrue(company.findViewById(R.id.btnCreateCompany).isClickable());
    }

    private ResetPasswordActivity resetScreen() {
        LoginActivity login = toLogin();
        click(login, R.id.text_forgot_password);
        return next(ResetPasswordActivity.class);
    }

    private NewCompanyActivity newCompanyScreen() {
        // After this user signs in, the domain screen follows, and it offers the new-company
        // button.
        LoginActivity login = toLogin();
        type(login, R.id.edit_username, "dave");
        type(login, R.id.edit_password, "dave-pass");
        click(login, R.id.btn_login);
        DomainActivity domains = next(DomainActivity.class);
        click(domains, R.id.btn_new_company);
        NewCompanyActivity company = next(NewCompanyActivity.class);
        // Focus starts on the name field, so moving it to the domain field later in a test counts
        // as a change of focus.
        company.findViewById(R.id.edtCompanyName).requestFocus();
        return company;
    }

    /**
     * Asks for a sub-domain suggestion through the app's own API client. The answer carries an
     * "exist" field. On error an empty object is stored so the wait ends, and reading "exist" from
     * it then fails the test.
     */
    private JsonObject suggestion(String name) {
        // A one-element array lets the anonymous callback store the answer where the test thread
        // can poll it.
        JsonObject[] answer = new JsonObject[1];
        HashMap<String, Object> body = new HashMap<>();
        body.put("name", name);
        APIManager.POSTDomainSuggest(body, new HttpRequestReceiver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {
                answer[0] = object;
            }

            @Override
            public void onError(String error) {
                answer[0] = new JsonObject();
            }
        });
        assertTrue(waitUntil(() -> answer[0] != null));
        return answer[0];
    }
}
