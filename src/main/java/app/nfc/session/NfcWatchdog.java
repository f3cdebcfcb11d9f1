package app.nfc.session;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.os.HandlerThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Keeps the card connection alive while the reader waits for the server: the NFC service drops an
 * idle tag after a while, so its watchdog is refreshed at intervals on a background thread.
 */
public final class NfcWatchdog {

    public static final Logger LOG = LoggerFactory.getLogger(NfcWatchdog.class);

    /** Technology id of IsoDep in the NFC service (TagTechnology.ISO_DEP). */
    public static final int ISO_DEP = 3;

    public static HandlerThread thread;
    public static Handler handler;
    public static Refresher refresher;
    public static volatile boolean running;

    private NfcWatchdog() {
    }

    /**
     * Stops refreshing and ends the background thread.
     */
    public static synchronized void stop() {
        running = false;
        if (handler != null && refresher != null) {
            handler.removeCallbacks(refresher);
        }
        if (thread != null) {
            thread.quit();
        }
        thread = null;
        handler = null;
        refresher = null;
    }

    /**
     * Refreshes the watchdog of the tag's connection now and again every {@link #INTERVAL_MS}, for
     * at most {@link #MAX_RUNTIME_MS}, while the watchdog is running.
     */
    public static final class Refresher implements Runnable {

        public static final long INTERVAL_MS = 1000L;
        public static final long MAX_RUNTIME_MS = 60000L;

        public final WeakReference<Handler> handler;
        public final WeakReference<IsoDep> isoDep;
        public long runtime;

        public Refresher(Handler handler, IsoDep isoDep) {
            this.handler = new WeakReference<>(handler);
            this.isoDep = new WeakReference<>(isoDep);
        }

        @Override
        public void run() {
            Handler handler = this.handler.get();
            IsoDep isoDep = this.isoDep.get();
            if (!running || handler == null || isoDep == null) {
                return;
            }
            refresh(isoDep.getTag());
            if (runtime < MAX_RUNTIME_MS) {
                runtime += INTERVAL_MS;
                handler.postDelayed(this, INTERVAL_MS);
            }
        }

        /**
         * Connects the tag's IsoDep technology again through the NFC service, which resets the
         * service's watchdog for the tag; the service is not public API, so it is reached by
         * reflection and a failure only ends this refresh.
         */
        public static void refresh(Tag tag) {
            try {
                Method getTagService = Tag.class.getMethod("getTagService");
                Method getServiceHandle = Tag.class.getMethod("getServiceHandle");
                Object tagService = getTagService.invoke(tag);
                Object serviceHandle = getServiceHandle.invoke(tag);
                if (tagService == null) {
                    return;
                }
                Method connect = tagService.getClass().getMethod("connect", int.class, int.class);
                connect.invoke(tagService, serviceHandle, ISO_DEP);
            } catch (Exception e) {
                LOG.debug("Could not refresh the NFC watchdog", e);
            }
        }
    }
}
