/*
 * Animates a list item expanding over two pre-draw passes that share list.expanding and
 * list.savedBounds. The first pass computes the bounds, adjusts the selection on Lollipop and
 * later, requests a layout and cancels drawing. The second pass unregisters the listener and
 * restores every view captured in originalBounds. It animates detached views from an offset while
 * holding them in list.expandedViews, slides the attached rows, grows the item and fades its
 * expanding layout in. When the set ends, state is marked expanded, input is re-enabled and the
 * detached views' transient state is cleared.
 */
package app.ticket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.HashMap;

import no.ralmelin.android.gui.view.ExpandingListView;
import no.lornerix.android.R;

/*
  Prepares the expand animation of an item in the list.
 */
public final class ExpandPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandingListView list;
    /**
     * Keys are views captured before the layout change and values are int arrays of top and
     * bottom; some keys may no longer be attached to the list.
     */
    public final HashMap originalBounds;
    public final ViewTreeObserver observer;
    public final View expandedView;
    public final int startTop, targetHeight;
    /**
     * Dereferenced without a check when the animation ends, so it must be non-null.
     */
    public final ExpansionState state;

    public ExpandPreDrawListener(final ExpandingListView list, final View expandedView,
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
        if (! list.expanding) {
            // Set before computing, so the next pre-draw call takes the animation branch.
            list.expanding = true;
            {
                final int savedHeight = expandedView.getTop();
                final int originalItemHeight = expandedView.getBottom() - savedHeight;
                // Opposite sign to collapsing: an item height of 400 with targetHeight 500 and
                // startTop 250 gives 400 - 250 = 150.
                final int originalViewHeight =
                        originalItemHeight - (targetHeight - startTop);

                list.savedBounds = ExpandingListView.computeAnimationBounds(list,
                        startTop, targetHeight, originalViewHeight, true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final int selectedViewTop = expandedView.getTop() -
                        (startTop - list.savedBounds[0]);

                final View firstView = list.getChildAt(0);

                int selectedViewPosition = list.getFirstVisiblePosition();
                int gap = selectedViewTop;
                int gapItems = 0;

                for (int i = 0, n = list.getChildCount(); i < n; ++i) {
                    final View child = list.getChildAt(i);
                    final int heightVisible = child.getBottom() - Math.max(0, child.getTop());

                    // Same walk as in collapsing: children are skipped while the remaining gap
                    // exceeds their visible height, and each skip adds one to the position.
                    if (gap - heightVisible <= 0) {
                        break;
                    }
                    gap -= heightVisible;

                    ++selectedViewPosition;
                    ++gapItems;
                }

                // Shifts the chosen position up by the leftover gap, measured from 0 if rows were
                // skipped and from the first child's top otherwise.
                list.setSelectionFromTop(selectedViewPosition,
                        (gapItems > 0 ? 0 : firstView.getTop()) - gap);
            }

            list.requestLayout();
            // Cancels this frame so the layout runs first.
            return false;
        }
        else {
            list.expanding = false;
            // Unregistering here ends the two-pass cycle.
            observer.removeOnPreDrawListener(this);
        }

        final int top = list.savedBounds[0];
        final int bottom = list.savedBounds[1];

        final ArrayList<Animator> animators = new ArrayList<>();
        final int selectedViewIndex = list.indexOfChild(expandedView);

        // HashMap iteration order is unspecified, so views are visited in no particular order.
        for (final Object value : originalBounds.keySet()) {
            final View view = (View) value;
            final int[] viewBounds = (int[]) originalBounds.get(view);

            // Every captured view goes back to its pre-layout bounds before its animator is built.
            view.setTop(viewBounds[0]);
            view.setBottom(viewBounds[1]);

            // A null parent means the relayout removed this view from the list.
            if (view.getParent() == null) {
                // Detached views are remembered until the animation ends
                list.expandedViews.add(view);

                // The offset depends on whether the view started above or below the start position
                final float offset = viewBounds[0] < startTop ? -top : bottom;
                // Views that started above startTop move by -top and the others by bottom; e.g. a
                // view at 80 with startTop 250 gets -top.
                animators.add(ExpandingListView.createExpandAnimator(
                        list, view, offset, offset));
            }
            else {
                final int index = list.indexOfChild(view);

                // Only add animators for the views that were above/below the
                // list item that was selected
                if (view != expandedView) {
                    // Attached rows below the item move by bottom, and rows above it move by -top.
                    final float offset = index > selectedViewIndex ? bottom : -top;
                    animators.add(ExpandingListView.createExpandAnimator(
                            list, view, offset, offset));
                }

                // Attached views, the item included, drop transient state now, while detached ones
                // keep it until the animation ends.
                view.setHasTransientState(false);
            }
        }

        // The item's offsets are -top and bottom, the reverse of collapsing.
        animators.add(ExpandingListView.createExpandAnimator(
                list, expandedView, -top, bottom));

        final View expandingLayout = expandedView.findViewById(R.id.art_expanding_layout);
        // Fades the expanding layout in alongside the row movements.
        animators.add(ObjectAnimator.ofFloat(expandingLayout, "alpha", 0.0f, 1.0f));

        // Disable interactions until animations are complete
        list.setEnabled(false);
        list.setClickable(false);
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                state.expanded = true;

                // Re-enable interactions
                list.setEnabled(true);
                list.setClickable(true);

                // Clear the transient state of the detached views
                if (list.expandedViews.size() > 0) {
                    for (final Object item : list.expandedViews) {
                        final View view = (View)item;
                        view.setHasTransientState(false);
                    }
                }

                // Emptied so the next expansion starts with no detached views left over.
                list.expandedViews.clear();
            }
        });
        // Play the transition animations
        set.start();

        return true;
    }
}
