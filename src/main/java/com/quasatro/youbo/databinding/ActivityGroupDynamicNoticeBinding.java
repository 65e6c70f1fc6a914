/*
 * Holds typed references to the views of the activity_group_dynamic_notice layout, so callers
 * reach them without repeated id lookups. An instance comes from inflate, which inflates the
 * layout and passes its root to bind, or from calling bind directly on a root inflated elsewhere.
 * bind resolves every required child by id before it calls the private constructor, so no field of
 * a returned instance is null. The root must be a LinearLayout, because bind casts it to that
 * type.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.IosSwitchView;

public final class ActivityGroupDynamicNoticeBinding implements ViewBinding {
  /**
   * Root of the inflated layout. getRoot returns it as a LinearLayout, narrowing the plain View
   * that the ViewBinding interface declares.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is final and set once by the constructor from bind's lookups, so it
   * keeps pointing at the same view instance for as long as this binding lives.
   */
  @NonNull
  public final ImageButton btnDynamicNoticeBack;

  @NonNull
  public final ImageView ivPrivacyBlockCheck;

  @NonNull
  public final ImageView ivPrivacyNoticeCheck;

  @NonNull
  public final LinearLayout llPrivacyOptions;

  @NonNull
  public final LinearLayout rowPrivacyBlock;

  @NonNull
  public final LinearLayout rowPrivacyNotice;

  @NonNull
  public final IosSwitchView switchJoinNotice;

  @NonNull
  public final IosSwitchView switchPrivacyMaster;

  @NonNull
  public final IosSwitchView switchQuitNotice;

  /**
   * Private, so instances only come from bind, which has already checked every argument against
   * null.
   */
  private ActivityGroupDynamicNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnDynamicNoticeBack, @NonNull ImageView ivPrivacyBlockCheck,
      @NonNull ImageView ivPrivacyNoticeCheck, @NonNull LinearLayout llPrivacyOptions,
      @NonNull LinearLayout rowPrivacyBlock, @NonNull LinearLayout rowPrivacyNotice,
      @NonNull IosSwitchView switchJoinNotice, @NonNull IosSwitchView switchPrivacyMaster,
      @NonNull IosSwitchView switchQuitNotice) {
    this.rootView = rootView;
    this.btnDynamicNoticeBack = btnDynamicNoticeBack;
    this.ivPrivacyBlockCheck = ivPrivacyBlockCheck;
    this.ivPrivacyNoticeCheck = ivPrivacyNoticeCheck;
    this.llPrivacyOptions = llPrivacyOptions;
    this.rowPrivacyBlock = rowPrivacyBlock;
    this.rowPrivacyNotice = rowPrivacyNotice;
    this.switchJoinNotice = switchJoinNotice;
    this.switchPrivacyMaster = switchPrivacyMaster;
    this.switchQuitNotice = switchQuitNotice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupDynamicNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere; the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupDynamicNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false instead of attachToParent so the inflater returns the layout's own root rather
    // than the parent. A non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_group_dynamic_notice, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupDynamicNoticeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Lookups run in field order and stop at the first absent view. If both ivPrivacyBlockCheck
    // and switchQuitNotice were missing, id would hold R.id.ivPrivacyBlockCheck, and only that
    // view would be named in the message.
    missingId: {
      id = R.id.btnDynamicNoticeBack;
      ImageButton btnDynamicNoticeBack = ViewBindings.findChildViewById(rootView, id);
      if (btnDynamicNoticeBack == null) {
        break missingId;
      }

      id = R.id.ivPrivacyBlockCheck;
      ImageView ivPrivacyBlockCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivacyBlockCheck == null) {
        break missingId;
      }

      id = R.id.ivPrivacyNoticeCheck;
      ImageView ivPrivacyNoticeCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivacyNoticeCheck == null) {
        break missingId;
      }

      id = R.id.llPrivacyOptions;
      LinearLayout llPrivacyOptions = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacyOptions == null) {
        break missingId;
      }

      id = R.id.rowPrivacyBlock;
      LinearLayout rowPrivacyBlock = ViewBindings.findChildViewById(rootView, id);
      if (rowPrivacyBlock == null) {
        break missingId;
      }

      id = R.id.rowPrivacyNotice;
      LinearLayout rowPrivacyNotice = ViewBindings.findChildViewById(rootView, id);
      if (rowPrivacyNotice == null) {
        break missingId;
      }

      id = R.id.switchJoinNotice;
      IosSwitchView switchJoinNotice = ViewBindings.findChildViewById(rootView, id);
      if (switchJoinNotice == null) {
        break missingId;
      }

      id = R.id.switchPrivacyMaster;
      IosSwitchView switchPrivacyMaster = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyMaster == null) {
        break missingId;
      }

      id = R.id.switchQuitNotice;
      IosSwitchView switchQuitNotice = ViewBindings.findChildViewById(rootView, id);
      if (switchQuitNotice == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The cast throws ClassCastException if the
      // given root is not a LinearLayout.
      return new ActivityGroupDynamicNoticeBinding((LinearLayout) rootView, btnDynamicNoticeBack,
          ivPrivacyBlockCheck, ivPrivacyNoticeCheck, llPrivacyOptions, rowPrivacyBlock,
          rowPrivacyNotice, switchJoinNotice, switchPrivacyMaster, switchQuitNotice);
    }
    // Turns the failing integer id into its resource name, in package:type/entry form, so the
    // message names the view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
