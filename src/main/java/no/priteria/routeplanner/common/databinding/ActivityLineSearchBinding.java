/*
 * Binds a LinearLayout-rooted search screen with six required children: text views, an image, an
 * AutoCompleteTextView input, a RecyclerView and a Toolbar. inflate creates the tree and passes it
 * to bind. bind checks each child and throws, naming the first id it cannot find. A returned
 * binding therefore always has every field set.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

/**
 * Binding for the activity_line_search.xml layout.
 */
public final class ActivityLineSearchBinding implements ViewBinding {
    public final TextView emptyView;

    public final TextView helpText;

    /**
     * Typed ImageView despite its name, so any ImageView subclass under this id satisfies the
     * lookup.
     */
    public final ImageView imageButton;

    public final AutoCompleteTextView lineSearchView;

    public final RecyclerView selectedLines;

    public final Toolbar toolbar;

    private final LinearLayout rootView;

    /**
     * Only bind calls this, after it has confirmed every argument is non-null.
     */
    private ActivityLineSearchBinding(LinearLayout rootView, TextView emptyView,
            TextView helpText, ImageView imageButton,
            AutoCompleteTextView lineSearchView, RecyclerView selectedLines,
            Toolbar toolbar) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.helpText = helpText;
        this.imageButton = imageButton;
        this.lineSearchView = lineSearchView;
        this.selectedLines = selectedLines;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityLineSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true with a null parent throws at addView. The inflater itself never
     * attaches, because false is passed.
     */
    public static ActivityLineSearchBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_line_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Six lookups run in the order empty_view, help_text, imageButton, line_search_view,
     * selected_lines, toolbar. The cast to LinearLayout follows only if all succeed.
     */
    public static ActivityLineSearchBinding bind(View rootView) {
        int id;
        // Every inner failure falls out of the nested ifs to the break below, which jumps past
        // this block to the shared throw.
        missingId: {
            id = R.id.empty_view;
            TextView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView != null) {
                id = R.id.help_text;
                TextView helpText = ViewBindings.findChildViewById(rootView, id);
                if (helpText != null) {
                    id = R.id.imageButton;
                    ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
                    if (imageButton != null) {
                        id = R.id.line_search_view;
                        AutoCompleteTextView lineSearchView = ViewBindings.findChildViewById(rootView, id);
                        if (lineSearchView != null) {
                            id = R.id.selected_lines;
                            RecyclerView selectedLines = ViewBindings.findChildViewById(rootView, id);
                            if (selectedLines != null) {
                                id = R.id.toolbar;
                                Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                                if (toolbar != null) {
                                    // emptyView and helpText are both TextViews, so swapping them
                                    // here would compile yet bind each field to the other view.
                                    return new ActivityLineSearchBinding((LinearLayout) rootView, emptyView, helpText, imageButton, lineSearchView, selectedLines, toolbar);
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // Example: if only selected_lines is absent, the first four lookups pass, id ends at
        // R.id.selected_lines, and the message ends in id/selected_lines.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
