package startup;

import android.app.Application;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prepares the application once its base context is attached, before any other class of the app
 * is loaded (the place where secondary dex files are installed). From Android 5 the runtime loads
 * every dex file of the APK itself, so there is nothing left to install; older systems are not
 * supported by this build and are reported.
 */
public final class BaseContextSetup {

    public static final Logger log = LoggerFactory.getLogger(BaseContextSetup.class);

    private BaseContextSetup() {
    }

    public static void install(final Application application) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            log.warn("Secondary dex files are not installed on API {}", Build.VERSION.SDK_INT);
        }
    }
}
