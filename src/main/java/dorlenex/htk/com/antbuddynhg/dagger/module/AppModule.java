/*
 * Dagger module that keeps the Application given at construction and supplies it wherever a
 * Context is injected, as one singleton per component.
 */
package dorlenex.htk.com.antbuddynhg.dagger.module;

import android.app.Application;
import android.content.Context;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the application Context.
 */
@Module
public class AppModule {
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return application;
    }
}
