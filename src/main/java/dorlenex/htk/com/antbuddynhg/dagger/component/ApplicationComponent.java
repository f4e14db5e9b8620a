/*
 * Declares the singleton-scoped object graph built from four modules, and the four types whose
 * fields it can fill in. Each caller creates its object first, then passes it to the matching
 * inject method to receive its dependencies.
 */
package dorlenex.htk.com.antbuddynhg.dagger.component;

import dorlenex.htk.com.antbuddynhg.dagger.module.ABSharedPreferenceModule;
import dorlenex.htk.com.antbuddynhg.dagger.module.AppModule;
import dorlenex.htk.com.antbuddynhg.dagger.module.DatabaseModule;
import dorlenex.htk.com.antbuddynhg.dagger.module.NetModule;
import dorlenex.htk.com.antbuddynhg.data.local.Database;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class, NetModule.class, DatabaseModule.class, ABSharedPreferenceModule.class})
public interface ApplicationComponent {
    void inject(DorlenexApplication application);

    void inject(Database database);

    void inject(BaseActivity base);

    void inject(ABSharedPreference abSharedPreference);
}
