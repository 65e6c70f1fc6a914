/*
 * Gives typed, non-null access to the views of the activity_blacklist layout, rooted in a
 * LinearLayout, including the Material Components TextInputLayout and TextInputEditText used for
 * searching. Both inflate overloads end in bind, which checks each required child in order. bind
 * throws on the first child it cannot find, otherwise it returns a binding whose final fields hold
 * the views it found.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quasatro.youbo.R;

public final class ActivityBlacklistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextInputEditText etSearchBlacklist;

  @NonNull
  public final TextInputLayout inputBlacklistSearchLayout;

  @NonNull
  public final RecyclerView rvBlacklist;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView tvEmptyBlacklist;

  @NonNull
  public final TextView tvTitle;

  /**
   * Called only from bind, after every argument was found non-null.
   */
  private ActivityBlacklistBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextInputEditText etSearchBlacklist,
      @NonNull TextInputLayout inputBlacklistSearchLayout, @NonNull RecyclerView rvBlacklist,
      @NonNull RelativeLayout topBar, @NonNull TextView tvEmptyBlacklist,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.etSearchBlacklist = etSearchBlacklist;
    this.inputBlacklistSearchLayout = inputBlacklistSearchLayout;
    this.rvBlacklist = rvBlacklist;
    this.topBar = topBar;
    this.tvEmptyBlacklist = tvEmptyBlacklist;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows the return type to LinearLayout for callers.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlacklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlacklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; attaching happens below and needs a non-null parent
    // when requested.
    View root = inflater.inflate(R.layout.activity_blacklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlacklistBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks here with id still set to the missing child's ID, skipping the
    // constructor call.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.etSearchBlacklist;
      // etSearchBlacklist and inputBlacklistSearchLayout are looked up independently by their own
      // IDs; nothing here checks how they nest.
      TextInputEditText etSearchBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (etSearchBlacklist == null) {
        break missingId;
      }

      id = R.id.inputBlacklistSearchLayout;
      TextInputLayout inputBlacklistSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputBlacklistSearchLayout == null) {
        break missingId;
      }

      id = R.id.rvBlacklist;
      RecyclerView rvBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (rvBlacklist == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvEmptyBlacklist;
      TextView tvEmptyBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyBlacklist == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast happens only after all seven lookups succeed, so a wrong root type surfaces
      // as ClassCastException rather than as a missing-view error.
      return new ActivityBlacklistBinding((LinearLayout) rootView, btnBack, etSearchBlacklist,
          inputBlacklistSearchLayout, rvBlacklist, topBar, tvEmptyBlacklist, tvTitle);
    }
    // E.g. a layout without tvEmptyBlacklist stops at that lookup, and the thrown message carries
    // its resource name, while tvTitle is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
