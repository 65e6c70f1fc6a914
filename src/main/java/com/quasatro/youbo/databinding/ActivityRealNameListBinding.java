/*
 * Binds the real-name list screen layout, giving typed access to a FrameLayout, a LinearLayout, a
 * RecyclerView and two TextViews under a LinearLayout root. Callers either inflate a new tree or
 * bind an existing one. Both paths end in bind, which returns an instance only when all five IDs
 * resolve.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityRealNameListBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows ViewBinding's View to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnRealNameListBack;

  @NonNull
  public final LinearLayout llRealNameEmpty;

  @NonNull
  public final RecyclerView rvRealNameList;

  @NonNull
  public final TextView tvRealNameListAdd;

  @NonNull
  public final TextView tvRealNameListTitle;

  private ActivityRealNameListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout btnRealNameListBack, @NonNull LinearLayout llRealNameEmpty,
      @NonNull RecyclerView rvRealNameList, @NonNull TextView tvRealNameListAdd,
      @NonNull TextView tvRealNameListTitle) {
    this.rootView = rootView;
    this.btnRealNameListBack = btnRealNameListBack;
    this.llRealNameEmpty = llRealNameEmpty;
    this.rvRealNameList = rvRealNameList;
    this.tvRealNameListAdd = tvRealNameListAdd;
    this.tvRealNameListTitle = tvRealNameListTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRealNameListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRealNameListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is null and attachToParent is true, addView below is called on null, so callers
    // asking to attach must supply a parent.
    View root = inflater.inflate(R.layout.activity_real_name_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRealNameListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block acts as a single exit for failures: every null check breaks out to the
    // throw after it, while success returns from inside.
    missingId: {
      id = R.id.btnRealNameListBack;
      FrameLayout btnRealNameListBack = ViewBindings.findChildViewById(rootView, id);
      if (btnRealNameListBack == null) {
        break missingId;
      }

      id = R.id.llRealNameEmpty;
      LinearLayout llRealNameEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llRealNameEmpty == null) {
        break missingId;
      }

      id = R.id.rvRealNameList;
      RecyclerView rvRealNameList = ViewBindings.findChildViewById(rootView, id);
      if (rvRealNameList == null) {
        break missingId;
      }

      id = R.id.tvRealNameListAdd;
      TextView tvRealNameListAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameListAdd == null) {
        break missingId;
      }

      id = R.id.tvRealNameListTitle;
      TextView tvRealNameListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameListTitle == null) {
        break missingId;
      }

      // Constructor arguments follow the field order, so any new view in the layout needs a
      // matching lookup above and a new constructor parameter.
      return new ActivityRealNameListBinding((LinearLayout) rootView, btnRealNameListBack,
          llRealNameEmpty, rvRealNameList, tvRealNameListAdd, tvRealNameListTitle);
    }
    // If rvRealNameList is the one missing, id still holds R.id.rvRealNameList here, and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
