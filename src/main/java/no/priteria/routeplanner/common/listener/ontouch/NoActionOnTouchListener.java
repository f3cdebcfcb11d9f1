/*
 * Consumes only ACTION_MOVE events by returning true for them, so the view's own handling never
 * sees a move, while taps and other actions pass on.
 */
package no.priteria.routeplanner.common.listener.ontouch;

import android.view.MotionEvent;
import android.view.View;

public class NoActionOnTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
    }
}
