/*
 * Holds one ApplicationComponent in a static field for the whole process and hands it out through
 * getApplicationComponent. Nothing shown here ever assigns that field.
 */
package dorlenex.htk.com.antbuddynhg.dagger.component;

import android.os.Build;

import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;

import java.util.Objects;

public class Injector {

    private static ApplicationComponent applicationComponent;

    private Injector() {
    }

    public static void initializeApplicationComponent(DorlenexApplication customApplication) {
    }

    public static ApplicationComponent getApplicationComponent() {
        // Objects.requireNonNull exists only from API 19, so on older devices a null component is
        // returned rather than rejected with this message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(applicationComponent, "applicationComponent is null");
        }
        return applicationComponent;
    }
}
