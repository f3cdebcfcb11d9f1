/*
 * Chooses an IntSource implementation from the platform SDK level, which is read once in
 * SdkVersion's static initializer.
 */
package app.platform;

import app.compat2.ThrowableSuppressor;
import random.DefaultIntSource;
import app.random.IntSource;
import threadrandom.LegacyIntSource;

public class VersionDependentFactory extends ThrowableSuppressor {

    public static final class SdkVersion {

        public static final Integer SDK_INT;

        // Read reflectively so that this also works where android.os.Build is missing.
        static {
            Integer sdkInt;
            try {
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    sdkInt = (Integer) value;
                } else {
                    sdkInt = null;
                }
            } catch (Throwable throwable) {
                sdkInt = null;
            }
            // SDK_INT stays null if the class or field is missing, if the value is not an Integer,
            // if the read throws, or if the value is zero or negative.
            SDK_INT = sdkInt != null && sdkInt.intValue() > 0 ? sdkInt : null;
        }
    }

    @Override
    public final IntSource createIntSource() {
        // DefaultIntSource is used only for a known level below 34, for example 33. A level of 34
        // or above, or an unknown (null) level, gives LegacyIntSource.
        return SdkVersion.SDK_INT != null && SdkVersion.SDK_INT.intValue() < 34 ? new DefaultIntSource() : new LegacyIntSource();
    }
}
