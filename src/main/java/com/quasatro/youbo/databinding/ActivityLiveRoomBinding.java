/*
 * Wraps the views of the live-room layout in one object so callers reach each child through a
 * typed final field instead of looking it up by id. The inflate overloads create the layout from
 * R.layout.activity_live_room and hand the new root to bind. bind looks up every required child in
 * a fixed order and builds the binding only when all of them exist; otherwise it throws. The root
 * itself is both the value of getRoot and the llLiveRoot field, so those two references always
 * point at the same FrameLayout.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.widget.DriftView;
import com.quasatro.youbo.widget.Love2;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zhangyf.gift.RewardLayout;

public final class ActivityLiveRoomBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind fills it with the same object it stores in llLiveRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnLiveClose;

  @NonNull
  public final TextView btnLiveCollapse;

  @NonNull
  public final TextView btnLiveFollow;

  @NonNull
  public final FrameLayout btnLiveGift;

  @NonNull
  public final FrameLayout btnLiveGoods;

  @NonNull
  public final ImageView btnLiveMini;

  @NonNull
  public final FrameLayout btnLiveMore;

  @NonNull
  public final FrameLayout btnLivePraise;

  @NonNull
  public final TextView btnLiveRetry;

  @NonNull
  public final TextView btnLiveSend;

  @NonNull
  public final FrameLayout btnLiveShare;

  @NonNull
  public final DriftView dvLiveGivefive;

  @NonNull
  public final EditText etLiveChat;

  @NonNull
  public final ImageView ivLiveAnchor;

  @NonNull
  public final ImageView ivLivePlayHint;

  @NonNull
  public final ImageView ivLiveWindow1;

  @NonNull
  public final ImageView ivLiveWindow2;

  @NonNull
  public final View liveTouchLayer;

  @NonNull
  public final LinearLayout llLiveBottom;

  @NonNull
  public final LinearLayout llLiveHelp;

  @NonNull
  public final LinearLayout llLiveInput;

  @NonNull
  public final LinearLayout llLiveIntimacy;

  @NonNull
  public final LinearLayout llLivePraise;

  @NonNull
  public final LinearLayout llLiveRoomInfo;

  /**
   * Not found by id: bind casts the root view to FrameLayout and stores it here, so this is the
   * root of the layout rather than a child of it.
   */
  @NonNull
  public final FrameLayout llLiveRoot;

  @NonNull
  public final LinearLayout llLiveState;

  @NonNull
  public final LinearLayout llLiveTop;

  @NonNull
  public final LinearLayout llLiveWindow;

  @NonNull
  public final Love2 love2;

  @NonNull
  public final ProgressBar pbLiveBuffering;

  @NonNull
  public final ProgressBar pbLiveLoading;

  @NonNull
  public final TXCloudVideoView playerLive;

  @NonNull
  public final RewardLayout rewardLayout;

  @NonNull
  public final RecyclerView rvLiveChat;

  @NonNull
  public final TextView tvLiveAnchorName;

  @NonNull
  public final TextView tvLiveBabyCount;

  @NonNull
  public final TextView tvLiveIntimacy;

  @NonNull
  public final TextView tvLiveLevelBadge;

  @NonNull
  public final TextView tvLiveLikeCount;

  @NonNull
  public final TextView tvLiveOnline;

  @NonNull
  public final TextView tvLiveRoomNo;

  @NonNull
  public final TextView tvLiveSpeak;

  @NonNull
  public final TextView tvLiveState;

  @NonNull
  public final TextView tvLiveWindowPrice1;

  @NonNull
  public final TextView tvLiveWindowPrice2;

  @NonNull
  public final TextView tvSpecialMsg;

  @NonNull
  public final View viewLiveBottomMask;

  /**
   * Private, so the only way in is bind (directly or through inflate), which calls this only after
   * every lookup succeeded; that is what lets every field be marked non-null.
   */
  private ActivityLiveRoomBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnLiveClose,
      @NonNull TextView btnLiveCollapse, @NonNull TextView btnLiveFollow,
      @NonNull FrameLayout btnLiveGift, @NonNull FrameLayout btnLiveGoods,
      @NonNull ImageView btnLiveMini, @NonNull FrameLayout btnLiveMore,
      @NonNull FrameLayout btnLivePraise, @NonNull TextView btnLiveRetry,
      @NonNull TextView btnLiveSend, @NonNull FrameLayout btnLiveShare,
      @NonNull DriftView dvLiveGivefive, @NonNull EditText etLiveChat,
      @NonNull ImageView ivLiveAnchor, @NonNull ImageView ivLivePlayHint,
      @NonNull ImageView ivLiveWindow1, @NonNull ImageView ivLiveWindow2,
      @NonNull View liveTouchLayer, @NonNull LinearLayout llLiveBottom,
      @NonNull LinearLayout llLiveHelp, @NonNull LinearLayout llLiveInput,
      @NonNull LinearLayout llLiveIntimacy, @NonNull LinearLayout llLivePraise,
      @NonNull LinearLayout llLiveRoomInfo, @NonNull FrameLayout llLiveRoot,
      @NonNull LinearLayout llLiveState, @NonNull LinearLayout llLiveTop,
      @NonNull LinearLayout llLiveWindow, @NonNull Love2 love2,
      @NonNull ProgressBar pbLiveBuffering, @NonNull ProgressBar pbLiveLoading,
      @NonNull TXCloudVideoView playerLive, @NonNull RewardLayout rewardLayout,
      @NonNull RecyclerView rvLiveChat, @NonNull TextView tvLiveAnchorName,
      @NonNull TextView tvLiveBabyCount, @NonNull TextView tvLiveIntimacy,
      @NonNull TextView tvLiveLevelBadge, @NonNull TextView tvLiveLikeCount,
      @NonNull TextView tvLiveOnline, @NonNull TextView tvLiveRoomNo,
      @NonNull TextView tvLiveSpeak, @NonNull TextView tvLiveState,
      @NonNull TextView tvLiveWindowPrice1, @NonNull TextView tvLiveWindowPrice2,
      @NonNull TextView tvSpecialMsg, @NonNull View viewLiveBottomMask) {
    this.rootView = rootView;
    this.btnLiveClose = btnLiveClose;
    this.btnLiveCollapse = btnLiveCollapse;
    this.btnLiveFollow = btnLiveFollow;
    this.btnLiveGift = btnLiveGift;
    this.btnLiveGoods = btnLiveGoods;
    this.btnLiveMini = btnLiveMini;
    this.btnLiveMore = btnLiveMore;
    this.btnLivePraise = btnLivePraise;
    this.btnLiveRetry = btnLiveRetry;
    this.btnLiveSend = btnLiveSend;
    this.btnLiveShare = btnLiveShare;
    this.dvLiveGivefive = dvLiveGivefive;
    this.etLiveChat = etLiveChat;
    this.ivLiveAnchor = ivLiveAnchor;
    this.ivLivePlayHint = ivLivePlayHint;
    this.ivLiveWindow1 = ivLiveWindow1;
    this.ivLiveWindow2 = ivLiveWindow2;
    this.liveTouchLayer = liveTouchLayer;
    this.llLiveBottom = llLiveBottom;
    this.llLiveHelp = llLiveHelp;
    this.llLiveInput = llLiveInput;
    this.llLiveIntimacy = llLiveIntimacy;
    this.llLivePraise = llLivePraise;
    this.llLiveRoomInfo = llLiveRoomInfo;
    this.llLiveRoot = llLiveRoot;
    this.llLiveState = llLiveState;
    this.llLiveTop = llLiveTop;
    this.llLiveWindow = llLiveWindow;
    this.love2 = love2;
    this.pbLiveBuffering = pbLiveBuffering;
    this.pbLiveLoading = pbLiveLoading;
    this.playerLive = playerLive;
    this.rewardLayout = rewardLayout;
    this.rvLiveChat = rvLiveChat;
    this.tvLiveAnchorName = tvLiveAnchorName;
    this.tvLiveBabyCount = tvLiveBabyCount;
    this.tvLiveIntimacy = tvLiveIntimacy;
    this.tvLiveLevelBadge = tvLiveLevelBadge;
    this.tvLiveLikeCount = tvLiveLikeCount;
    this.tvLiveOnline = tvLiveOnline;
    this.tvLiveRoomNo = tvLiveRoomNo;
    this.tvLiveSpeak = tvLiveSpeak;
    this.tvLiveState = tvLiveState;
    this.tvLiveWindowPrice1 = tvLiveWindowPrice1;
    this.tvLiveWindowPrice2 = tvLiveWindowPrice2;
    this.tvSpecialMsg = tvSpecialMsg;
    this.viewLiveBottomMask = viewLiveBottomMask;
  }

  /**
   * Returns the root view bind received, typed as FrameLayout because bind cast it to that type
   * before construction.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with no parent and no attach, so the root comes back
   * detached and its layout params are not resolved against any container.
   */
  @NonNull
  public static ActivityLiveRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed here even when attaching is requested, so the inflater only uses the parent
    // to build layout params; the attach is done separately below.
    View root = inflater.inflate(R.layout.activity_live_room, parent, false);
    // With attachToParent true and a null parent, the addView call throws NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so the returned object's root is already in the parent when
    // the caller gets it.
    return bind(root);
  }

  /**
   * Accepts any view but succeeds only if it is a FrameLayout holding every required child id; the
   * first absent id ends the search and causes an exception instead of a partial binding.
   */
  @NonNull
  public static ActivityLiveRoomBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when a lookup fails this still holds the id that was being
    // searched for and the error can name it.
    int id;
    // Any break out of this labeled block skips the return at its end and lands on the exception
    // code after it.
    missingId: {
      id = R.id.btnLiveClose;
      // The lookup searches the root's descendants for the id; the matched view is cast to the
      // declared local type on assignment, so a view with the right id but another class fails
      // with ClassCastException rather than a null.
      ImageView btnLiveClose = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveClose == null) {
        break missingId;
      }

      id = R.id.btnLiveCollapse;
      TextView btnLiveCollapse = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveCollapse == null) {
        break missingId;
      }

      id = R.id.btnLiveFollow;
      TextView btnLiveFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveFollow == null) {
        break missingId;
      }

      id = R.id.btnLiveGift;
      FrameLayout btnLiveGift = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveGift == null) {
        break missingId;
      }

      id = R.id.btnLiveGoods;
      FrameLayout btnLiveGoods = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveGoods == null) {
        break missingId;
      }

      id = R.id.btnLiveMini;
      ImageView btnLiveMini = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveMini == null) {
        break missingId;
      }

      id = R.id.btnLiveMore;
      FrameLayout btnLiveMore = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveMore == null) {
        break missingId;
      }

      id = R.id.btnLivePraise;
      FrameLayout btnLivePraise = ViewBindings.findChildViewById(rootView, id);
      if (btnLivePraise == null) {
        break missingId;
      }

      id = R.id.btnLiveRetry;
      TextView btnLiveRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveRetry == null) {
        break missingId;
      }

      id = R.id.btnLiveSend;
      TextView btnLiveSend = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveSend == null) {
        break missingId;
      }

      id = R.id.btnLiveShare;
      FrameLayout btnLiveShare = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveShare == null) {
        break missingId;
      }

      id = R.id.dvLiveGivefive;
      DriftView dvLiveGivefive = ViewBindings.findChildViewById(rootView, id);
      if (dvLiveGivefive == null) {
        break missingId;
      }

      id = R.id.etLiveChat;
      EditText etLiveChat = ViewBindings.findChildViewById(rootView, id);
      if (etLiveChat == null) {
        break missingId;
      }

      id = R.id.ivLiveAnchor;
      ImageView ivLiveAnchor = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveAnchor == null) {
        break missingId;
      }

      id = R.id.ivLivePlayHint;
      ImageView ivLivePlayHint = ViewBindings.findChildViewById(rootView, id);
      if (ivLivePlayHint == null) {
        break missingId;
      }

      id = R.id.ivLiveWindow1;
      ImageView ivLiveWindow1 = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveWindow1 == null) {
        break missingId;
      }

      id = R.id.ivLiveWindow2;
      ImageView ivLiveWindow2 = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveWindow2 == null) {
        break missingId;
      }

      // Declared as plain View, so any view type with this id is accepted.
      id = R.id.liveTouchLayer;
      View liveTouchLayer = ViewBindings.findChildViewById(rootView, id);
      if (liveTouchLayer == null) {
        break missingId;
      }

      id = R.id.llLiveBottom;
      LinearLayout llLiveBottom = ViewBindings.findChildViewById(rootView, id);
      if (llLiveBottom == null) {
        break missingId;
      }

      id = R.id.llLiveHelp;
      LinearLayout llLiveHelp = ViewBindings.findChildViewById(rootView, id);
      if (llLiveHelp == null) {
        break missingId;
      }

      id = R.id.llLiveInput;
      LinearLayout llLiveInput = ViewBindings.findChildViewById(rootView, id);
      if (llLiveInput == null) {
        break missingId;
      }

      id = R.id.llLiveIntimacy;
      LinearLayout llLiveIntimacy = ViewBindings.findChildViewById(rootView, id);
      if (llLiveIntimacy == null) {
        break missingId;
      }

      id = R.id.llLivePraise;
      LinearLayout llLivePraise = ViewBindings.findChildViewById(rootView, id);
      if (llLivePraise == null) {
        break missingId;
      }

      id = R.id.llLiveRoomInfo;
      LinearLayout llLiveRoomInfo = ViewBindings.findChildViewById(rootView, id);
      if (llLiveRoomInfo == null) {
        break missingId;
      }

      // No id lookup and no change to id: the root is taken as this field directly, and a root
      // that is not a FrameLayout throws ClassCastException here, ahead of the remaining lookups.
      FrameLayout llLiveRoot = (FrameLayout) rootView;

      id = R.id.llLiveState;
      LinearLayout llLiveState = ViewBindings.findChildViewById(rootView, id);
      if (llLiveState == null) {
        break missingId;
      }

      id = R.id.llLiveTop;
      LinearLayout llLiveTop = ViewBindings.findChildViewById(rootView, id);
      if (llLiveTop == null) {
        break missingId;
      }

      id = R.id.llLiveWindow;
      LinearLayout llLiveWindow = ViewBindings.findChildViewById(rootView, id);
      if (llLiveWindow == null) {
        break missingId;
      }

      id = R.id.love2;
      Love2 love2 = ViewBindings.findChildViewById(rootView, id);
      if (love2 == null) {
        break missingId;
      }

      id = R.id.pbLiveBuffering;
      ProgressBar pbLiveBuffering = ViewBindings.findChildViewById(rootView, id);
      if (pbLiveBuffering == null) {
        break missingId;
      }

      id = R.id.pbLiveLoading;
      ProgressBar pbLiveLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLiveLoading == null) {
        break missingId;
      }

      // The player view must be the exact library class or a subclass, because the assignment
      // casts the found view to TXCloudVideoView.
      id = R.id.playerLive;
      TXCloudVideoView playerLive = ViewBindings.findChildViewById(rootView, id);
      if (playerLive == null) {
        break missingId;
      }

      id = R.id.rewardLayout;
      RewardLayout rewardLayout = ViewBindings.findChildViewById(rootView, id);
      if (rewardLayout == null) {
        break missingId;
      }

      id = R.id.rvLiveChat;
      RecyclerView rvLiveChat = ViewBindings.findChildViewById(rootView, id);
      if (rvLiveChat == null) {
        break missingId;
      }

      id = R.id.tvLiveAnchorName;
      TextView tvLiveAnchorName = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveAnchorName == null) {
        break missingId;
      }

      id = R.id.tvLiveBabyCount;
      TextView tvLiveBabyCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveBabyCount == null) {
        break missingId;
      }

      id = R.id.tvLiveIntimacy;
      TextView tvLiveIntimacy = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveIntimacy == null) {
        break missingId;
      }

      id = R.id.tvLiveLevelBadge;
      TextView tvLiveLevelBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLevelBadge == null) {
        break missingId;
      }

      id = R.id.tvLiveLikeCount;
      TextView tvLiveLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLikeCount == null) {
        break missingId;
      }

      id = R.id.tvLiveOnline;
      TextView tvLiveOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveOnline == null) {
        break missingId;
      }

      id = R.id.tvLiveRoomNo;
      TextView tvLiveRoomNo = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveRoomNo == null) {
        break missingId;
      }

      id = R.id.tvLiveSpeak;
      TextView tvLiveSpeak = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveSpeak == null) {
        break missingId;
      }

      id = R.id.tvLiveState;
      TextView tvLiveState = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveState == null) {
        break missingId;
      }

      id = R.id.tvLiveWindowPrice1;
      TextView tvLiveWindowPrice1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveWindowPrice1 == null) {
        break missingId;
      }

      id = R.id.tvLiveWindowPrice2;
      TextView tvLiveWindowPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveWindowPrice2 == null) {
        break missingId;
      }

      id = R.id.tvSpecialMsg;
      TextView tvSpecialMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecialMsg == null) {
        break missingId;
      }

      // Last check; getting past it means every required child was found.
      id = R.id.viewLiveBottomMask;
      View viewLiveBottomMask = ViewBindings.findChildViewById(rootView, id);
      if (viewLiveBottomMask == null) {
        break missingId;
      }

      // The root appears here twice, once cast for the root field and once already cast as
      // llLiveRoot, so both fields hold the same object.
      return new ActivityLiveRoomBinding((FrameLayout) rootView, btnLiveClose, btnLiveCollapse,
          btnLiveFollow, btnLiveGift, btnLiveGoods, btnLiveMini, btnLiveMore, btnLivePraise,
          btnLiveRetry, btnLiveSend, btnLiveShare, dvLiveGivefive, etLiveChat, ivLiveAnchor,
          ivLivePlayHint, ivLiveWindow1, ivLiveWindow2, liveTouchLayer, llLiveBottom, llLiveHelp,
          llLiveInput, llLiveIntimacy, llLivePraise, llLiveRoomInfo, llLiveRoot, llLiveState,
          llLiveTop, llLiveWindow, love2, pbLiveBuffering, pbLiveLoading, playerLive, rewardLayout,
          rvLiveChat, tvLiveAnchorName, tvLiveBabyCount, tvLiveIntimacy, tvLiveLevelBadge,
          tvLiveLikeCount, tvLiveOnline, tvLiveRoomNo, tvLiveSpeak, tvLiveState, tvLiveWindowPrice1,
          tvLiveWindowPrice2, tvSpecialMsg, viewLiveBottomMask);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full name, for
    // example a missing tvLiveOnline makes the message end in the package name followed by
    // ":id/tvLiveOnline".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as NullPointerException, so callers catching only other exception
    // types will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
