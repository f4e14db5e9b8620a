package dorlenex.htk.com.antbuddynhg.dagger.component;

import android.content.Context;

import dorlenex.htk.com.antbuddynhg.dagger.module.ABSharedPreferenceModule;
import dorlenex.htk.com.antbuddynhg.dagger.module.AppModule;
import dorlenex.htk.com.antbuddynhg.dagger.module.AppModule_ProvideContextFactory;
import dorlenex.htk.com.antbuddynhg.dagger.module.DatabaseModule;
import dorlenex.htk.com.antbuddynhg.dagger.module.DatabaseModule_ProvideDatabaseFactory;
import dorlenex.htk.com.antbuddynhg.dagger.module.NetModule;
import dorlenex.htk.com.antbuddynhg.data.local.Database;
import dorlenex.htk.com.antbuddynhg.data.local.Database_MembersInjector;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication_MembersInjector;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the ApplicationComponent graph. The Builder collects the module instances, and initialize
 * then wires providers into members injectors in dependency order. A DorlenexApplication receives
 * the Database, and a Database receives the Context. BaseActivity and ABSharedPreference pass
 * through injectors that set nothing.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {

    private MembersInjector<DorlenexApplication> dorlenexApplicationMembersInjector;
    private Provider<Database> provideDatabaseProvider;
    private Provider<Context> provideContextProvider;
    private MembersInjector<Database> databaseMembersInjector;

    private DaggerApplicationComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // DoubleCheck caches the first result, so every injection from this component shares one
        // Database instance.
        this.provideDatabaseProvider =
                DoubleCheck.provider(DatabaseModule_ProvideDatabaseFactory.create(builder.databaseModule));

        // Needs the database provider created just above, which is why that provider is built
        // first.
        this.dorlenexApplicationMembersInjector =
                DorlenexApplication_MembersInjector.create(provideDatabaseProvider);

        // The Context is cached the same way, so every Database injected by this component gets
        // the same Context.
        this.provideContextProvider =
                DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));

        this.databaseMembersInjector = Database_MembersInjector.create(provideContextProvider);
    }

    @Override
    public void inject(DorlenexApplication application) {
        dorlenexApplicationMembersInjector.injectMembers(application);
    }

    @Override
    public void inject(Database database) {
        databaseMembersInjector.injectMembers(database);
    }

    @Override
    public void inject(BaseActivity base) {
        // The no-op injector leaves the activity unchanged, so calling this sets nothing.
        MembersInjectors.<BaseActivity>noOp().injectMembers(base);
    }

    @Override
    public void inject(ABSharedPreference abSharedPreference) {
        MembersInjectors.<ABSharedPreference>noOp().injectMembers(abSharedPreference);
    }

    public static final class Builder {
        private AppModule appModule;
        private DatabaseModule databaseModule;

        private Builder() {
        }

        public ApplicationComponent build() {
            // DatabaseModule falls back to a default instance, but AppModule has no fallback, so
            // build throws IllegalStateException unless appModule was called first.
            if (databaseModule == null) {
                this.databaseModule = new DatabaseModule();
            }
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerApplicationComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
         */
        @Deprecated
        public Builder netModule(NetModule netModule) {
            // The module is only checked for null and then dropped; it has no effect on the built
            // component.
            Preconditions.checkNotNull(netModule);
            return this;
        }

        public Builder databaseModule(DatabaseModule databaseModule) {
            this.databaseModule = Preconditions.checkNotNull(databaseModule);
            return this;
        }

        @Deprecated
        public Builder aBSharedPreferenceModule(ABSharedPreferenceModule aBSharedPreferenceModule) {
            // Works like netModule: a null check, after which the argument is discarded.
            Preconditions.checkNotNull(aBSharedPreferenceModule);
            return this;
        }
    }
}
