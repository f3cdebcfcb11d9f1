/*
 * Animates a list item collapsing over two pre-draw passes that share list.expanding and
 * list.savedBounds. On the first pass, with the flag false, it stores the animation bounds and, on
 * Lollipop and later, repositions the selection so the item stays in place. It then requests a
 * layout and cancels the draw. On the second pass it clears the flag and unregisters itself, puts
 * captured children back at their saved bounds, and plays animators for the other rows, the item
 * and its expanding layout together. The list stays disabled until they end.
 */
package app.ticket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.HashMap;

import no.ralmelin.android.gui.view.ExpandingListView;
import no.lornerix.android.R;

/*
  Prepares collapsing of an item in the list.
 */
public final class CollapsePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandingListView list;
    /**
     * Maps each child view captured before the layout change to an int array holding its top and
     * bottom.
     */
    public final HashMap originalBounds;
    public final ViewTreeObserver observer;
    public final View expandedView;
    public final int startTop, targetHeight;
    /**
     * May be null; it is only marked collapsed when present.
     */
    public final ExpansionState state;

    public CollapsePreDrawListener(final ExpandingListView list, final View expandedView,
                                   final int targetHeight, final int startTop,
                                   final ViewTreeObserver observer,
                                   final HashMap originalBounds,
                                   final ExpansionState state) {
        this.list = list;
        this.expandedView = expandedView;
        this.targetHeight = targetHeight;
        this.startTop = startTop;
        this.observer = observer;
        this.originalBounds = originalBounds;
        this.state = state;
    }

    @Override
    public boolean onPreDraw() {
        // Prepare to start animating
        if (! list.expanding) {
            // Setting the flag first makes the next pre-draw call take the animation branch.
            list.expanding = true;
            {
                final int savedHeight = expandedView.getTop();
                final int originalItemHeight = expandedView.getBottom() - savedHeight;
                // Traced: targetHeight 500, startTop 100 and an item height of 150 give 500 - 100
                // - 150 = 250.
                final int originalViewHeight = targetHeight - startTop - originalItemHeight;

                list.savedBounds = ExpandingListView.computeAnimationBounds(list,
                        startTop, targetHeight, originalViewHeight, false);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Distance between the item's top and startTop plus the saved top bound; the loop
                // below turns it into rows to skip and a leftover pixel offset.
                final int selectedViewTop = expandedView.getTop() -
                        (startTop + list.savedBounds[0]);

                final View firstView = list.getChildAt(0);

                int selectedViewPosition = list.getFirstVisiblePosition();
                int gap = selectedViewTop;
                int gapItems = 0;

                for (int i = 0, n = list.getChildCount(); i < n; ++i) {
                    final View child = list.getChildAt(i);
                    // Only the on-screen part counts, so a child partly scrolled above the list
                    // top contributes just its bottom.
                    final int heightVisible = child.getBottom() - Math.max(0, child.getTop());

                    // Stops at the first child that would use up the rest of the gap; e.g. a gap
                    // of 250 with visible heights 100, 100, 100 skips two rows and leaves a gap of
                    // 50.
                    if (gap - heightVisible <= 0) {
                        break;
                    }
                    gap -= heightVisible;

                    ++selectedViewPosition;
                    ++gapItems;
                }

                // With rows skipped, the new position is placed gap pixels above the top, e.g. the
                // first position plus 2 at -50; with none skipped, the first child's own top is
                // shifted by the gap.
                list.setSelectionFromTop(selectedViewPosition,
                        (gapItems > 0 ? 0 : firstView.getTop()) - gap);
            }

            list.requestLayout();
            // Returning false cancels this frame, so the relayout happens before anything is
            // drawn.
            return false;
        }
        else {
            list.expanding = false;
            // Removing the listener ends the two-pass cycle; otherwise every later frame would
            // toggle the flag again.
            observer.removeOnPreDrawListener(this);
        }

        final int top = list.savedBounds[0];
        final int bottom = list.savedBounds[1];

        final int selectedViewIndex = list.indexOfChild(expandedView);
        final int count = list.getChildCount();

        // Restore everyone to their original positions
        for (int i = 0; i < count; ++i) {
            final View view = list.getChildAt(i);
            // Views missing from the map have no captured start, so the lookup gives null for
            // them.
            final int[] frame = (int[]) originalBounds.get(view);

            if (frame != null) {
                // Restore original start position of captured views
                view.setTop(frame[0]);
                view.setBottom(frame[1]);
                view.setHasTransientState(false);
            } else {
                // Views that were added after we captured the start state
                // (ie created by a recycler) are treated differently.
                // we give them a suitable off-screen position here based on
                // their relation to the selected view.
                final float offset = i > selectedViewIndex ? bottom : -top;
                // Below the item the shift is +bottom and otherwise -top, the inverse of the
                // offsets animated next.
                view.setTop(view.getTop() + (int)offset);
                view.setBottom(view.getBottom() + (int)offset);
            }
        }

        // From this point on we only want to animate the collapsing view
        // and any views below/above it (depending on the direction of the
        // collapse) moving into the freed room.
        final ArrayList<Animator> animators = new ArrayList<>();
        final View expandingLayout = expandedView.findViewById(R.id.art_expanding_layout);

        for (int index = 0; index < count; ++index) {
            final View child = list.getChildAt(index);

            if (child != expandedView) {
                // Rows below the item get -bottom and rows above get top, passed as both offset
                // arguments to createExpandAnimator.
                final float offset = index > selectedViewIndex ? -bottom : top;
                animators.add(ExpandingListView.createExpandAnimator(
                        list, child, offset, offset));
            }
        }

        // The item itself gets top and -bottom as its two offsets, unlike the other rows.
        animators.add(ExpandingListView.createExpandAnimator(
                list, expandedView, top, -bottom));
        // Fades the expanding layout out alongside the row movements.
        animators.add(ObjectAnimator.ofFloat(expandingLayout, "alpha", 1.0f, 0.0f));

        // Disable interactions until animations are complete
        list.setEnabled(false);
        list.setClickable(false);
        final AnimatorSet set = new AnimatorSet();
        // All animators start at once, so the end callback fires after the longest one finishes.
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                expandingLayout.setVisibility(View.GONE);

                // Resets the item to full width and content height, so it wraps its content now
                // that the expanding layout is gone.
                expandedView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                if(state != null) {
                    state.expanded = false;
                }

                // Re-enable interactions
                list.setEnabled(true);
                list.setClickable(true);

                // Restore the expanding view to its pristine state
                expandingLayout.setAlpha(1.0f);
            }
        });
        // Play the transition animations
        set.start();

        // On this second pass the frame is allowed to draw.
        return true;
    }
}
