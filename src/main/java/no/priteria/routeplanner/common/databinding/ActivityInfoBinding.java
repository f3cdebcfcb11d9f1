/*
 * Wraps a layout whose root is itself a WebView. bind does no child lookup, so rootView and
 * infoview are the same object.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

/**
 * Binding for the activity_info.xml layout.
 */
public final class ActivityInfoBinding implements ViewBinding {
    private final WebView rootView;

    /**
     * The same instance that getRoot returns, not a child of it.
     */
    public final WebView infoview;

    private ActivityInfoBinding(WebView rootView, WebView infoview) {
        this.rootView = rootView;
        this.infoview = infoview;
    }

    @Override
    public WebView getRoot() {
        return rootView;
    }

    public static ActivityInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityInfoBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityInfoBinding bind(View rootView) {
        // The null root is rejected explicitly with the message rootView. A root that is not a
        // WebView fails at the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        WebView infoview = (WebView) rootView;
        return new ActivityInfoBinding((WebView) rootView, infoview);
    }
}
