/*
 * Binds the view_rtc_group_call_light layout: a FrameLayout root plus fifteen child views found by
 * id, typed as ImageView, LinearLayout, FrameLayout or TextView. inflate builds the tree and hands
 * it to bind. bind resolves the children in field-name order and either returns a binding with all
 * fields set or throws, naming the first id it could not find. The fields are final, so a binding
 * keeps pointing at the same views for its life.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ViewRtcGroupCallLightBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnGroupLightBack;

  @NonNull
  public final LinearLayout btnGroupLightCamera;

  @NonNull
  public final LinearLayout btnGroupLightEnd;

  @NonNull
  public final LinearLayout btnGroupLightInvite;

  @NonNull
  public final LinearLayout btnGroupLightMic;

  /**
   * The same object as rootView. bind fills it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final FrameLayout groupCallRoot;

  @NonNull
  public final FrameLayout groupLargeHost;

  @NonNull
  public final LinearLayout groupSmallColumn;

  @NonNull
  public final LinearLayout groupStageLayout;

  @NonNull
  public final ImageView ivGroupLightCamera;

  @NonNull
  public final ImageView ivGroupLightMic;

  @NonNull
  public final LinearLayout rowGroupLightRules;

  @NonNull
  public final TextView tvGroupLightCamera;

  @NonNull
  public final TextView tvGroupLightCount;

  @NonNull
  public final TextView tvGroupLightHeader;

  @NonNull
  public final TextView tvGroupLightMic;

  /**
   * Private, so bind is the only place an instance is made. Each argument has either passed bind's
   * null check or is the cast root.
   */
  private ViewRtcGroupCallLightBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnGroupLightBack, @NonNull LinearLayout btnGroupLightCamera,
      @NonNull LinearLayout btnGroupLightEnd, @NonNull LinearLayout btnGroupLightInvite,
      @NonNull LinearLayout btnGroupLightMic, @NonNull FrameLayout groupCallRoot,
      @NonNull FrameLayout groupLargeHost, @NonNull LinearLayout groupSmallColumn,
      @NonNull LinearLayout groupStageLayout, @NonNull ImageView ivGroupLightCamera,
      @NonNull ImageView ivGroupLightMic, @NonNull LinearLayout rowGroupLightRules,
      @NonNull TextView tvGroupLightCamera, @NonNull TextView tvGroupLightCount,
      @NonNull TextView tvGroupLightHeader, @NonNull TextView tvGroupLightMic) {
    this.rootView = rootView;
    this.btnGroupLightBack = btnGroupLightBack;
    this.btnGroupLightCamera = btnGroupLightCamera;
    this.btnGroupLightEnd = btnGroupLightEnd;
    this.btnGroupLightInvite = btnGroupLightInvite;
    this.btnGroupLightMic = btnGroupLightMic;
    this.groupCallRoot = groupCallRoot;
    this.groupLargeHost = groupLargeHost;
    this.groupSmallColumn = groupSmallColumn;
    this.groupStageLayout = groupStageLayout;
    this.ivGroupLightCamera = ivGroupLightCamera;
    this.ivGroupLightMic = ivGroupLightMic;
    this.rowGroupLightRules = rowGroupLightRules;
    this.tvGroupLightCamera = tvGroupLightCamera;
    this.tvGroupLightCount = tvGroupLightCount;
    this.tvGroupLightHeader = tvGroupLightHeader;
    this.tvGroupLightMic = tvGroupLightMic;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRtcGroupCallLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRtcGroupCallLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_rtc_group_call_light, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRtcGroupCallLightBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it still names the view that was not
    // found.
    int id;
    // A break from this labelled block skips the constructor call and falls through to the throw.
    // Only a run with every lookup successful reaches the return.
    missingId: {
      // findChildViewById is generic, so its result is cast to the variable's declared type. If
      // the layout has a different widget at one of these ids, bind fails with ClassCastException
      // instead of the missing-id error.
      id = R.id.btnGroupLightBack;
      ImageView btnGroupLightBack = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupLightBack == null) {
        break missingId;
      }

      id = R.id.btnGroupLightCamera;
      LinearLayout btnGroupLightCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupLightCamera == null) {
        break missingId;
      }

      id = R.id.btnGroupLightEnd;
      LinearLayout btnGroupLightEnd = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupLightEnd == null) {
        break missingId;
      }

      id = R.id.btnGroupLightInvite;
      LinearLayout btnGroupLightInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupLightInvite == null) {
        break missingId;
      }

      id = R.id.btnGroupLightMic;
      LinearLayout btnGroupLightMic = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupLightMic == null) {
        break missingId;
      }

      // This cast runs after the five lookups above it. If one of those views is missing, the
      // missing-id error is raised before any wrong root type is detected.
      FrameLayout groupCallRoot = (FrameLayout) rootView;

      // Lookups continue in name order. For example, if groupSmallColumn and tvGroupLightMic are
      // both missing, only groupSmallColumn is reported and the later lookups never run.
      id = R.id.groupLargeHost;
      FrameLayout groupLargeHost = ViewBindings.findChildViewById(rootView, id);
      if (groupLargeHost == null) {
        break missingId;
      }

      id = R.id.groupSmallColumn;
      LinearLayout groupSmallColumn = ViewBindings.findChildViewById(rootView, id);
      if (groupSmallColumn == null) {
        break missingId;
      }

      id = R.id.groupStageLayout;
      LinearLayout groupStageLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupStageLayout == null) {
        break missingId;
      }

      id = R.id.ivGroupLightCamera;
      ImageView ivGroupLightCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupLightCamera == null) {
        break missingId;
      }

      id = R.id.ivGroupLightMic;
      ImageView ivGroupLightMic = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupLightMic == null) {
        break missingId;
      }

      id = R.id.rowGroupLightRules;
      LinearLayout rowGroupLightRules = ViewBindings.findChildViewById(rootView, id);
      if (rowGroupLightRules == null) {
        break missingId;
      }

      id = R.id.tvGroupLightCamera;
      TextView tvGroupLightCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupLightCamera == null) {
        break missingId;
      }

      id = R.id.tvGroupLightCount;
      TextView tvGroupLightCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupLightCount == null) {
        break missingId;
      }

      id = R.id.tvGroupLightHeader;
      TextView tvGroupLightHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupLightHeader == null) {
        break missingId;
      }

      id = R.id.tvGroupLightMic;
      TextView tvGroupLightMic = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupLightMic == null) {
        break missingId;
      }

      // Reached only once all fifteen lookups have succeeded. The root is passed twice, as
      // rootView and as groupCallRoot.
      return new ViewRtcGroupCallLightBinding((FrameLayout) rootView, btnGroupLightBack,
          btnGroupLightCamera, btnGroupLightEnd, btnGroupLightInvite, btnGroupLightMic, groupCallRoot,
          groupLargeHost, groupSmallColumn, groupStageLayout, ivGroupLightCamera, ivGroupLightMic,
          rowGroupLightRules, tvGroupLightCamera, tvGroupLightCount, tvGroupLightHeader,
          tvGroupLightMic);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception text
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
