/*
 * Keeps one instance, created when the class loads, whose volatile flag any thread can set and
 * read through getInstance.
 */
package dorlenex.htk.com.antbuddynhg.data.local;

/**
 * Process-wide flag: is the user/room data being loaded now.
 */
public class DataHolder {
    private static final DataHolder INSTANCE = new DataHolder();

    private volatile boolean loadingData;

    /**
     * Private, so getInstance is the only way to reach the flag.
     */
    private DataHolder() {
    }

    public static DataHolder getInstance() {
        return INSTANCE;
    }

    public boolean isLoadingData() {
        return loadingData;
    }

    public void setLoadingData(boolean loadingData) {
        this.loadingData = loadingData;
    }
}
