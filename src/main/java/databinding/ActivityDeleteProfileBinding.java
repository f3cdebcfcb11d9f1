package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.lornerix.android.R;

/**
 * Binds the activity_delete_profile layout: the delete button and the progress bar shown while
 * the profile is being deleted.
 */
public final class ActivityDeleteProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button deleteProfileButton;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityDeleteProfileBinding(@NonNull LinearLayout rootView, @NonNull Button deleteProfileButton,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.deleteProfileButton = deleteProfileButton;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeleteProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_delete_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeleteProfileBinding bind(@NonNull View rootView) {
    Button deleteProfileButton = rootView.findViewById(R.id.delete_profile_button);
    if (deleteProfileButton == null) {
      throw new NullPointerException("Missing required view with ID: delete_profile_button");
    }
    ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
    if (progressBar == null) {
      throw new NullPointerException("Missing required view with ID: progress_bar");
    }
    return new ActivityDeleteProfileBinding((LinearLayout) rootView, deleteProfileButton, progressBar);
  }
}
