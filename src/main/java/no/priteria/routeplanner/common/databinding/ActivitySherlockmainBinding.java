/*
 * Wraps the activity_sherlockmain layout so callers reach its app bar, pager, tab layout and
 * toolbar through typed fields instead of repeated id lookups. A caller either inflates the layout
 * with an inflate overload or hands an already inflated tree to bind. Both paths end in bind,
 * which resolves each view and builds the immutable holder. The root CoordinatorLayout is also
 * stored as activitySherlockMain, so getRoot and that field return the same object.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.view.CustomViewPager;

public final class ActivitySherlockmainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Same object as rootView; bind casts the root and passes it for both parameters.
   */
  @NonNull
  public final CoordinatorLayout activitySherlockMain;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CustomViewPager pager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySherlockmainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout activitySherlockMain, @NonNull AppBarLayout appBarLayout,
      @NonNull CustomViewPager pager, @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activitySherlockMain = activitySherlockMain;
    this.appBarLayout = appBarLayout;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySherlockmainBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no parent-derived layout params and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySherlockmainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can build matching layout params; attaching
    // is always done separately below, so attachToParent alone decides it.
    View root = inflater.inflate(R.layout.activity_sherlockmain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySherlockmainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before the null check, so a break out of this block leaves
    // id naming the first view not found, and the lookups after it are skipped.
    missingId: {
      // The root is cast rather than looked up, so a root of another class fails here with
      // ClassCastException instead of the missing-id error below.
      CoordinatorLayout activitySherlockMain = (CoordinatorLayout) rootView;

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      CustomViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySherlockmainBinding((CoordinatorLayout) rootView, activitySherlockMain,
          appBarLayout, pager, tabLayout, toolbar);
    }
    // getResourceName turns the int id into its full resource name; for example, a missing pager
    // produces a message ending in the name of R.id.pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
