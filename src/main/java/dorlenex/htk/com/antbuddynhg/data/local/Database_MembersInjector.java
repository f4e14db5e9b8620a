/*
 * Takes the Context provider once, at construction, and on each injectMembers call asks it for a
 * Context and writes that into the given Database's field.
 */
package dorlenex.htk.com.antbuddynhg.data.local;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the context field of a Database from a provider, written like Dagger's generated injectors.
 */
public final class Database_MembersInjector implements MembersInjector<Database> {
  private final Provider<Context> contextProvider;

  public Database_MembersInjector(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<Database> create(Provider<Context> contextProvider) {
    return new Database_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(Database instance) {
    // A null target fails at once with a NullPointerException, before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.context = contextProvider.get();
  }
}
