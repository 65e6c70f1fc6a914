/*
 * Binds the fragment_rtc_entry layout to typed fields: two RecyclerViews, a MaterialButton, a
 * MeteorShowerView from this app, and several layouts and text views. inflate builds the tree and
 * gives its root to bind. bind finds eleven views by id and creates the binding only after all of
 * them exist. A missing id ends bind with a NullPointerException naming it, and getRoot returns
 * the FrameLayout root.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.view.MeteorShowerView;

public final class FragmentRtcEntryBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it receives to FrameLayout, so the layout's outer
   * element must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is final and set only from a successful lookup, so it is never null while
   * the binding exists.
   */
  @NonNull
  public final MaterialButton fabMatchHistory;

  @NonNull
  public final LinearLayout fabRandomMatch;

  /**
   * headerGroup is a LinearLayout here, although the nearby-people binding types the same id name
   * as a RelativeLayout; each binding's field type comes from its own layout.
   */
  @NonNull
  public final LinearLayout headerGroup;

  @NonNull
  public final ImageView ivSkyBackground;

  @NonNull
  public final MeteorShowerView meteorShower;

  @NonNull
  public final LinearLayout queueEmptyGroup;

  @NonNull
  public final LinearLayout rtcEntryContent;

  @NonNull
  public final RecyclerView rvRtcAnchorGrid;

  @NonNull
  public final RecyclerView rvRtcQueue;

  @NonNull
  public final TextView tvEmbeddedIntro;

  @NonNull
  public final TextView tvRtcQueueEmptyHint;

  /**
   * Private; bind calls it only once every view has been found, and it stores them unchanged.
   */
  private FragmentRtcEntryBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton fabMatchHistory, @NonNull LinearLayout fabRandomMatch,
      @NonNull LinearLayout headerGroup, @NonNull ImageView ivSkyBackground,
      @NonNull MeteorShowerView meteorShower, @NonNull LinearLayout queueEmptyGroup,
      @NonNull LinearLayout rtcEntryContent, @NonNull RecyclerView rvRtcAnchorGrid,
      @NonNull RecyclerView rvRtcQueue, @NonNull TextView tvEmbeddedIntro,
      @NonNull TextView tvRtcQueueEmptyHint) {
    this.rootView = rootView;
    this.fabMatchHistory = fabMatchHistory;
    this.fabRandomMatch = fabRandomMatch;
    this.headerGroup = headerGroup;
    this.ivSkyBackground = ivSkyBackground;
    this.meteorShower = meteorShower;
    this.queueEmptyGroup = queueEmptyGroup;
    this.rtcEntryContent = rtcEntryContent;
    this.rvRtcAnchorGrid = rvRtcAnchorGrid;
    this.rvRtcQueue = rvRtcQueue;
    this.tvEmbeddedIntro = tvEmbeddedIntro;
    this.tvRtcQueueEmptyHint = tvRtcQueueEmptyHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root comes back unattached and without layout params from
   * its layout_ attributes.
   */
  @NonNull
  public static FragmentRtcEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRtcEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout root rather than parent.
    // MeteorShowerView and the other views are constructed at this point, before bind runs.
    // Calling with attachToParent true and a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_rtc_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs this layout's root: the lookups search its descendants, and the closing cast requires a
   * FrameLayout.
   */
  @NonNull
  public static FragmentRtcEntryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The order of these checks decides which id is reported; if fabMatchHistory and rvRtcQueue
      // are both missing, the error names fabMatchHistory.
      id = R.id.fabMatchHistory;
      MaterialButton fabMatchHistory = ViewBindings.findChildViewById(rootView, id);
      if (fabMatchHistory == null) {
        break missingId;
      }

      id = R.id.fabRandomMatch;
      LinearLayout fabRandomMatch = ViewBindings.findChildViewById(rootView, id);
      if (fabRandomMatch == null) {
        break missingId;
      }

      id = R.id.headerGroup;
      LinearLayout headerGroup = ViewBindings.findChildViewById(rootView, id);
      if (headerGroup == null) {
        break missingId;
      }

      id = R.id.ivSkyBackground;
      ImageView ivSkyBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivSkyBackground == null) {
        break missingId;
      }

      id = R.id.meteorShower;
      // Assigning to a MeteorShowerView local casts the result, so a different view class under
      // this id throws ClassCastException rather than counting as missing.
      MeteorShowerView meteorShower = ViewBindings.findChildViewById(rootView, id);
      if (meteorShower == null) {
        break missingId;
      }

      id = R.id.queueEmptyGroup;
      LinearLayout queueEmptyGroup = ViewBindings.findChildViewById(rootView, id);
      if (queueEmptyGroup == null) {
        break missingId;
      }

      id = R.id.rtcEntryContent;
      LinearLayout rtcEntryContent = ViewBindings.findChildViewById(rootView, id);
      if (rtcEntryContent == null) {
        break missingId;
      }

      id = R.id.rvRtcAnchorGrid;
      RecyclerView rvRtcAnchorGrid = ViewBindings.findChildViewById(rootView, id);
      if (rvRtcAnchorGrid == null) {
        break missingId;
      }

      id = R.id.rvRtcQueue;
      RecyclerView rvRtcQueue = ViewBindings.findChildViewById(rootView, id);
      if (rvRtcQueue == null) {
        break missingId;
      }

      id = R.id.tvEmbeddedIntro;
      TextView tvEmbeddedIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvEmbeddedIntro == null) {
        break missingId;
      }

      id = R.id.tvRtcQueueEmptyHint;
      TextView tvRtcQueueEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvRtcQueueEmptyHint == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned a view.
      return new FragmentRtcEntryBinding((FrameLayout) rootView, fabMatchHistory, fabRandomMatch,
          headerGroup, ivSkyBackground, meteorShower, queueEmptyGroup, rtcEntryContent,
          rvRtcAnchorGrid, rvRtcQueue, tvEmbeddedIntro, tvRtcQueueEmptyHint);
    }
    // Runs only after a break, with id still holding the view that was not found; getResourceName
    // turns it into the package:type/entry name used in the unchecked exception below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
