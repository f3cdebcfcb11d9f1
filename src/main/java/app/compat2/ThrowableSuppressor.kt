package app.compat2

import app.platform.PlatformSupport

/**
 * A [PlatformSupport] that adds suppressed exceptions through [Throwable.addSuppressed]. On Android
 * SDK versions prior to 19 the base implementation is used instead. If the SDK version could not be
 * determined, this suppressor will delegate to [Throwable.addSuppressed].
 */
open class ThrowableSuppressor : PlatformSupport() {

    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdkInt = SdkVersion.sdkInt
        // A missing or non-positive SDK level counts as a modern runtime, so the JVM's own
        // addSuppressed is used off Android.
        if (sdkInt == null || sdkInt >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    object SdkVersion {
        @JvmField
        val sdkInt: Int? = try {
            // Read by reflection so this class loads on plain JVMs where android.os.Build does not
            // exist; any failure yields null.
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (t: Throwable) {
            null
        }?.takeIf { it > 0 }
    }
}
