/*
 * Wraps a ValueAnimator and passes its per-frame value to a ColorTarget as an int colour.
 */
package app.pinch;

import android.animation.ValueAnimator;

import no.ralmelin.android.gui.view.CircleView;

public final class ColorAnimator {

    public final ValueAnimator animator;

    public ColorAnimator(ValueAnimator animator) {
        this.animator = animator;
    }

    public static final class ColorAnimatorListener
            implements ValueAnimator.AnimatorUpdateListener {

        /**
         * The listener reads from the owner's animator, not from the animator passed to
         * onAnimationUpdate.
         */
        public final ColorAnimator owner;

        public final ColorTarget target;

        public ColorAnimatorListener(ColorAnimator owner, ColorTarget target) {
            this.owner = owner;
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The animated value must be an Integer, as with an ARGB-evaluated animator; any other
            // value type throws ClassCastException.
            target.setColor((Integer) owner.animator.getAnimatedValue());
        }
    }

    public interface ColorTarget {
        void setColor(int color);
    }
}
