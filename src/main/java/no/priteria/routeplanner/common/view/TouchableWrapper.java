package no.priteria.routeplanner.common.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Wraps the map view and tells the host activity when the user has moved the map by touch.
 */
public class TouchableWrapper extends FrameLayout {

	/** Implemented by the host activity of the map. */
	public interface UpdateMapAfterUserInteraction {
		void onUpdateMapAfterUserInteraction();
	}

	private boolean touched;

	public TouchableWrapper(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touched = false;
				break;
			case MotionEvent.ACTION_MOVE:
				touched = true;
				break;
			case MotionEvent.ACTION_UP:
				// Only a drag counts as moving the map, not a plain tap.
				if (touched && getContext() instanceof UpdateMapAfterUserInteraction) {
					((UpdateMapAfterUserInteraction) getContext()).onUpdateMapAfterUserInteraction();
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(event);
	}
}
