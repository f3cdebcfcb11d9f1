package setup;

import android.app.Application;

import org.joda.time.DateTimeZone;
import org.threeten.bp.ZoneId;

import java.util.TimeZone;

/**
 * Work that must be done before the dependency component is built: the component creates clocks
 * and time-zone aware objects, so both date libraries get their default zone from the system here,
 * on the main thread.
 */
public final class AppSetup {

    private AppSetup() {
    }

    public static void prepare(final Application application) {
        final TimeZone zone = TimeZone.getDefault();
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone));
        // Loads the ThreeTen zone rules once, so the first clock built later does not pay for it.
        ZoneId.systemDefault();
    }
}
