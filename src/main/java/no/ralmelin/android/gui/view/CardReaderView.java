/*
 * Shows a card image and a phone image that slide horizontally toward two helper views and back in
 * an endless loop, plus a progress view that slides and fades in or out. onWindowFocusChanged
 * reads the laid-out positions to work out the shift distances, then calls playCardAnimation. That
 * method builds the looping AnimatorSet lazily, once both shifts are non-zero. The loop restarts
 * itself from its end listener until a cancel sets animationCancelled, which onDetachedFromWindow
 * triggers. setProgress runs the show or hide set and first cancels whichever opposite set is
 * running.
 */
package no.ralmelin.android.gui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.cardview.widget.CardView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import no.lornerix.android.R;

public class CardReaderView extends CardView {
    public static final Logger LOG = LoggerFactory.getLogger(CardReaderView.class);

    public View cardImageHelper;
    public View cardImage;
    public View phoneImageHelper;
    public View phoneImage;
    public View progressView;

    public AnimatorSet cardAnimator;
    public AnimatorSet showProgressAnimator;
    public AnimatorSet hideProgressAnimator;
    /**
     * Horizontal pixel distances from each image's left edge to its helper's left edge, recomputed
     * on every focus change. Example: a helper left of 300 and a card left of 100 give a card
     * shift of 200.
     */
    public int cardShift;
    public int phoneShift;

    /**
     * animationCancelled is set by a cancel and cleared when the loop starts again. animating
     * stays true from a start until a cancelled run ends, and it blocks a second start in
     * playCardAnimation.
     */
    public boolean animationCancelled = false;
    public boolean animating = false;
    /**
     * Height of the progress view in pixels, used as the distance it slides while being shown or
     * hidden.
     */
    public int progressHeight;

    public CardReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_card_read, this);

        cardImage = findViewById(R.id.vcr_card_image);
        phoneImage = findViewById(R.id.vcr_phone_image);
        cardImageHelper = findViewById(R.id.vcr_card_image_helper);
        phoneImageHelper = findViewById(R.id.vcr_phone_image_helper);
        progressView = findViewById(R.id.vcr_progress);
    }

    // Moves card and phone towards their helper positions and back, restarting until cancelled.
    private AnimatorSet getAnimator() {
        // The shift values are read here, so a set that is already built keeps the distances it
        // was created with, even after later focus changes recompute them.
        Animator cardAnimIn = ObjectAnimator.ofFloat(cardImage, "translationX", 0, cardShift);
        Animator phoneAnimIn = ObjectAnimator.ofFloat(phoneImage, "translationX", 0, phoneShift);
        Animator cardAnimOut = ObjectAnimator.ofFloat(cardImage, "translationX", cardShift, 0);
        Animator phoneAnimOut = ObjectAnimator.ofFloat(phoneImage, "translationX", phoneShift, 0);

        cardAnimOut.setStartDelay(1500);
        phoneAnimOut.setStartDelay(1500);
        cardAnimOut.setInterpolator(new BounceInterpolator());
        phoneAnimOut.setInterpolator(new BounceInterpolator());
        cardAnimIn.setInterpolator(new OvershootInterpolator());
        phoneAnimIn.setInterpolator(new OvershootInterpolator());

        cardAnimIn.setStartDelay(500);
        phoneAnimIn.setStartDelay(500);
        AnimatorSet set = new AnimatorSet();
        // The two playSequentially calls make two independent chains in one set, so card and phone
        // move at the same time, and each moves back only after its own move-in finishes.
        set.playSequentially(cardAnimIn, cardAnimOut);
        set.playSequentially(phoneAnimIn, phoneAnimOut);
        // The 1000 ms applies to every child animation, so with the delays one round takes 500 +
        // 1000 + 1500 + 1000 = 4000 ms.
        set.setDuration(1000);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationCancelled = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!animationCancelled) {
                    // Restarting the same set from its own end listener forms the loop. A cancel
                    // reaches onAnimationCancel before this end callback, so the flag stops the
                    // restart and clears animating, which lets playCardAnimation start the loop
                    // again.
                    animation.start();
                } else {
                    animating = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animationCancelled = true;
            }
        });
        return set;
    }

    private AnimatorSet getHideProgressAnimator() {
        ObjectAnimator translateY = ObjectAnimator.ofFloat(progressView, "translationY", 0, progressHeight);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(progressView, "alpha", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translateY, alpha);
        set.setDuration(400);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // An AnimatorSet also reports end after a cancel, so an interrupted hide still
                // leaves the view invisible.
                progressView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        return set;
    }

    private AnimatorSet getShowProgressAnimator() {
        ObjectAnimator translateY = ObjectAnimator.ofFloat(progressView, "translationY", progressHeight, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(progressView, "alpha", 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translateY, alpha);
        set.setDuration(400);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at start because a finished or cancelled hide leaves the view
                // invisible.
                progressView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        return set;
    }

    public final void playCardAnimation() {
        if (cardAnimator == null) {
            // The shifts are zero before onWindowFocusChanged has measured the views, or when an
            // image already sits at its helper. In that case no animator is built and nothing
            // starts.
            if ((cardShift != 0) && (phoneShift != 0)) {
                cardAnimator = getAnimator();
            }
        }
        if ((cardAnimator != null) && (!animating)) {
            cardAnimator.start();
            animating = true;
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // getLeft ignores translationX, so a running slide does not skew the measured shifts.
        progressHeight = progressView.getBottom() - progressView.getTop();
        cardShift = cardImageHelper.getLeft() - cardImage.getLeft();
        phoneShift = phoneImageHelper.getLeft() - phoneImage.getLeft();
        if (hasWindowFocus) {
            playCardAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-restarting loop. It starts again on the next window focus after attach.
        if (cardAnimator != null) {
            cardAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setProgress(boolean show) {
        if (show) {
            if (showProgressAnimator == null) {
                showProgressAnimator = getShowProgressAnimator();
            }
            // The hide is cancelled before the show starts, so the two never drive translationY
            // and alpha at once. The cancelled hide's end listener sets INVISIBLE before the
            // show's start listener sets VISIBLE.
            if (hideProgressAnimator != null && hideProgressAnimator.isRunning()) {
                hideProgressAnimator.cancel();
            }
            // A show that is already running is left alone, so repeated calls do not snap it back
            // to fully hidden.
            if (!showProgressAnimator.isRunning()) {
                showProgressAnimator.start();
            }
        } else {
            if (hideProgressAnimator == null) {
                hideProgressAnimator = getHideProgressAnimator();
            }
            if (showProgressAnimator != null && showProgressAnimator.isRunning()) {
                showProgressAnimator.cancel();
            }
            if (!hideProgressAnimator.isRunning()) {
                hideProgressAnimator.start();
            }
        }
    }
}
