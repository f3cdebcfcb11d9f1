package widgets;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that hands each click on to handleClick, ignoring a second click that follows
 * within half a second (a double tap must not run the action twice).
 */
public abstract class BaseClickListener implements View.OnClickListener {

    public static final long MIN_INTERVAL_MILLIS = 500;

    public long lastClick;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL_MILLIS) {
            return;
        }
        lastClick = now;
        handleClick(view);
    }

    public abstract void handleClick(View view);
}
