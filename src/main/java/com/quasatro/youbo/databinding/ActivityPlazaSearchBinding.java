/*
 * Gives typed access to the views of the activity_plaza_search layout, whose root is a
 * LinearLayout. inflate builds the tree, optionally adds it to a parent, then passes the root to
 * bind. bind finds each of the twelve required children by id and builds the holder only if none
 * is missing. Fields are final and set once, so each instance belongs to one inflated tree, and a
 * missing view makes bind throw with that view's resource name.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.quasatro.youbo.R;

public final class ActivityPlazaSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnSearchBack;

  @NonNull
  public final EditText etPlazaSearch;

  /**
   * FlexboxLayout comes from the flexbox library, not the platform. The layout must declare that
   * same class under this id, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FlexboxLayout flexHistory;

  @NonNull
  public final FlexboxLayout flexHot;

  @NonNull
  public final LinearLayout llSearchState;

  @NonNull
  public final LinearLayout llSearchTabs;

  @NonNull
  public final ProgressBar pbSearchLoading;

  /**
   * Only the view is bound. bind sets no adapter or layout manager, so those are left to the code
   * that uses this binding.
   */
  @NonNull
  public final RecyclerView rvSearchResults;

  @NonNull
  public final ScrollView svSearchHome;

  @NonNull
  public final TextView tvHistoryTitle;

  @NonNull
  public final TextView tvSearchGo;

  @NonNull
  public final TextView tvSearchState;

  /**
   * Private, and only called by bind once every lookup has returned non-null.
   */
  private ActivityPlazaSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnSearchBack, @NonNull EditText etPlazaSearch,
      @NonNull FlexboxLayout flexHistory, @NonNull FlexboxLayout flexHot,
      @NonNull LinearLayout llSearchState, @NonNull LinearLayout llSearchTabs,
      @NonNull ProgressBar pbSearchLoading, @NonNull RecyclerView rvSearchResults,
      @NonNull ScrollView svSearchHome, @NonNull TextView tvHistoryTitle,
      @NonNull TextView tvSearchGo, @NonNull TextView tvSearchState) {
    this.rootView = rootView;
    this.btnSearchBack = btnSearchBack;
    this.etPlazaSearch = etPlazaSearch;
    this.flexHistory = flexHistory;
    this.flexHot = flexHot;
    this.llSearchState = llSearchState;
    this.llSearchTabs = llSearchTabs;
    this.pbSearchLoading = pbSearchLoading;
    this.rvSearchResults = rvSearchResults;
    this.svSearchHome = svSearchHome;
    this.tvHistoryTitle = tvHistoryTitle;
    this.tvSearchGo = tvSearchGo;
    this.tvSearchState = tvSearchState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlazaSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlazaSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent to get LayoutParams but never attaches there. The result is
    // therefore the LinearLayout root rather than the parent that LayoutInflater would return when
    // attaching.
    View root = inflater.inflate(R.layout.activity_plaza_search, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, as addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlazaSearchBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported below.
    int id;
    missingId: {
      // Ids here are camelCase and match the field names exactly. The first null lookup breaks out
      // of the labeled block with id left at whichever lookup failed, for the report below.
      id = R.id.btnSearchBack;
      ImageButton btnSearchBack = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchBack == null) {
        break missingId;
      }

      id = R.id.etPlazaSearch;
      EditText etPlazaSearch = ViewBindings.findChildViewById(rootView, id);
      if (etPlazaSearch == null) {
        break missingId;
      }

      id = R.id.flexHistory;
      FlexboxLayout flexHistory = ViewBindings.findChildViewById(rootView, id);
      if (flexHistory == null) {
        break missingId;
      }

      id = R.id.flexHot;
      FlexboxLayout flexHot = ViewBindings.findChildViewById(rootView, id);
      if (flexHot == null) {
        break missingId;
      }

      id = R.id.llSearchState;
      LinearLayout llSearchState = ViewBindings.findChildViewById(rootView, id);
      if (llSearchState == null) {
        break missingId;
      }

      id = R.id.llSearchTabs;
      LinearLayout llSearchTabs = ViewBindings.findChildViewById(rootView, id);
      if (llSearchTabs == null) {
        break missingId;
      }

      id = R.id.pbSearchLoading;
      ProgressBar pbSearchLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbSearchLoading == null) {
        break missingId;
      }

      id = R.id.rvSearchResults;
      RecyclerView rvSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResults == null) {
        break missingId;
      }

      id = R.id.svSearchHome;
      ScrollView svSearchHome = ViewBindings.findChildViewById(rootView, id);
      if (svSearchHome == null) {
        break missingId;
      }

      id = R.id.tvHistoryTitle;
      TextView tvHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryTitle == null) {
        break missingId;
      }

      id = R.id.tvSearchGo;
      TextView tvSearchGo = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchGo == null) {
        break missingId;
      }

      id = R.id.tvSearchState;
      TextView tvSearchState = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchState == null) {
        break missingId;
      }

      // The cast runs only after all twelve lookups succeed. A root that is not a LinearLayout
      // throws ClassCastException here rather than the missing-view error.
      return new ActivityPlazaSearchBinding((LinearLayout) rootView, btnSearchBack, etPlazaSearch,
          flexHistory, flexHot, llSearchState, llSearchTabs, pbSearchLoading, rvSearchResults,
          svSearchHome, tvHistoryTitle, tvSearchGo, tvSearchState);
    }
    // Reached only via a break. getResourceName turns the failed id into a package:type/name
    // string, for example one ending in id/flexHot when that FlexboxLayout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
