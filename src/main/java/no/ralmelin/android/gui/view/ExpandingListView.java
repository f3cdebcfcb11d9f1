/*
 * A list of rows that expand and collapse on click, driven by ExpansionState objects from a
 * DepartureListSource adapter. A click records every visible child's top and bottom and marks the
 * children transient. It then changes the clicked row, either showing its expanding section or
 * restoring its saved height. Finally it registers an expand or collapse pre-draw listener that
 * receives that snapshot. Static helpers compute how far a row must shift to stay inside the list
 * and build animators over a view's top and bottom. dispatchDraw paints the views in expandedViews
 * again above the other rows.
 */
package no.ralmelin.android.gui.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import no.lornerix.android.R;

import app.ticket.CollapsePreDrawListener;
import app.ticket.ExpandPreDrawListener;
import app.ticket.ExpansionState;

import adapters.DepartureListSource;

public class ExpandingListView extends ListView {
    public static final int DEFAULT_VALUE;

    public int[] savedBounds;
    public boolean expanding = false;
    /**
     * Views painted a second time, above the list content, in dispatchDraw.
     */
    public final ArrayList expandedViews;

    public ExpandingListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        expandedViews = new ArrayList();
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The adapter must be a DepartureListSource. The ExpansionState for the clicked
               // position decides whether this click expands or collapses.
               if (!((DepartureListSource) getAdapter()).getExpansionState(position).expanded) {
                   //Expand
                   int viewPos = getPositionForView(view);

                   ExpansionState expState =  ((DepartureListSource) getAdapter()).getExpansionState(viewPos);
                   // The collapsed height is saved before anything changes, so a later collapse
                   // can restore it.
                   expState.savedHeight = view.getHeight();

                   int top = view.getTop();
                   int bottom = view.getBottom();
                   final HashMap<View, int[]> positionMap = new HashMap<>();
                   int childCount = getChildCount();
                   // Snapshot taken before the layout changes. Transient state keeps these views
                   // from being recycled while the pre-draw listener works from the old positions.
                   for (int i = 0; i < childCount; i++) {
                       View child = getChildAt(i);
                       child.setHasTransientState(true);
                       int[] pos = new int[] { child.getTop(), child.getBottom() };
                       Map<View, int[]> map = positionMap;
                       View key = child;

                       map.put(key, pos);
                   }

                   // Showing the section forces a new layout. The pre-draw listener runs after
                   // that layout and before drawing, with the old bounds still available in
                   // positionMap.
                   view.findViewById(R.id.art_expanding_layout).setVisibility(View.VISIBLE);
                   ViewTreeObserver viewTreeObserver = getViewTreeObserver();
                   ExpandPreDrawListener preDrawListener = new ExpandPreDrawListener(
                           ExpandingListView.this,
                           view,
                           bottom,
                           top,
                           viewTreeObserver,
                           positionMap,
                           expState);
                   viewTreeObserver.addOnPreDrawListener(preDrawListener);
               } else {
                   //Then collapse
                   final View finalView = view;

                   int viewPos = getPositionForView(view);

                   ExpansionState expState =  ((DepartureListSource) getAdapter()).getExpansionState(viewPos);

                   int top = view.getTop();
                   int bottom = view.getBottom();
                   final HashMap<View, int[]> positionMap = new HashMap<>();
                   int childCount = getChildCount();
                   for (int i = 0; i < childCount; i++) {
                       View child = getChildAt(i);
                       child.setHasTransientState(true);
                       int[] pos = new int[] { child.getTop(), child.getBottom() };
                       Map<View, int[]> map = positionMap;
                       View key = child;

                       map.put(key, pos);
                   }

                   // Restores the height saved at expansion, so the next layout measures the row
                   // at its collapsed size.
                   if (expState != null) {
                       finalView.setLayoutParams(new AbsListView.LayoutParams(
                               LayoutParams.MATCH_PARENT,
                               expState.savedHeight));
                   }

                       ViewTreeObserver viewTreeObserver = getViewTreeObserver();
                       CollapsePreDrawListener preDrawListener = new CollapsePreDrawListener(
                               ExpandingListView.this,
                               finalView,
                               bottom,
                               top,
                               viewTreeObserver,
                               positionMap,
                               expState);
                       viewTreeObserver.addOnPreDrawListener(preDrawListener);
               }
            }
        });
    }

    // Works out how far an item has to shift so that it stays inside the list while it expands or collapses.
    public static int[] computeAnimationBounds(ExpandingListView listView, int top, int bottom, int delta, boolean expanding) {
        // Expanding example: with top 100, bottom 200, delta 150 and list height 800, the expanded
        // bottom is 350, which fits, so the result is {0, 150}.
        int height = bottom - top;
        if (expanding) {
            boolean topOutOfBounds = top < 0;
            int expandedBottom = height + top + delta;
            boolean bottomOutOfBounds = expandedBottom > listView.getHeight();
            if (!topOutOfBounds) {
                if (!bottomOutOfBounds) {
                    bottom = delta;
                    top = 0;
                } else {
                    int overflow = expandedBottom - listView.getHeight();
                    // Example: top 600, bottom 700, delta 200 and list height 800 give an expanded
                    // bottom of 900 and an overflow of 100, so the result is {100, 100}. If the
                    // overflow exceeds top, top keeps its original value.
                    if (top - overflow >= 0) {
                        top = overflow;
                    }
                    bottom = delta - top;
                }
            } else {
                // A row already above the list edge keeps its negative top, so bottom becomes
                // delta plus that overhang.
                bottom = delta - top;
            }
        } else {
            int scrollOffset = listView.computeVerticalScrollOffset();
            // Range minus offset minus extent is the content left below the visible area. Example:
            // bottom 100 and delta 150 give {50, 100}, and otherwise the result is {0, delta}.
            if (listView.computeVerticalScrollRange() - scrollOffset - listView.computeVerticalScrollExtent() >= 0
                    && bottom - delta < 0) {
                top = delta - bottom;
            } else {
                bottom = delta;
                top = 0;
            }
        }
        return new int[]{top , bottom};
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Each listed view is drawn after the normal children, at its own top, so it appears above
        // rows that overlap it during animation.
        if (!(expandedViews.size() == 0)) {
            Iterator iterator = expandedViews.iterator();
            while (iterator.hasNext()) {
                final View expandedView = (View) iterator.next();

                canvas.translate(0.0f, expandedView.getTop());
                expandedView.draw(canvas);
                canvas.translate(0.0f, -expandedView.getTop());
            }

        }
    }

    public static ObjectAnimator createExpandAnimator(ExpandingListView listView, View view, float dTop, float dBottom) {
        int top = view.getTop();
        int bottom = view.getBottom();
        // The animator is returned unstarted. Targets are truncated to int, so top 100 with dTop
        // -20.7 ends at 79.
        ObjectAnimator expandAnimator = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofInt("top", new int[]{top, (int) (((float) top) + dTop)}), PropertyValuesHolder.ofInt("bottom", new int[]{bottom, (int) (((float) bottom) + dBottom)})});
        return expandAnimator;
    }

    static {
        DEFAULT_VALUE = 0;
    }
}
