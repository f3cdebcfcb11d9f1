package bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The process-wide event bus. Events may be posted from any thread; they are delivered to the
 * subscribers on the main thread.
 */
public final class DefaultEventBus extends Bus {

    public static final DefaultEventBus INSTANCE = new DefaultEventBus();
    public static final DefaultEventBus instance = INSTANCE;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DefaultEventBus() {
        super(ThreadEnforcer.MAIN);
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DefaultEventBus.super.post(event);
                }
            });
        }
    }
}
