package crashreporting;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * Passes non-fatal errors on to the handler that the Application installs (tag, message, log level,
 * throwable). Until one is installed they are only written to the log.
 */
public final class ErrorReporting {

    public static Function4<? super String, ? super String, ? super Integer, ? super Throwable, Unit> errorHandler;

    private ErrorReporting() {
    }

    public static void setErrorHandler(Function4<? super String, ? super String, ? super Integer, ? super Throwable, Unit> handler) {
        errorHandler = handler;
    }

    public static void report(Throwable throwable) {
        Log.e("ErrorReporting", "Non-fatal error", throwable);
        if (errorHandler != null) {
            errorHandler.invoke("ErrorReporting", String.valueOf(throwable.getMessage()), Log.ERROR, throwable);
        }
    }
}
