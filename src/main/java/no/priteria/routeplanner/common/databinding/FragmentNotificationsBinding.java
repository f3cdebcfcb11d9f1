/*
 * Binds fragment_notifications, rooted at a ConstraintLayout, to seven views: a CardView, three
 * TextViews whose ids start with messages_dismissable, a RecyclerView, the TextView noMessagesView
 * and the FrameLayout progress. bind resolves all seven in a fixed order before it constructs
 * anything, so an instance never has a null view field. The two inflate overloads inflate the
 * layout and pass its root to bind.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class FragmentNotificationsBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView messagesDismissableActionButton;

    public final CardView messagesDismissableContainer;

    public final TextView messagesDismissableDismissButton;

    public final TextView messagesDismissableText;

    public final RecyclerView messagesRecycler;

    public final TextView noMessagesView;

    public final FrameLayout progress;

    private FragmentNotificationsBinding(ConstraintLayout rootView,
            TextView messagesDismissableActionButton, CardView messagesDismissableContainer,
            TextView messagesDismissableDismissButton, TextView messagesDismissableText,
            RecyclerView messagesRecycler, TextView noMessagesView, FrameLayout progress) {
        this.rootView = rootView;
        this.messagesDismissableActionButton = messagesDismissableActionButton;
        this.messagesDismissableContainer = messagesDismissableContainer;
        this.messagesDismissableDismissButton = messagesDismissableDismissButton;
        this.messagesDismissableText = messagesDismissableText;
        this.messagesRecycler = messagesRecycler;
        this.noMessagesView = noMessagesView;
        this.progress = progress;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentNotificationsBinding bind(View rootView) {
        // Looks up each required child view; on the first missing one, id names it in the exception.
        int id;
        // Seven lookups run in the order below, and the first that returns null breaks out with id
        // set to its id. For example, a layout lacking both messages_recycler and progress reports
        // messages_recycler.
        missingId: {
            id = R.id.messages_dismissable_action_button;
            TextView messagesDismissableActionButton = ViewBindings.findChildViewById(rootView, id);
            if (messagesDismissableActionButton == null) {
                break missingId;
            }

            id = R.id.messages_dismissable_container;
            // findChildViewById is generic, so the type check happens at this assignment. A view
            // with this id that is not a CardView throws ClassCastException here instead of taking
            // the missing-view path.
            CardView messagesDismissableContainer = ViewBindings.findChildViewById(rootView, id);
            if (messagesDismissableContainer == null) {
                break missingId;
            }

            id = R.id.messages_dismissable_dismiss_button;
            TextView messagesDismissableDismissButton = ViewBindings.findChildViewById(rootView, id);
            if (messagesDismissableDismissButton == null) {
                break missingId;
            }

            id = R.id.messages_dismissable_text;
            TextView messagesDismissableText = ViewBindings.findChildViewById(rootView, id);
            if (messagesDismissableText == null) {
                break missingId;
            }

            id = R.id.messages_recycler;
            RecyclerView messagesRecycler = ViewBindings.findChildViewById(rootView, id);
            if (messagesRecycler == null) {
                break missingId;
            }

            id = R.id.no_messages_view;
            TextView noMessagesView = ViewBindings.findChildViewById(rootView, id);
            if (noMessagesView == null) {
                break missingId;
            }

            id = R.id.progress;
            FrameLayout progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // The root is cast last, after all seven children exist; a root of another type throws
            // ClassCastException here.
            return new FragmentNotificationsBinding((ConstraintLayout) rootView,
                    messagesDismissableActionButton, messagesDismissableContainer,
                    messagesDismissableDismissButton, messagesDismissableText, messagesRecycler,
                    noMessagesView, progress);
        }
        // Only the break path reaches this point; the failing id is turned into its full resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentNotificationsBinding inflate(LayoutInflater inflater) {
        // No parent and no attaching: the root is returned detached for the caller to place.
        return inflate(inflater, null, false);
    }

    public static FragmentNotificationsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout root that bind expects, not
        // the parent it would return when attaching. addView then attaches the root when asked,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
