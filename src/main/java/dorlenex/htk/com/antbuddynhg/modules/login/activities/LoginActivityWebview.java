/*
 * Signs the user in through a web page and stores the bearer token it leaves in a cookie. onCreate
 * starts the background service if needed, then validateServerName saves a default domain,
 * rebuilds the API service and asks the server for the hosting details of a fixed name. A usable
 * reply stores its domains and names, takes its web-auth URL and, only when web auth is enabled,
 * calls initView to load that page with cookies cleared. When the page reaches an app address, the
 * token is saved and DomainActivity opens. One progress dialog is shared by the request and every
 * page load.
 */
package dorlenex.htk.com.antbuddynhg.modules.login.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.model.PrivateHostingServer;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivityWebview extends AppCompatActivity {

    private Toolbar mToolbar;
    private WebView mWebView;
    private ProgressDialog dialog;
    /**
     * Page loaded by initView; the server reply replaces it with the web-auth URL before initView
     * can run.
     */
    private String url = "https://chatservice.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reset_password_webview);
        // The service is started only when no instance is registered yet.
        if (DorlenexService.getInstance() == null) {
            startService(new Intent(DorlenexApplication.getInstance().getApplicationContext(), DorlenexService.class));
        }
        setupToolbar();
        // Nothing is loaded in the WebView until the server reply arrives.
        validateServerName("nhg");
    }

    private void initView(){
        mWebView = (WebView) findViewById(R.id.reset_password_content);
        showDialogLoading(true);

        final CookieManager cookieManager = CookieManager.getInstance();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clears cookies from any earlier session so the token read later comes from this
            // sign-in; below Lollipop nothing is cleared.
            cookieManager.removeAllCookies(null);
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                showDialogLoading(false);
                // Only these two exact app addresses end the flow; every other page keeps loading
                // normally.
                if(url.equals("https://webchat.example/app#!/") || url.equals("https://webchat.example/app")) {
                    mWebView.stopLoading();
                    String cookies = cookieManager.getCookie(url);
                    // Prefixing "; " lets the first cookie match too and stops a name that merely
                    // ends in token from matching.
                    if(cookies != null && ("; " + cookies).contains("; token=")) {
                        // Takes the value of the cookie named token, e.g. "a=1; xtoken=w; token=xyz;
                        // b=2" gives "Bearer xyz".
                        String tokenStr = "Bearer "+("; " + cookies).split("; token=")[1].split(";")[0];
                        ABSharedPreference.saveEmail("");
                        // The token is stored with empty text fields and a null last argument.
                        ABSharedPreference.saveABAcountConfig("", "", tokenStr, null);
                        Intent myIntent = new Intent(LoginActivityWebview.this, DomainActivity.class);
                        startActivity(myIntent);
                        finish();
                    } else {
                        // Reaching the app page without a token cookie closes the screen with
                        // nothing saved.
                        finish();
                    }
                }
                // Landing on the site root also closes the screen without storing anything.
                if(url.equals("https://webchat.example/")) {
                    finish();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showDialogLoading(true);
                super.onPageStarted(view, url, favicon);

            }
        });
    }
    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.use_account_nhg));
    }

    private void showDialogLoading(boolean b){
        // ProgressDialog.show creates the dialog already visible, so a first call with false shows
        // it and then dismisses it at once.
        if (dialog == null) {
            dialog =  ProgressDialog.show(this, "",
                    getString(R.string.processing), true);
        }

        if (b){
            if(!dialog.isShowing()){
                dialog.show();
            }
        }else {
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }


    private void validateServerName(String serverName){
        showDialogLoading(true);
        // A fixed default domain is saved first so the base URLs and API service exist before the
        // lookup; the reply may overwrite it.
        ABSharedPreference.save("KEY_AB_DOMAIN", "chatservice.example");
        ABServerConfig.BASE_URL = "https://" + ABSharedPreference.get("KEY_AB_DOMAIN");
        ABServerConfig.BASE_URL_WITH_DOMAIN = "https://%s." + ABSharedPreference.get("KEY_AB_DOMAIN");
        // Rebuilding here lets the subdomain-aware client below use the base URLs just set.
        DorlenexApplication.getInstance().changeApiService();
        Call<PrivateHostingServer> requestServerName = DorlenexApplication.getInstance().getApiServiceWithURLSupportSubDomain().getPrivateHostingServer(serverName);
        requestServerName.enqueue(new Callback<PrivateHostingServer>() {
            @Override
            public void onResponse(Call<PrivateHostingServer> call, Response<PrivateHostingServer> response) {
                // A missing body or domain keeps only the default domain and just hides the
                // dialog.
                if (response.body() != null && response.body().getAbDomain() != null) {
                    PrivateHostingServer hostingServer = response.body();
                    ABSharedPreference.save("KEY_AB_DOMAIN", hostingServer.getAbDomain());
                    ABSharedPreference.save("KEY_AB_MUC_DOMAIN", hostingServer.getAbXMPP().getChatMucDomain());
                    // The lookup runs on a worker thread, so the main thread never waits for it; on
                    // failure the stored SIP domain is the host name itself.
                    new Thread(() -> {
                        InetAddress giriAddress =  getInetAddressByName(hostingServer.getSip().getDomain());
                        if(giriAddress != null && giriAddress.getHostAddress() != null) {
                            String ipAddress = giriAddress.getHostAddress();
                            ABSharedPreference.save("KEY_AB_SIP_DOMAIN", ipAddress);
                        } else {
                            ABSharedPreference.save("KEY_AB_SIP_DOMAIN", hostingServer.getSip().getDomain());
                        }
                    }).start();
                    ABSharedPreference.save("KEY_AB_DOMAIN_FULL_NAME", hostingServer.getFullName());
                    ABSharedPreference.save("KEY_AB_DOMAIN_SHORT_NAME", hostingServer.getShortName());
                    ABSharedPreference.save("KEY_AB_IS_SUP_DOMAIN", hostingServer.isSubDomain());
                    // Rebuilt again so later calls use the returned domain; the SIP domain may
                    // still be saved afterwards by the thread above.
                    DorlenexApplication.getInstance().changeApiService();
                    if (hostingServer.getWebAuth() != null) {
                        url = hostingServer.getWebAuth().getUrl();
                    }
                    // Without enabled web auth no page is loaded and the screen shows only the
                    // toolbar.
                    if(hostingServer.getWebAuth() != null && hostingServer.getWebAuth().isEnable()){
                        ABSharedPreference.save("KEY_IS_WEB_AUTH" , true);
                        initView();
                    }
                }
                // This also hides the dialog initView has just shown; each page load shows it
                // again through onPageStarted.
                showDialogLoading(false);
            }

            @Override
            public void onFailure(Call<PrivateHostingServer> call, Throwable t) {
                showDialogLoading(false);
            }
        });
    }

    /**
     * Resolves a host name on a background task but waits for the result, so the caller blocks and
     * must not be the main thread; returns null if the name cannot be resolved or the wait fails.
     */
    static public InetAddress getInetAddressByName(final String name) {
        AsyncTask<String, Void, InetAddress> task = new AsyncTask<String, Void, InetAddress>() {
            @Override
            protected InetAddress doInBackground(String... params) {

                InetAddress inetAddress = null;
                try {
                    inetAddress = InetAddress.getByName(params[0]);
                } catch (UnknownHostException exc) {

                }
                return inetAddress;
            }
        };

        InetAddress result = null;
        try {
            result = task.execute(name).get();
        } catch (InterruptedException | ExecutionException exc) {
        }

        return result;
    }
}
