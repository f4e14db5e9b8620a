/*
 * Fills the database field of DorlenexApplication from a Provider of Database. The constructor, or
 * create, stores the provider, and injectMembers calls get on it each time an instance is
 * injected. The static injectDatabase does the same assignment without the null check on the
 * instance.
 */
package dorlenex.htk.com.antbuddynhg.service;

import dorlenex.htk.com.antbuddynhg.data.local.Database;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the database field of an DorlenexApplication from a provider, asking it for one instance
 * per injection.
 */
public final class DorlenexApplication_MembersInjector
    implements MembersInjector<DorlenexApplication> {
  private final Provider<Database> databaseProvider;

  public DorlenexApplication_MembersInjector(Provider<Database> databaseProvider) {  
    // This assert runs only when assertions are enabled, so normally a null provider is stored as
    // is.
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<DorlenexApplication> create(
      Provider<Database> databaseProvider) {    
    return new DorlenexApplication_MembersInjector(databaseProvider);
  }

  @Override
  public void injectMembers(DorlenexApplication instance) {    
    // The explicit check gives a descriptive message before the field write is attempted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.database = databaseProvider.get();
  }

  public static void injectDatabase(DorlenexApplication instance, Provider<Database> databaseProvider) {
    instance.database = databaseProvider.get();
  }
}
