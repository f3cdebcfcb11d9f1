/*
 * Abstract base for purchase screens that share one layout holding a content container, a progress
 * bar and a child container. Subclasses read their inputs through getSerializableArgument. They
 * show nested fragments with showChildFragment, which needs onViewCreated to have looked up the
 * views first, and they close through closeOnError.
 */
package app.order.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.pinch.BaseFragment;

import androidx.fragment.app.FragmentTransaction;

import androidx.fragment.app.Fragment;
import no.lornerix.android.R;

public abstract class BasePurchaseFragment extends BaseFragment {
    public ViewGroup container;
    public ProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        // Inflates without attaching to parent, because the fragment framework adds the returned
        // view itself.
        return inflater.inflate(R.layout.purchase_fragment, parent, false);
    }

    /** The argument stored under key, or null when there are no arguments or no such entry. */
    @SuppressWarnings("unchecked")
    public final <T> T getSerializableArgument(args.ArgumentKey<?> key) {
        Bundle arguments = getArguments();
        // The cast is unchecked, so asking for the wrong T only fails where the caller uses the
        // value.
        return arguments == null ? null : (T) arguments.getSerializable(key.key);
    }

    public final void closeOnError() {
        // Closing is handed to sendAction with the dispatcher inherited from the base class.
        sendAction(dispatcher);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are looked up here, so container and progressBar stay null until onViewCreated
        // has run.
        container = (ViewGroup) view.findViewById(R.id.self);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        TextView text = (TextView) view.findViewById(R.id.text);
    }

    public final void showChildFragment(Fragment v) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.child_container, v, null);
        transaction.commit();
        // The child is added into child_container, and the main content is hidden but keeps its
        // layout space. commit is asynchronous, so the child appears on a later frame.
        container.setVisibility(View.INVISIBLE);
    }
}
