package dorlenex.htk.com.antbuddynhg.service;

import android.app.Application;
import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.dagger.component.DaggerApplicationComponent;
import dorlenex.htk.com.antbuddynhg.dagger.component.Injector;
import dorlenex.htk.com.antbuddynhg.dagger.module.AppModule;
import dorlenex.htk.com.antbuddynhg.data.local.Database;
import dorlenex.htk.com.antbuddynhg.phonecontact.ListContact;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: preferences, Realm, the Dagger component, the REST service of the current domain and
 * the phone-contacts observer, all ready before the first screen or the service starts.
 */
public class DorlenexApplication extends Application {

    /**
     * Set first thing in onCreate. getInstance returns null before that, and getContext throws.
     */
    private static DorlenexApplication instance;

    @Inject
    Database database;

    private APIManager apiService;
    private ListContact observer;

    public static DorlenexApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LogHtk.setIsShow(true);
        // ABServerConfig's static fields read the preference store, so it is opened first.
        ABSharedPreference.initialize(this);

        Realm.init(this);
        // When the schema changes, stored data is dropped instead of migrated, so everything has
        // to come from the server again.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());

        DaggerApplicationComponent.builder().appModule(new AppModule(this)).build().inject(this);
        Injector.initializeApplicationComponent(this);

        changeApiService();
        AndroidNetworking.initialize(getApplicationContext());
        observer = new ListContact();
    }

    /** Rebuilds the REST service on the base URL of the domain now stored (after a server or company change). */
    public void changeApiService() {
        // Each rebuild makes a new client, so the 30 s connect and read timeouts apply to every
        // call made through the new service.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(getURL() + "/")
                // The token is read when the call is made, on the caller's thread: a sign-out right after a call
                // (the push token's delete) must not take the token from under it.
                .callFactory(request -> {
                    String token = ABSharedPreference.getAccountConfig().getToken();
                    // A request that already carries Authorization keeps it. With no token stored,
                    // the header is left off.
                    if (request.header("Authorization") == null && token != null && !token.isEmpty()) {
                        request = request.newBuilder().header("Authorization", token).build();
                    }
                    return client.newCall(request);
                })
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build()
                .create(APIManager.class);
    }

    /** A new REST service (new connections) after the account or its push token changed. */
    public void resetApiService() {
        changeApiService();
    }

    public APIManager getApiServiceWithURLSupportSubDomain() {
        return apiService;
    }

    /** https://{company}.{server domain} once a company is chosen, otherwise https://{server domain}. */
    public String getURL() {
        String domain = ABSharedPreference.get("KEY_DOMAIN");
        if (domain == null || domain.isEmpty()) {
            return ABServerConfig.BASE_URL;
        }
        // BASE_URL_WITH_DOMAIN needs exactly one %s, which takes the sub-domain; for example
        // "sales" fills it in as that value.
        return String.format(ABServerConfig.BASE_URL_WITH_DOMAIN, domain);
    }

    public ListContact getObserver() {
        return observer;
    }
}
