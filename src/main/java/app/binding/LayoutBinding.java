/*
 * Holds a layout's button and frame layout as public fields. The constraint layout passed to the
 * constructor is not kept.
 */
package app.binding;

import android.widget.Button;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import viewbinding.ViewBinding;

public final class LayoutBinding implements ViewBinding {

    public final Button button;
    public final FrameLayout frameLayout;

    public LayoutBinding(ConstraintLayout constraintLayout, Button button, FrameLayout frameLayout) {
        this.button = button;
        this.frameLayout = frameLayout;
    }
}
