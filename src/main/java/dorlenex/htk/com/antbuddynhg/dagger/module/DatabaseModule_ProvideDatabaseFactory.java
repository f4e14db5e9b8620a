/*
 * Dagger factory for the Database binding; each get() calls provideDatabase() directly, so this
 * class on its own creates a new Database on every call.
 */
package dorlenex.htk.com.antbuddynhg.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dorlenex.htk.com.antbuddynhg.data.local.Database;

/**
 * Factory of DatabaseModule.provideDatabase(), written like Dagger's generated factories.
 */
public final class DatabaseModule_ProvideDatabaseFactory implements Factory<Database> {
  private final DatabaseModule module;

  public DatabaseModule_ProvideDatabaseFactory(DatabaseModule module) {
    // The assert runs only when assertions are enabled; otherwise a null module is stored and
    // fails at the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public Database get() {
    return Preconditions.checkNotNull(
        module.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Database> create(DatabaseModule module) {
    return new DatabaseModule_ProvideDatabaseFactory(module);
  }
}
