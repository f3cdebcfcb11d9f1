/*
 * A ViewPager whose swipe and arrow-key paging can be switched off with setPagingEnabled. While
 * paging is disabled, touch and arrow handling return false without reaching the pager.
 */
package no.ralmelin.android.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class FaraViewPager extends ViewPager {

	public boolean pagingEnabled = true;

	public FaraViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean arrowScroll(int direction) {
		if (this.pagingEnabled)
			return super.arrowScroll(direction);
		else
			return false;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// The && short-circuits, so when disabled the superclass never sees the event and never
		// tracks a drag.
		return this.pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return this.pagingEnabled && super.onTouchEvent(event);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
