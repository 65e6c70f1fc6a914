/*
 * Binds the views of the layout activity_rtc_line_native to typed, final fields so callers need no
 * findViewById calls of their own. Both inflate overloads build the view tree and hand its root to
 * bind. bind looks up every required id beneath that root and builds the holder through the
 * private constructor only when all of them are found. Otherwise it throws and names the missing
 * id. After construction the fields never change, and getRoot hands back the same FrameLayout that
 * was bound.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralretix.ncnn.FaceLandmarkOverlayView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.quasatro.youbo.R;
import com.quasatro.youbo.rtc.RtcBottomRoundedClipLayout;
import com.quasatro.youbo.rtc.RtcPipClipLayout;
import com.quasatro.youbo.rtc.RtcTextureViewRenderer;

public final class ActivityRtcLineNativeBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as FrameLayout; bind
   * casts the root it receives to this type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below is assigned once, in the constructor, from a successful lookup in
   * bind, so none of them is null once a binding exists.
   */
  @NonNull
  public final TextView beanBalanceLine;

  @NonNull
  public final LinearLayout beanConsumptionBubbleHost;

  @NonNull
  public final LinearLayout beanConsumptionPanel;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnBeauty;

  @NonNull
  public final ImageButton btnCameraToggle;

  @NonNull
  public final ImageButton btnFlip;

  @NonNull
  public final ImageButton btnHangup;

  @NonNull
  public final MaterialButton btnMatchExtend;

  @NonNull
  public final TextView btnMatchExtendBannerAction;

  @NonNull
  public final MaterialButton btnMatchUnlockOverlay;

  @NonNull
  public final ImageButton btnMic;

  /**
   * Declared as LinearLayout even though other buttons here are ImageButton or MaterialButton, so
   * bind succeeds only if the view with this id is a LinearLayout or a subclass of it.
   */
  @NonNull
  public final LinearLayout btnRtcGift;

  @NonNull
  public final ImageButton btnSpeaker;

  @NonNull
  public final ImageButton btnSpeakerToggle;

  @NonNull
  public final LinearLayout btnSwitchToVoice;

  @NonNull
  public final ImageButton btnVideoReport;

  @NonNull
  public final LinearLayout callTopInfo;

  /**
   * The lookup for this field requires the view to be a FaceLandmarkOverlayView or a subclass of
   * it; any other class fails the implicit cast in bind.
   */
  @NonNull
  public final FaceLandmarkOverlayView faceLandmarkOverlay;

  @NonNull
  public final ImageView ivMatchExtendBannerIcon;

  @NonNull
  public final ImageView ivRtcGiftIcon;

  /**
   * localCard and localRenderer are separate lookups under the root; nothing in this class
   * requires one to be inside the other.
   */
  @NonNull
  public final RtcPipClipLayout localCard;

  @NonNull
  public final RtcTextureViewRenderer localRenderer;

  @NonNull
  public final TextView logText;

  @NonNull
  public final LinearLayout matchExtendBanner;

  @NonNull
  public final FrameLayout matchExtendBannerHost;

  @NonNull
  public final ImageButton peerAddFriend;

  @NonNull
  public final ShapeableImageView peerAvatar;

  @NonNull
  public final LinearLayout peerCapsule;

  @NonNull
  public final TextView peerDistanceSubtitle;

  @NonNull
  public final ImageView peerGender;

  @NonNull
  public final FrameLayout peerGenderBadge;

  @NonNull
  public final ConstraintLayout peerInfoColumn;

  @NonNull
  public final TextView peerNickname;

  @NonNull
  public final TextView placeholderText;

  @NonNull
  public final RtcBottomRoundedClipLayout remoteContainer;

  @NonNull
  public final RtcTextureViewRenderer remoteRenderer;

  @NonNull
  public final LinearLayout rtcBottomBar;

  /**
   * Typed as plain View, so any view class carrying this id satisfies bind.
   */
  @NonNull
  public final View rtcBottomScrim;

  @NonNull
  public final LinearLayout rtcGiftTipList;

  @NonNull
  public final ScrollView rtcGiftTipPanel;

  @NonNull
  public final LinearLayout rtcTopBar;

  @NonNull
  public final TextView tvCallDuration;

  @NonNull
  public final TextView tvCallMode;

  @NonNull
  public final TextView tvCallTraffic;

  @NonNull
  public final TextView tvCameraState;

  @NonNull
  public final TextView tvMatchExtendBannerSubtitle;

  @NonNull
  public final TextView tvMatchExtendBannerTitle;

  @NonNull
  public final TextView tvMicState;

  @NonNull
  public final TextView tvRtcGiftLabel;

  @NonNull
  public final TextView tvSpeakerState;

  private ActivityRtcLineNativeBinding(@NonNull FrameLayout rootView, @NonNull TextView beanBalanceLine,
      @NonNull LinearLayout beanConsumptionBubbleHost, @NonNull LinearLayout beanConsumptionPanel,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnBeauty, @NonNull ImageButton btnCameraToggle,
      @NonNull ImageButton btnFlip, @NonNull ImageButton btnHangup,
      @NonNull MaterialButton btnMatchExtend, @NonNull TextView btnMatchExtendBannerAction,
      @NonNull MaterialButton btnMatchUnlockOverlay, @NonNull ImageButton btnMic,
      @NonNull LinearLayout btnRtcGift, @NonNull ImageButton btnSpeaker,
      @NonNull ImageButton btnSpeakerToggle, @NonNull LinearLayout btnSwitchToVoice,
      @NonNull ImageButton btnVideoReport, @NonNull LinearLayout callTopInfo,
      @NonNull FaceLandmarkOverlayView faceLandmarkOverlay,
      @NonNull ImageView ivMatchExtendBannerIcon, @NonNull ImageView ivRtcGiftIcon,
      @NonNull RtcPipClipLayout localCard, @NonNull RtcTextureViewRenderer localRenderer,
      @NonNull TextView logText, @NonNull LinearLayout matchExtendBanner,
      @NonNull FrameLayout matchExtendBannerHost, @NonNull ImageButton peerAddFriend,
      @NonNull ShapeableImageView peerAvatar, @NonNull LinearLayout peerCapsule,
      @NonNull TextView peerDistanceSubtitle, @NonNull ImageView peerGender,
      @NonNull FrameLayout peerGenderBadge, @NonNull ConstraintLayout peerInfoColumn,
      @NonNull TextView peerNickname, @NonNull TextView placeholderText,
      @NonNull RtcBottomRoundedClipLayout remoteContainer,
      @NonNull RtcTextureViewRenderer remoteRenderer, @NonNull LinearLayout rtcBottomBar,
      @NonNull View rtcBottomScrim, @NonNull LinearLayout rtcGiftTipList,
      @NonNull ScrollView rtcGiftTipPanel, @NonNull LinearLayout rtcTopBar,
      @NonNull TextView tvCallDuration, @NonNull TextView tvCallMode,
      @NonNull TextView tvCallTraffic, @NonNull TextView tvCameraState,
      @NonNull TextView tvMatchExtendBannerSubtitle, @NonNull TextView tvMatchExtendBannerTitle,
      @NonNull TextView tvMicState, @NonNull TextView tvRtcGiftLabel,
      @NonNull TextView tvSpeakerState) {
    // The assignments only copy references: each field points at the same view object that lives
    // in the inflated tree.
    this.rootView = rootView;
    this.beanBalanceLine = beanBalanceLine;
    this.beanConsumptionBubbleHost = beanConsumptionBubbleHost;
    this.beanConsumptionPanel = beanConsumptionPanel;
    this.btnBack = btnBack;
    this.btnBeauty = btnBeauty;
    this.btnCameraToggle = btnCameraToggle;
    this.btnFlip = btnFlip;
    this.btnHangup = btnHangup;
    this.btnMatchExtend = btnMatchExtend;
    this.btnMatchExtendBannerAction = btnMatchExtendBannerAction;
    this.btnMatchUnlockOverlay = btnMatchUnlockOverlay;
    this.btnMic = btnMic;
    this.btnRtcGift = btnRtcGift;
    this.btnSpeaker = btnSpeaker;
    this.btnSpeakerToggle = btnSpeakerToggle;
    this.btnSwitchToVoice = btnSwitchToVoice;
    this.btnVideoReport = btnVideoReport;
    this.callTopInfo = callTopInfo;
    this.faceLandmarkOverlay = faceLandmarkOverlay;
    this.ivMatchExtendBannerIcon = ivMatchExtendBannerIcon;
    this.ivRtcGiftIcon = ivRtcGiftIcon;
    this.localCard = localCard;
    this.localRenderer = localRenderer;
    this.logText = logText;
    this.matchExtendBanner = matchExtendBanner;
    this.matchExtendBannerHost = matchExtendBannerHost;
    this.peerAddFriend = peerAddFriend;
    this.peerAvatar = peerAvatar;
    this.peerCapsule = peerCapsule;
    this.peerDistanceSubtitle = peerDistanceSubtitle;
    this.peerGender = peerGender;
    this.peerGenderBadge = peerGenderBadge;
    this.peerInfoColumn = peerInfoColumn;
    this.peerNickname = peerNickname;
    this.placeholderText = placeholderText;
    this.remoteContainer = remoteContainer;
    this.remoteRenderer = remoteRenderer;
    this.rtcBottomBar = rtcBottomBar;
    this.rtcBottomScrim = rtcBottomScrim;
    this.rtcGiftTipList = rtcGiftTipList;
    this.rtcGiftTipPanel = rtcGiftTipPanel;
    this.rtcTopBar = rtcTopBar;
    this.tvCallDuration = tvCallDuration;
    this.tvCallMode = tvCallMode;
    this.tvCallTraffic = tvCallTraffic;
    this.tvCameraState = tvCameraState;
    this.tvMatchExtendBannerSubtitle = tvMatchExtendBannerSubtitle;
    this.tvMatchExtendBannerTitle = tvMatchExtendBannerTitle;
    this.tvMicState = tvMicState;
    this.tvRtcGiftLabel = tvRtcGiftLabel;
    this.tvSpeakerState = tvSpeakerState;
  }

  /**
   * Returns the same instance on every call; this is the view a caller passes to
   * Activity.setContentView or returns from a fragment.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater ignores the layout parameters declared on the XML root. The
   * caller must then attach the returned root itself, for example via
   * setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityRtcLineNativeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is non-null, its type decides which LayoutParams the root gets even when
   * attachToParent is false. When attachToParent is true, parent must be non-null, since it is
   * dereferenced to add the root.
   */
  @NonNull
  public static ActivityRtcLineNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot, so the inflater returns the inflated root itself and
    // not the parent; bind needs that root, not the parent, to cast to FrameLayout and search
    // beneath.
    View root = inflater.inflate(R.layout.activity_rtc_line_native, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, keeps the returned view the layout's own root while still
      // giving the caller the attached result it asked for.
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so a missing view still throws after the
    // root has been added to parent.
    return bind(root);
  }

  /**
   * Accepts a root from any source, not just from inflate. The root must hold every id listed
   * below and must itself be a FrameLayout, or the call throws.
   */
  @NonNull
  public static ActivityRtcLineNativeBinding bind(@NonNull View rootView) {
    // Looks up every required view in turn; the first missing one ends the search.
    int id;
    // Leaving this labelled block by break skips the return and falls through to the exception at
    // its end, with id still holding the id whose lookup just failed.
    missingId: {
      // id is updated before each lookup so that, when a lookup fails, the code after the block
      // can name exactly that id.
      id = R.id.beanBalanceLine;
      // findChildViewById is generic in its return type, so each assignment here also casts. A
      // view that exists but has a different class throws ClassCastException rather than breaking
      // out.
      TextView beanBalanceLine = ViewBindings.findChildViewById(rootView, id);
      if (beanBalanceLine == null) {
        break missingId;
      }

      id = R.id.beanConsumptionBubbleHost;
      LinearLayout beanConsumptionBubbleHost = ViewBindings.findChildViewById(rootView, id);
      if (beanConsumptionBubbleHost == null) {
        break missingId;
      }

      id = R.id.beanConsumptionPanel;
      LinearLayout beanConsumptionPanel = ViewBindings.findChildViewById(rootView, id);
      if (beanConsumptionPanel == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBeauty;
      ImageButton btnBeauty = ViewBindings.findChildViewById(rootView, id);
      if (btnBeauty == null) {
        break missingId;
      }

      id = R.id.btnCameraToggle;
      ImageButton btnCameraToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraToggle == null) {
        break missingId;
      }

      id = R.id.btnFlip;
      ImageButton btnFlip = ViewBindings.findChildViewById(rootView, id);
      if (btnFlip == null) {
        break missingId;
      }

      id = R.id.btnHangup;
      ImageButton btnHangup = ViewBindings.findChildViewById(rootView, id);
      if (btnHangup == null) {
        break missingId;
      }

      id = R.id.btnMatchExtend;
      MaterialButton btnMatchExtend = ViewBindings.findChildViewById(rootView, id);
      if (btnMatchExtend == null) {
        break missingId;
      }

      id = R.id.btnMatchExtendBannerAction;
      TextView btnMatchExtendBannerAction = ViewBindings.findChildViewById(rootView, id);
      if (btnMatchExtendBannerAction == null) {
        break missingId;
      }

      id = R.id.btnMatchUnlockOverlay;
      MaterialButton btnMatchUnlockOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnMatchUnlockOverlay == null) {
        break missingId;
      }

      id = R.id.btnMic;
      ImageButton btnMic = ViewBindings.findChildViewById(rootView, id);
      if (btnMic == null) {
        break missingId;
      }

      id = R.id.btnRtcGift;
      LinearLayout btnRtcGift = ViewBindings.findChildViewById(rootView, id);
      if (btnRtcGift == null) {
        break missingId;
      }

      id = R.id.btnSpeaker;
      ImageButton btnSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeaker == null) {
        break missingId;
      }

      id = R.id.btnSpeakerToggle;
      ImageButton btnSpeakerToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeakerToggle == null) {
        break missingId;
      }

      id = R.id.btnSwitchToVoice;
      LinearLayout btnSwitchToVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchToVoice == null) {
        break missingId;
      }

      id = R.id.btnVideoReport;
      ImageButton btnVideoReport = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoReport == null) {
        break missingId;
      }

      id = R.id.callTopInfo;
      LinearLayout callTopInfo = ViewBindings.findChildViewById(rootView, id);
      if (callTopInfo == null) {
        break missingId;
      }

      id = R.id.faceLandmarkOverlay;
      // Same pattern as every step: find, test for null, break on the first absence. Views after
      // the first missing one are never looked up.
      FaceLandmarkOverlayView faceLandmarkOverlay = ViewBindings.findChildViewById(rootView, id);
      if (faceLandmarkOverlay == null) {
        break missingId;
      }

      id = R.id.ivMatchExtendBannerIcon;
      ImageView ivMatchExtendBannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMatchExtendBannerIcon == null) {
        break missingId;
      }

      id = R.id.ivRtcGiftIcon;
      ImageView ivRtcGiftIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRtcGiftIcon == null) {
        break missingId;
      }

      id = R.id.localCard;
      // The field order is also the lookup order, so when several views are missing the exception
      // names only the first in this alphabetical order. For example, if btnMic and peerAvatar are
      // both absent, only btnMic is reported.
      RtcPipClipLayout localCard = ViewBindings.findChildViewById(rootView, id);
      if (localCard == null) {
        break missingId;
      }

      id = R.id.localRenderer;
      RtcTextureViewRenderer localRenderer = ViewBindings.findChildViewById(rootView, id);
      if (localRenderer == null) {
        break missingId;
      }

      id = R.id.logText;
      TextView logText = ViewBindings.findChildViewById(rootView, id);
      if (logText == null) {
        break missingId;
      }

      id = R.id.matchExtendBanner;
      LinearLayout matchExtendBanner = ViewBindings.findChildViewById(rootView, id);
      if (matchExtendBanner == null) {
        break missingId;
      }

      id = R.id.matchExtendBannerHost;
      FrameLayout matchExtendBannerHost = ViewBindings.findChildViewById(rootView, id);
      if (matchExtendBannerHost == null) {
        break missingId;
      }

      id = R.id.peerAddFriend;
      ImageButton peerAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (peerAddFriend == null) {
        break missingId;
      }

      id = R.id.peerAvatar;
      ShapeableImageView peerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (peerAvatar == null) {
        break missingId;
      }

      id = R.id.peerCapsule;
      LinearLayout peerCapsule = ViewBindings.findChildViewById(rootView, id);
      if (peerCapsule == null) {
        break missingId;
      }

      id = R.id.peerDistanceSubtitle;
      TextView peerDistanceSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (peerDistanceSubtitle == null) {
        break missingId;
      }

      id = R.id.peerGender;
      ImageView peerGender = ViewBindings.findChildViewById(rootView, id);
      if (peerGender == null) {
        break missingId;
      }

      id = R.id.peerGenderBadge;
      FrameLayout peerGenderBadge = ViewBindings.findChildViewById(rootView, id);
      if (peerGenderBadge == null) {
        break missingId;
      }

      id = R.id.peerInfoColumn;
      ConstraintLayout peerInfoColumn = ViewBindings.findChildViewById(rootView, id);
      if (peerInfoColumn == null) {
        break missingId;
      }

      id = R.id.peerNickname;
      TextView peerNickname = ViewBindings.findChildViewById(rootView, id);
      if (peerNickname == null) {
        break missingId;
      }

      id = R.id.placeholderText;
      TextView placeholderText = ViewBindings.findChildViewById(rootView, id);
      if (placeholderText == null) {
        break missingId;
      }

      id = R.id.remoteContainer;
      RtcBottomRoundedClipLayout remoteContainer = ViewBindings.findChildViewById(rootView, id);
      if (remoteContainer == null) {
        break missingId;
      }

      id = R.id.remoteRenderer;
      RtcTextureViewRenderer remoteRenderer = ViewBindings.findChildViewById(rootView, id);
      if (remoteRenderer == null) {
        break missingId;
      }

      id = R.id.rtcBottomBar;
      LinearLayout rtcBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (rtcBottomBar == null) {
        break missingId;
      }

      id = R.id.rtcBottomScrim;
      // Because the target type is View, this step can only fail by absence, never by a class
      // mismatch.
      View rtcBottomScrim = ViewBindings.findChildViewById(rootView, id);
      if (rtcBottomScrim == null) {
        break missingId;
      }

      id = R.id.rtcGiftTipList;
      LinearLayout rtcGiftTipList = ViewBindings.findChildViewById(rootView, id);
      if (rtcGiftTipList == null) {
        break missingId;
      }

      id = R.id.rtcGiftTipPanel;
      ScrollView rtcGiftTipPanel = ViewBindings.findChildViewById(rootView, id);
      if (rtcGiftTipPanel == null) {
        break missingId;
      }

      id = R.id.rtcTopBar;
      LinearLayout rtcTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rtcTopBar == null) {
        break missingId;
      }

      id = R.id.tvCallDuration;
      TextView tvCallDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvCallDuration == null) {
        break missingId;
      }

      id = R.id.tvCallMode;
      TextView tvCallMode = ViewBindings.findChildViewById(rootView, id);
      if (tvCallMode == null) {
        break missingId;
      }

      id = R.id.tvCallTraffic;
      TextView tvCallTraffic = ViewBindings.findChildViewById(rootView, id);
      if (tvCallTraffic == null) {
        break missingId;
      }

      id = R.id.tvCameraState;
      TextView tvCameraState = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraState == null) {
        break missingId;
      }

      id = R.id.tvMatchExtendBannerSubtitle;
      TextView tvMatchExtendBannerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchExtendBannerSubtitle == null) {
        break missingId;
      }

      id = R.id.tvMatchExtendBannerTitle;
      TextView tvMatchExtendBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchExtendBannerTitle == null) {
        break missingId;
      }

      id = R.id.tvMicState;
      TextView tvMicState = ViewBindings.findChildViewById(rootView, id);
      if (tvMicState == null) {
        break missingId;
      }

      id = R.id.tvRtcGiftLabel;
      TextView tvRtcGiftLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRtcGiftLabel == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means all required ids were found under the
      // root.
      id = R.id.tvSpeakerState;
      TextView tvSpeakerState = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeakerState == null) {
        break missingId;
      }

      // The cast to FrameLayout happens only after every lookup has succeeded, so a root of
      // another class still passes all id checks and then throws ClassCastException here instead
      // of the missing-view exception.
      return new ActivityRtcLineNativeBinding((FrameLayout) rootView, beanBalanceLine,
          beanConsumptionBubbleHost, beanConsumptionPanel, btnBack, btnBeauty, btnCameraToggle,
          btnFlip, btnHangup, btnMatchExtend, btnMatchExtendBannerAction, btnMatchUnlockOverlay,
          btnMic, btnRtcGift, btnSpeaker, btnSpeakerToggle, btnSwitchToVoice, btnVideoReport,
          callTopInfo, faceLandmarkOverlay, ivMatchExtendBannerIcon, ivRtcGiftIcon, localCard,
          localRenderer, logText, matchExtendBanner, matchExtendBannerHost, peerAddFriend, peerAvatar,
          peerCapsule, peerDistanceSubtitle, peerGender, peerGenderBadge, peerInfoColumn, peerNickname,
          placeholderText, remoteContainer, remoteRenderer, rtcBottomBar, rtcBottomScrim,
          rtcGiftTipList, rtcGiftTipPanel, rtcTopBar, tvCallDuration, tvCallMode, tvCallTraffic,
          tvCameraState, tvMatchExtendBannerSubtitle, tvMatchExtendBannerTitle, tvMicState,
          tvRtcGiftLabel, tvSpeakerState);
    }
    // Reached only through a break, so id is the first id that was not found. If btnMic were
    // absent, getResourceName would give the package:type/entry form, here
    // com.quasatro.youbo:id/btnMic.
    String missingId = rootView.getResources().getResourceName(id);
    // The binding is never partly built: either every field is set or this exception leaves the
    // caller with no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
