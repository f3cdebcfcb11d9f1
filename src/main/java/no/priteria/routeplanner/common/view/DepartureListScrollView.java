package no.priteria.routeplanner.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The departures list's scroll view. While paused (during a refresh) scroll changes are not passed
 * on, so the activity's "load more" check does not run against stale rows.
 */
public class DepartureListScrollView extends ScrollView {

	private boolean paused;

	public DepartureListScrollView(Context context) {
		super(context);
	}

	public DepartureListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DepartureListScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Returns to the top of the list. */
	public void init() {
		scrollTo(0, 0);
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (!paused) {
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
