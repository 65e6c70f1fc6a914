/*
 * Keeps typed references to the ten child views of the activity_global_search layout: an EditText,
 * a TabLayout, a RecyclerView, three LinearLayout panels and several clickable views. inflate
 * creates the tree and passes its root to bind. bind resolves each id in a fixed order and either
 * returns a fully populated binding or throws at the first missing view. The fields are final, so
 * a caller keeps one binding for the life of the view tree.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.quasatro.youbo.R;

public final class ActivityGlobalSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnGlobalBack;

  @NonNull
  public final ImageView btnGlobalClear;

  @NonNull
  public final TextView btnGlobalClearAll;

  /**
   * Typed as EditText, so a view under this id that is not an EditText fails during bind with
   * ClassCastException, not later when text is read.
   */
  @NonNull
  public final EditText etGlobalSearch;

  /**
   * llGlobalEmpty, llGlobalIdle and llGlobalLoading are separate containers in the same root; bind
   * requires all three to exist, whichever ones the caller shows.
   */
  @NonNull
  public final LinearLayout llGlobalEmpty;

  @NonNull
  public final LinearLayout llGlobalIdle;

  @NonNull
  public final LinearLayout llGlobalLoading;

  @NonNull
  public final RecyclerView rvGlobalSearch;

  @NonNull
  public final TabLayout tabGlobalSearch;

  @NonNull
  public final TextView tvGlobalCancel;

  /**
   * Assigns each argument once; only bind calls this, so none of the arguments can be null.
   */
  private ActivityGlobalSearchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnGlobalBack, @NonNull ImageView btnGlobalClear,
      @NonNull TextView btnGlobalClearAll, @NonNull EditText etGlobalSearch,
      @NonNull LinearLayout llGlobalEmpty, @NonNull LinearLayout llGlobalIdle,
      @NonNull LinearLayout llGlobalLoading, @NonNull RecyclerView rvGlobalSearch,
      @NonNull TabLayout tabGlobalSearch, @NonNull TextView tvGlobalCancel) {
    this.rootView = rootView;
    this.btnGlobalBack = btnGlobalBack;
    this.btnGlobalClear = btnGlobalClear;
    this.btnGlobalClearAll = btnGlobalClearAll;
    this.etGlobalSearch = etGlobalSearch;
    this.llGlobalEmpty = llGlobalEmpty;
    this.llGlobalIdle = llGlobalIdle;
    this.llGlobalLoading = llGlobalLoading;
    this.rvGlobalSearch = rvGlobalSearch;
    this.tabGlobalSearch = tabGlobalSearch;
    this.tvGlobalCancel = tvGlobalCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGlobalSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): there is no container to produce layout parameters,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGlobalSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the result is the layout root itself; when attachToParent
    // is true, parent must be non-null or addView below throws.
    View root = inflater.inflate(R.layout.activity_global_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGlobalSearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id, so a break leaves id on the missing view. If etGlobalSearch
    // is absent, the first three lookups succeed and the fourth breaks out with id set to
    // etGlobalSearch.
    missingId: {
      id = R.id.btnGlobalBack;
      TextView btnGlobalBack = ViewBindings.findChildViewById(rootView, id);
      if (btnGlobalBack == null) {
        break missingId;
      }

      id = R.id.btnGlobalClear;
      ImageView btnGlobalClear = ViewBindings.findChildViewById(rootView, id);
      if (btnGlobalClear == null) {
        break missingId;
      }

      id = R.id.btnGlobalClearAll;
      TextView btnGlobalClearAll = ViewBindings.findChildViewById(rootView, id);
      if (btnGlobalClearAll == null) {
        break missingId;
      }

      id = R.id.etGlobalSearch;
      // findChildViewById searches only below rootView, so rootView's own id never matches here.
      EditText etGlobalSearch = ViewBindings.findChildViewById(rootView, id);
      if (etGlobalSearch == null) {
        break missingId;
      }

      id = R.id.llGlobalEmpty;
      LinearLayout llGlobalEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llGlobalEmpty == null) {
        break missingId;
      }

      id = R.id.llGlobalIdle;
      LinearLayout llGlobalIdle = ViewBindings.findChildViewById(rootView, id);
      if (llGlobalIdle == null) {
        break missingId;
      }

      id = R.id.llGlobalLoading;
      LinearLayout llGlobalLoading = ViewBindings.findChildViewById(rootView, id);
      if (llGlobalLoading == null) {
        break missingId;
      }

      id = R.id.rvGlobalSearch;
      RecyclerView rvGlobalSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvGlobalSearch == null) {
        break missingId;
      }

      id = R.id.tabGlobalSearch;
      TabLayout tabGlobalSearch = ViewBindings.findChildViewById(rootView, id);
      if (tabGlobalSearch == null) {
        break missingId;
      }

      id = R.id.tvGlobalCancel;
      TextView tvGlobalCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvGlobalCancel == null) {
        break missingId;
      }

      // Reached only when all ten views exist; the cast then requires the root to be a
      // LinearLayout.
      return new ActivityGlobalSearchBinding((LinearLayout) rootView, btnGlobalBack, btnGlobalClear,
          btnGlobalClearAll, etGlobalSearch, llGlobalEmpty, llGlobalIdle, llGlobalLoading,
          rvGlobalSearch, tabGlobalSearch, tvGlobalCancel);
    }
    // Reports the missing view as NullPointerException, naming its full resource name, e.g.
    // "com.quasatro.youbo:id/etGlobalSearch".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
