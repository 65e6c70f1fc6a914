/*
 * Wraps the real-name screen layout: a FrameLayout, three TextViews, two EditText fields, four
 * ImageViews, a LinearLayout, two RelativeLayouts and an IosSwitchView under a LinearLayout root.
 * inflate creates the tree, and bind collects all fourteen child views by ID in the same order
 * they are stored in the fields. Holders read the views through the public final fields, which are
 * set once in the private constructor and cannot be reassigned.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.IosSwitchView;

public final class ActivityRealNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as FrameLayout, so the matching view in the layout must be a FrameLayout or a subclass,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout btnRealNameBack;

  /**
   * Declared as a TextView although its ID reads like a button, so only TextView methods are
   * available on it.
   */
  @NonNull
  public final TextView btnRealNameSave;

  @NonNull
  public final EditText etIdCard;

  @NonNull
  public final EditText etRealName;

  @NonNull
  public final ImageView ivOff;

  @NonNull
  public final ImageView ivOffHint;

  @NonNull
  public final ImageView ivOn;

  @NonNull
  public final ImageView ivOnHint;

  @NonNull
  public final LinearLayout llFace;

  @NonNull
  public final RelativeLayout rlayoutOff;

  @NonNull
  public final RelativeLayout rlayoutOn;

  /**
   * IosSwitchView comes from this app's ui.widget package. bind requires the layout to contain an
   * instance of it under this ID.
   */
  @NonNull
  public final IosSwitchView swRealNameDefault;

  @NonNull
  public final TextView tvRealNameRight;

  @NonNull
  public final TextView tvRealNameTitle;

  private ActivityRealNameBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout btnRealNameBack, @NonNull TextView btnRealNameSave,
      @NonNull EditText etIdCard, @NonNull EditText etRealName, @NonNull ImageView ivOff,
      @NonNull ImageView ivOffHint, @NonNull ImageView ivOn, @NonNull ImageView ivOnHint,
      @NonNull LinearLayout llFace, @NonNull RelativeLayout rlayoutOff,
      @NonNull RelativeLayout rlayoutOn, @NonNull IosSwitchView swRealNameDefault,
      @NonNull TextView tvRealNameRight, @NonNull TextView tvRealNameTitle) {
    this.rootView = rootView;
    this.btnRealNameBack = btnRealNameBack;
    this.btnRealNameSave = btnRealNameSave;
    this.etIdCard = etIdCard;
    this.etRealName = etRealName;
    this.ivOff = ivOff;
    this.ivOffHint = ivOffHint;
    this.ivOn = ivOn;
    this.ivOnHint = ivOnHint;
    this.llFace = llFace;
    this.rlayoutOff = rlayoutOff;
    this.rlayoutOn = rlayoutOn;
    this.swRealNameDefault = swRealNameDefault;
    this.tvRealNameRight = tvRealNameRight;
    this.tvRealNameTitle = tvRealNameTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRealNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, giving a detached root whose own layout attributes
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRealNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here lets the inflater build layout params suited to it even when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.activity_real_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRealNameBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With fourteen lookups, a layout missing several views still reports only the earliest in
    // this sequence. For example, missing ivOn and llFace yields the ivOn name, so each absent
    // view surfaces one run at a time.
    missingId: {
      id = R.id.btnRealNameBack;
      FrameLayout btnRealNameBack = ViewBindings.findChildViewById(rootView, id);
      if (btnRealNameBack == null) {
        break missingId;
      }

      id = R.id.btnRealNameSave;
      TextView btnRealNameSave = ViewBindings.findChildViewById(rootView, id);
      if (btnRealNameSave == null) {
        break missingId;
      }

      id = R.id.etIdCard;
      EditText etIdCard = ViewBindings.findChildViewById(rootView, id);
      if (etIdCard == null) {
        break missingId;
      }

      id = R.id.etRealName;
      EditText etRealName = ViewBindings.findChildViewById(rootView, id);
      if (etRealName == null) {
        break missingId;
      }

      id = R.id.ivOff;
      ImageView ivOff = ViewBindings.findChildViewById(rootView, id);
      if (ivOff == null) {
        break missingId;
      }

      id = R.id.ivOffHint;
      ImageView ivOffHint = ViewBindings.findChildViewById(rootView, id);
      if (ivOffHint == null) {
        break missingId;
      }

      id = R.id.ivOn;
      ImageView ivOn = ViewBindings.findChildViewById(rootView, id);
      if (ivOn == null) {
        break missingId;
      }

      id = R.id.ivOnHint;
      ImageView ivOnHint = ViewBindings.findChildViewById(rootView, id);
      if (ivOnHint == null) {
        break missingId;
      }

      id = R.id.llFace;
      LinearLayout llFace = ViewBindings.findChildViewById(rootView, id);
      if (llFace == null) {
        break missingId;
      }

      id = R.id.rlayoutOff;
      RelativeLayout rlayoutOff = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutOff == null) {
        break missingId;
      }

      id = R.id.rlayoutOn;
      RelativeLayout rlayoutOn = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutOn == null) {
        break missingId;
      }

      id = R.id.swRealNameDefault;
      IosSwitchView swRealNameDefault = ViewBindings.findChildViewById(rootView, id);
      if (swRealNameDefault == null) {
        break missingId;
      }

      id = R.id.tvRealNameRight;
      TextView tvRealNameRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameRight == null) {
        break missingId;
      }

      id = R.id.tvRealNameTitle;
      TextView tvRealNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameTitle == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null. The cast to LinearLayout fails
      // if the layout's top element is another type.
      return new ActivityRealNameBinding((LinearLayout) rootView, btnRealNameBack, btnRealNameSave,
          etIdCard, etRealName, ivOff, ivOffHint, ivOn, ivOnHint, llFace, rlayoutOff, rlayoutOn,
          swRealNameDefault, tvRealNameRight, tvRealNameTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed text with the resource name; for example, it ends in id/etIdCard
    // when that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
