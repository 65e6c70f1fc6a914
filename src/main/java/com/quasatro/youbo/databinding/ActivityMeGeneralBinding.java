/*
 * Exposes typed references to the activity_me_general layout's LinearLayout root and four
 * children: an ImageButton, a RelativeLayout, a RecyclerView and a TextView. inflate creates the
 * layout and passes the root to bind. bind resolves the four ids below that root in order and
 * either builds the binding or throws naming the first id it could not find.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityMeGeneralBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnMeGeneralBack;

  @NonNull
  public final RelativeLayout meGeneralAppBar;

  @NonNull
  public final RecyclerView meGeneralList;

  @NonNull
  public final TextView tvMeGeneralTitle;

  /**
   * Only bind calls this, after all four lookups succeed, so no argument is null.
   */
  private ActivityMeGeneralBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnMeGeneralBack, @NonNull RelativeLayout meGeneralAppBar,
      @NonNull RecyclerView meGeneralList, @NonNull TextView tvMeGeneralTitle) {
    this.rootView = rootView;
    this.btnMeGeneralBack = btnMeGeneralBack;
    this.meGeneralAppBar = meGeneralAppBar;
    this.meGeneralList = meGeneralList;
    this.tvMeGeneralTitle = tvMeGeneralTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeGeneralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind gets the layout root; attachToParent true needs a non-null parent
    // for addView.
    View root = inflater.inflate(R.layout.activity_me_general, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeGeneralBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Assigning id before each lookup leaves the missing view's id in place after a break.
    missingId: {
      id = R.id.btnMeGeneralBack;
      ImageButton btnMeGeneralBack = ViewBindings.findChildViewById(rootView, id);
      if (btnMeGeneralBack == null) {
        break missingId;
      }

      id = R.id.meGeneralAppBar;
      RelativeLayout meGeneralAppBar = ViewBindings.findChildViewById(rootView, id);
      if (meGeneralAppBar == null) {
        break missingId;
      }

      id = R.id.meGeneralList;
      // The binding only finds the RecyclerView; it sets no adapter or layout manager.
      RecyclerView meGeneralList = ViewBindings.findChildViewById(rootView, id);
      if (meGeneralList == null) {
        break missingId;
      }

      id = R.id.tvMeGeneralTitle;
      TextView tvMeGeneralTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMeGeneralTitle == null) {
        break missingId;
      }

      // Throws ClassCastException when the bound root is not a LinearLayout.
      return new ActivityMeGeneralBinding((LinearLayout) rootView, btnMeGeneralBack,
          meGeneralAppBar, meGeneralList, tvMeGeneralTitle);
    }
    // If meGeneralList is absent, the message ends with id/meGeneralList and tvMeGeneralTitle is
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
