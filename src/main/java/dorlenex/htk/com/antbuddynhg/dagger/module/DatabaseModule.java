/*
 * Dagger module that builds the Database; @Singleton lets a scoped component reuse one instance
 * instead of calling this again.
 */
package dorlenex.htk.com.antbuddynhg.dagger.module;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import dorlenex.htk.com.antbuddynhg.data.local.Database;

/**
 * Provides the app's Database.
 */
@Module
public class DatabaseModule {

    @Provides
    @Singleton
    Database provideDatabase() {
        return new Database();
    }
}
