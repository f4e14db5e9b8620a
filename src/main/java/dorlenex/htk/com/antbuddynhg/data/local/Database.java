package dorlenex.htk.com.antbuddynhg.data.local;

import android.content.Context;

import javax.inject.Inject;

/**
 * The app's local database handle, injected into the Application; it receives the application
 * Context when the component injects it.
 */
public class Database {
    /**
     * Stays null until the component injects this object; nothing in this class sets it.
     */
    @Inject
    Context context;
}
