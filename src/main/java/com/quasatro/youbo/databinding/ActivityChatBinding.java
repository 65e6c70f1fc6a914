/*
 * Binds the chat screen's layout to typed view references. `inflate` builds the tree from
 * `R.layout.activity_chat`, `bind` finds every required descendant by resource id, and the private
 * constructor stores them in public final fields. Both `inflate` overloads end in `bind`, so every
 * entry point shares one lookup path and one failure mode. Lookups run in a fixed order inside a
 * labeled block, and the first id that finds no view ends the block. That id becomes a resource
 * name in the thrown `NullPointerException`. The emoji panel and the quote view are wrapped in
 * their own binding classes rather than stored as raw views.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.WaveformView;

/**
 * An instance exists only after `bind` has found every required view, so each field filled by a
 * direct lookup is non-null for the object's whole life.
 */
public final class ActivityChatBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by `getRoot`. It is private, while `rootLayout` exposes the
   * same object publicly.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each field below is assigned once in the constructor and never reassigned. Its declared type
   * is the type the lookup in `bind` casts to.
   */
  @NonNull
  public final TextView announcementBanner;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnCancelSend;

  @NonNull
  public final ImageButton btnHeaderVideoCall;

  @NonNull
  public final ImageButton btnHeaderVoiceCall;

  @NonNull
  public final TextView btnOtherMessages;

  @NonNull
  public final TextView btnPendingInviteAccept;

  @NonNull
  public final TextView btnPendingInviteHangup;

  @NonNull
  public final Button btnReleaseToSend;

  /**
   * Declared as `MaterialButton`, so the view at `R.id.btnSelectToHere` must be that class or a
   * subclass. A plain `Button` there fails `bind` with a `ClassCastException` at the lookup.
   */
  @NonNull
  public final MaterialButton btnSelectToHere;

  @NonNull
  public final ImageButton btnSettings;

  @NonNull
  public final FrameLayout btnSettingsContainer;

  @NonNull
  public final ImageButton buttonEmoji;

  /**
   * Declared as `LinearLayout`, not a button type, so callers attach click handling to the
   * container found at `R.id.buttonFile`.
   */
  @NonNull
  public final LinearLayout buttonFile;

  @NonNull
  public final LinearLayout buttonFortuneBag;

  @NonNull
  public final LinearLayout buttonGallery;

  /**
   * Typed as `Button`, so the view at `R.id.buttonHoldToTalk` must be a `Button` or subclass; any
   * other class makes `bind` throw `ClassCastException`.
   */
  @NonNull
  public final Button buttonHoldToTalk;

  @NonNull
  public final LinearLayout buttonLocation;

  @NonNull
  public final LinearLayout buttonLocationMessage;

  @NonNull
  public final ImageButton buttonMicrophone;

  @NonNull
  public final ImageButton buttonMore;

  @NonNull
  public final LinearLayout buttonPhoto;

  @NonNull
  public final Button buttonSend;

  @NonNull
  public final ImageView chatBackgroundImage;

  @NonNull
  public final RelativeLayout chatContentContainer;

  @NonNull
  public final LinearLayout chatTopBannerStack;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final EditText editTextMessage;

  /**
   * Holds the result of `EmojiPanelBinding.bind` on the view at `R.id.emojiPanel`, not the view
   * itself. Children of the panel are reached through this object.
   */
  @NonNull
  public final EmojiPanelBinding emojiPanel;

  @NonNull
  public final FrameLayout flEncryptPill;

  @NonNull
  public final FrameLayout flHeaderAvatar;

  @NonNull
  public final ImageView floatingBall;

  @NonNull
  public final LinearLayout headerCallCluster;

  @NonNull
  public final ImageView ivHeaderAvatar;

  @NonNull
  public final ImageView ivMuteIcon;

  @NonNull
  public final ImageView ivRealNameIcon;

  @NonNull
  public final ImageView ivTitleGender;

  @NonNull
  public final LinearLayout layoutInput;

  @NonNull
  public final LinearLayout layoutInputContainer;

  @NonNull
  public final LinearLayout layoutVideoCall;

  @NonNull
  public final LinearLayout leftHeaderCluster;

  @NonNull
  public final LinearLayout llEncryptPill;

  @NonNull
  public final LinearLayout llGroupMuteBanner;

  @NonNull
  public final LinearLayout llSubtitleRow;

  @NonNull
  public final TextView pendingApprovalBanner;

  @NonNull
  public final LinearLayout pendingInviteBanner;

  @NonNull
  public final ProgressBar progressBarLoading;

  /**
   * Like `emojiPanel`, this is a nested binding made from the view at `R.id.quoteView`, so the
   * quote view's own children are reached through it.
   */
  @NonNull
  public final MessageQuoteViewBinding quoteView;

  @NonNull
  public final TextView recordCountdownText;

  @NonNull
  public final FrameLayout recordOverlay;

  @NonNull
  public final LinearLayout recordOverlayBottomArea;

  @NonNull
  public final LinearLayout recordOverlayCancelArea;

  @NonNull
  public final LinearLayout recordStatusContainer;

  /**
   * Typed as the app's `WaveformView`, so the layout must place that class at
   * `R.id.recordStatusIcon`, or the typed assignment in `bind` fails.
   */
  @NonNull
  public final WaveformView recordStatusIcon;

  @NonNull
  public final TextView recordStatusText;

  /**
   * Only the `RecyclerView` reference is stored here. This class sets no adapter or layout manager
   * on it.
   */
  @NonNull
  public final RecyclerView recyclerViewMessages;

  /**
   * `bind` fills this from the root view itself, not from a lookup, so it is the same object as
   * `rootView` and as what `getRoot` returns.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final LinearLayout rowRealNameTag;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final TextView tvAddFriendTag;

  @NonNull
  public final TextView tvAiCompanionTag;

  @NonNull
  public final TextView tvCompanionPartnerTag;

  @NonNull
  public final TextView tvFriendTag;

  @NonNull
  public final TextView tvGroupMemberTag;

  @NonNull
  public final TextView tvHeaderAvatarText;

  @NonNull
  public final TextView tvHistoryHiddenHint;

  @NonNull
  public final TextView tvInputHint;

  @NonNull
  public final TextView tvNewMessageTip;

  @NonNull
  public final TextView tvPeerTypingTip;

  @NonNull
  public final TextView tvPendingInviteHint;

  @NonNull
  public final TextView tvRealNameTag;

  @NonNull
  public final TextView tvScreenshotNoticeTag;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvZodiacTag;

  /**
   * Private, so instances come only from `bind`. Parameters follow field order, and each is stored
   * unchanged with no checks of its own.
   */
  private ActivityChatBinding(@NonNull FrameLayout rootView, @NonNull TextView announcementBanner,
      @NonNull ImageButton btnBack, @NonNull Button btnCancelSend,
      @NonNull ImageButton btnHeaderVideoCall, @NonNull ImageButton btnHeaderVoiceCall,
      @NonNull TextView btnOtherMessages, @NonNull TextView btnPendingInviteAccept,
      @NonNull TextView btnPendingInviteHangup, @NonNull Button btnReleaseToSend,
      @NonNull MaterialButton btnSelectToHere, @NonNull ImageButton btnSettings,
      @NonNull FrameLayout btnSettingsContainer, @NonNull ImageButton buttonEmoji,
      @NonNull LinearLayout buttonFile, @NonNull LinearLayout buttonFortuneBag,
      @NonNull LinearLayout buttonGallery, @NonNull Button buttonHoldToTalk,
      @NonNull LinearLayout buttonLocation, @NonNull LinearLayout buttonLocationMessage,
      @NonNull ImageButton buttonMicrophone, @NonNull ImageButton buttonMore,
      @NonNull LinearLayout buttonPhoto, @NonNull Button buttonSend,
      @NonNull ImageView chatBackgroundImage, @NonNull RelativeLayout chatContentContainer,
      @NonNull LinearLayout chatTopBannerStack, @NonNull LinearLayout contentContainer,
      @NonNull EditText editTextMessage, @NonNull EmojiPanelBinding emojiPanel,
      @NonNull FrameLayout flEncryptPill, @NonNull FrameLayout flHeaderAvatar,
      @NonNull ImageView floatingBall, @NonNull LinearLayout headerCallCluster,
      @NonNull ImageView ivHeaderAvatar, @NonNull ImageView ivMuteIcon,
      @NonNull ImageView ivRealNameIcon, @NonNull ImageView ivTitleGender,
      @NonNull LinearLayout layoutInput, @NonNull LinearLayout layoutInputContainer,
      @NonNull LinearLayout layoutVideoCall, @NonNull LinearLayout leftHeaderCluster,
      @NonNull LinearLayout llEncryptPill, @NonNull LinearLayout llGroupMuteBanner,
      @NonNull LinearLayout llSubtitleRow, @NonNull TextView pendingApprovalBanner,
      @NonNull LinearLayout pendingInviteBanner, @NonNull ProgressBar progressBarLoading,
      @NonNull MessageQuoteViewBinding quoteView, @NonNull TextView recordCountdownText,
      @NonNull FrameLayout recordOverlay, @NonNull LinearLayout recordOverlayBottomArea,
      @NonNull LinearLayout recordOverlayCancelArea, @NonNull LinearLayout recordStatusContainer,
      @NonNull WaveformView recordStatusIcon, @NonNull TextView recordStatusText,
      @NonNull RecyclerView recyclerViewMessages, @NonNull FrameLayout rootLayout,
      @NonNull LinearLayout rowRealNameTag, @NonNull LinearLayout titleContainer,
      @NonNull TextView tvAddFriendTag, @NonNull TextView tvAiCompanionTag,
      @NonNull TextView tvCompanionPartnerTag, @NonNull TextView tvFriendTag,
      @NonNull TextView tvGroupMemberTag, @NonNull TextView tvHeaderAvatarText,
      @NonNull TextView tvHistoryHiddenHint, @NonNull TextView tvInputHint,
      @NonNull TextView tvNewMessageTip, @NonNull TextView tvPeerTypingTip,
      @NonNull TextView tvPendingInviteHint, @NonNull TextView tvRealNameTag,
      @NonNull TextView tvScreenshotNoticeTag, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle, @NonNull TextView tvZodiacTag) {
    // `rootView` and `rootLayout` arrive as separate arguments, but `bind` passes the same
    // `FrameLayout` for both.
    this.rootView = rootView;
    this.announcementBanner = announcementBanner;
    this.btnBack = btnBack;
    this.btnCancelSend = btnCancelSend;
    this.btnHeaderVideoCall = btnHeaderVideoCall;
    this.btnHeaderVoiceCall = btnHeaderVoiceCall;
    this.btnOtherMessages = btnOtherMessages;
    this.btnPendingInviteAccept = btnPendingInviteAccept;
    this.btnPendingInviteHangup = btnPendingInviteHangup;
    this.btnReleaseToSend = btnReleaseToSend;
    this.btnSelectToHere = btnSelectToHere;
    this.btnSettings = btnSettings;
    this.btnSettingsContainer = btnSettingsContainer;
    this.buttonEmoji = buttonEmoji;
    this.buttonFile = buttonFile;
    this.buttonFortuneBag = buttonFortuneBag;
    this.buttonGallery = buttonGallery;
    this.buttonHoldToTalk = buttonHoldToTalk;
    this.buttonLocation = buttonLocation;
    this.buttonLocationMessage = buttonLocationMessage;
    this.buttonMicrophone = buttonMicrophone;
    this.buttonMore = buttonMore;
    this.buttonPhoto = buttonPhoto;
    this.buttonSend = buttonSend;
    this.chatBackgroundImage = chatBackgroundImage;
    this.chatContentContainer = chatContentContainer;
    this.chatTopBannerStack = chatTopBannerStack;
    this.contentContainer = contentContainer;
    this.editTextMessage = editTextMessage;
    // Stores the nested binding, not the raw panel view looked up in `bind`.
    this.emojiPanel = emojiPanel;
    this.flEncryptPill = flEncryptPill;
    this.flHeaderAvatar = flHeaderAvatar;
    this.floatingBall = floatingBall;
    this.headerCallCluster = headerCallCluster;
    this.ivHeaderAvatar = ivHeaderAvatar;
    this.ivMuteIcon = ivMuteIcon;
    this.ivRealNameIcon = ivRealNameIcon;
    this.ivTitleGender = ivTitleGender;
    this.layoutInput = layoutInput;
    this.layoutInputContainer = layoutInputContainer;
    this.layoutVideoCall = layoutVideoCall;
    this.leftHeaderCluster = leftHeaderCluster;
    this.llEncryptPill = llEncryptPill;
    this.llGroupMuteBanner = llGroupMuteBanner;
    this.llSubtitleRow = llSubtitleRow;
    this.pendingApprovalBanner = pendingApprovalBanner;
    this.pendingInviteBanner = pendingInviteBanner;
    this.progressBarLoading = progressBarLoading;
    // Nested binding as well; the raw quote view itself is not kept in any field.
    this.quoteView = quoteView;
    this.recordCountdownText = recordCountdownText;
    this.recordOverlay = recordOverlay;
    this.recordOverlayBottomArea = recordOverlayBottomArea;
    this.recordOverlayCancelArea = recordOverlayCancelArea;
    this.recordStatusContainer = recordStatusContainer;
    this.recordStatusIcon = recordStatusIcon;
    this.recordStatusText = recordStatusText;
    this.recyclerViewMessages = recyclerViewMessages;
    // Same object as `rootView`; assigning one does not copy the view tree.
    this.rootLayout = rootLayout;
    this.rowRealNameTag = rowRealNameTag;
    this.titleContainer = titleContainer;
    this.tvAddFriendTag = tvAddFriendTag;
    this.tvAiCompanionTag = tvAiCompanionTag;
    this.tvCompanionPartnerTag = tvCompanionPartnerTag;
    this.tvFriendTag = tvFriendTag;
    this.tvGroupMemberTag = tvGroupMemberTag;
    this.tvHeaderAvatarText = tvHeaderAvatarText;
    this.tvHistoryHiddenHint = tvHistoryHiddenHint;
    this.tvInputHint = tvInputHint;
    this.tvNewMessageTip = tvNewMessageTip;
    this.tvPeerTypingTip = tvPeerTypingTip;
    this.tvPendingInviteHint = tvPendingInviteHint;
    this.tvRealNameTag = tvRealNameTag;
    this.tvScreenshotNoticeTag = tvScreenshotNoticeTag;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.tvZodiacTag = tvZodiacTag;
  }

  /**
   * Satisfies `ViewBinding` and narrows its `View` return type to `FrameLayout`, giving the root
   * passed to `bind`.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as `inflate(inflater, null, false)`. With no parent, the inflated root is detached, and
   * `LayoutInflater` makes no `LayoutParams` for it from its layout attributes.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates `R.layout.activity_chat` and binds it. When `attachToParent` is true, `parent` must
   * be non-null, since `parent.addView` is then called on it.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes `false` for attachment, so this returns the layout's own root, not
    // `parent`. A non-null `parent` still supplies the `LayoutParams` for that root.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    // Adding after inflation ends in the same tree as inflating attached, while `root` keeps
    // pointing at the new layout so `bind` gets the right view.
    if (attachToParent) {
      parent.addView(root);
    }
    // `bind` runs after any attachment, so if a required view is missing, the exception propagates
    // with the new tree already added to `parent`.
    return bind(root);
  }

  /**
   * Finds each required view beneath `rootView` and builds the binding. `rootView` must be a
   * `FrameLayout` whose descendants carry every id, else a `ClassCastException` or
   * `NullPointerException` ends the call.
   */
  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the failure code after it can still read the last id
    // tried.
    int id;
    // `break missingId` jumps past the block's `return` to the error code. Falling off the block's
    // end cannot happen, because its last statement returns.
    missingId: {
      id = R.id.announcementBanner;
      // `findChildViewById` searches the children of `rootView` and their subtrees, never
      // `rootView` itself. The result is cast to the local's type on assignment, so a wrong view
      // class here throws `ClassCastException` rather than breaking.
      TextView announcementBanner = ViewBindings.findChildViewById(rootView, id);
      if (announcementBanner == null) {
        // If `announcementBanner` is absent, the block exits with `id` still equal to
        // `R.id.announcementBanner`, and the error message names `announcementBanner`. Every later
        // check works the same way with its own id.
        break missingId;
      }

      // Lookup order only decides which id gets reported when several are missing: the earliest in
      // this sequence wins.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // If both `btnBack` and `btnCancelSend` were missing, the check above would already have
      // broken out, so only `btnBack` would appear in the message.
      id = R.id.btnCancelSend;
      Button btnCancelSend = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSend == null) {
        break missingId;
      }

      id = R.id.btnHeaderVideoCall;
      ImageButton btnHeaderVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (btnHeaderVideoCall == null) {
        break missingId;
      }

      id = R.id.btnHeaderVoiceCall;
      ImageButton btnHeaderVoiceCall = ViewBindings.findChildViewById(rootView, id);
      if (btnHeaderVoiceCall == null) {
        break missingId;
      }

      id = R.id.btnOtherMessages;
      TextView btnOtherMessages = ViewBindings.findChildViewById(rootView, id);
      if (btnOtherMessages == null) {
        break missingId;
      }

      id = R.id.btnPendingInviteAccept;
      TextView btnPendingInviteAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnPendingInviteAccept == null) {
        break missingId;
      }

      id = R.id.btnPendingInviteHangup;
      TextView btnPendingInviteHangup = ViewBindings.findChildViewById(rootView, id);
      if (btnPendingInviteHangup == null) {
        break missingId;
      }

      id = R.id.btnReleaseToSend;
      Button btnReleaseToSend = ViewBindings.findChildViewById(rootView, id);
      if (btnReleaseToSend == null) {
        break missingId;
      }

      // Requires the Material components `MaterialButton` class at this id. A framework `Button`
      // would fail the typed assignment, not the null check.
      id = R.id.btnSelectToHere;
      MaterialButton btnSelectToHere = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectToHere == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      ImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btnSettingsContainer;
      FrameLayout btnSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsContainer == null) {
        break missingId;
      }

      id = R.id.buttonEmoji;
      ImageButton buttonEmoji = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmoji == null) {
        break missingId;
      }

      id = R.id.buttonFile;
      LinearLayout buttonFile = ViewBindings.findChildViewById(rootView, id);
      if (buttonFile == null) {
        break missingId;
      }

      id = R.id.buttonFortuneBag;
      LinearLayout buttonFortuneBag = ViewBindings.findChildViewById(rootView, id);
      if (buttonFortuneBag == null) {
        break missingId;
      }

      id = R.id.buttonGallery;
      LinearLayout buttonGallery = ViewBindings.findChildViewById(rootView, id);
      if (buttonGallery == null) {
        break missingId;
      }

      // A view with this id that is not a `Button` fails here with a cast error, before any later
      // id is examined.
      id = R.id.buttonHoldToTalk;
      Button buttonHoldToTalk = ViewBindings.findChildViewById(rootView, id);
      if (buttonHoldToTalk == null) {
        break missingId;
      }

      id = R.id.buttonLocation;
      LinearLayout buttonLocation = ViewBindings.findChildViewById(rootView, id);
      if (buttonLocation == null) {
        break missingId;
      }

      id = R.id.buttonLocationMessage;
      LinearLayout buttonLocationMessage = ViewBindings.findChildViewById(rootView, id);
      if (buttonLocationMessage == null) {
        break missingId;
      }

      id = R.id.buttonMicrophone;
      ImageButton buttonMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (buttonMicrophone == null) {
        break missingId;
      }

      id = R.id.buttonMore;
      ImageButton buttonMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonMore == null) {
        break missingId;
      }

      id = R.id.buttonPhoto;
      LinearLayout buttonPhoto = ViewBindings.findChildViewById(rootView, id);
      if (buttonPhoto == null) {
        break missingId;
      }

      id = R.id.buttonSend;
      Button buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.chatBackgroundImage;
      ImageView chatBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (chatBackgroundImage == null) {
        break missingId;
      }

      id = R.id.chatContentContainer;
      RelativeLayout chatContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatContentContainer == null) {
        break missingId;
      }

      id = R.id.chatTopBannerStack;
      LinearLayout chatTopBannerStack = ViewBindings.findChildViewById(rootView, id);
      if (chatTopBannerStack == null) {
        break missingId;
      }

      // The layout id is `content_container` while the local and field are `contentContainer`. A
      // missing-view message shows the id's resource name, so it would read `content_container`.
      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // Cast to `EditText`, so a subclass of `EditText` at this id is accepted, but a plain
      // `TextView` is not.
      id = R.id.editTextMessage;
      EditText editTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (editTextMessage == null) {
        break missingId;
      }

      id = R.id.emojiPanel;
      // Looked up as a plain `View` because only its binding is kept. The null check must come
      // before the nested bind, which receives this view as its root.
      View emojiPanel = ViewBindings.findChildViewById(rootView, id);
      if (emojiPanel == null) {
        break missingId;
      }
      // `EmojiPanelBinding.bind` runs in the middle of the sequence, so any exception it throws
      // propagates from here before any later id is checked.
      EmojiPanelBinding binding_emojiPanel = EmojiPanelBinding.bind(emojiPanel);

      id = R.id.flEncryptPill;
      FrameLayout flEncryptPill = ViewBindings.findChildViewById(rootView, id);
      if (flEncryptPill == null) {
        break missingId;
      }

      id = R.id.flHeaderAvatar;
      FrameLayout flHeaderAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flHeaderAvatar == null) {
        break missingId;
      }

      id = R.id.floatingBall;
      ImageView floatingBall = ViewBindings.findChildViewById(rootView, id);
      if (floatingBall == null) {
        break missingId;
      }

      id = R.id.headerCallCluster;
      LinearLayout headerCallCluster = ViewBindings.findChildViewById(rootView, id);
      if (headerCallCluster == null) {
        break missingId;
      }

      id = R.id.ivHeaderAvatar;
      ImageView ivHeaderAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderAvatar == null) {
        break missingId;
      }

      id = R.id.ivMuteIcon;
      ImageView ivMuteIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMuteIcon == null) {
        break missingId;
      }

      id = R.id.ivRealNameIcon;
      ImageView ivRealNameIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRealNameIcon == null) {
        break missingId;
      }

      id = R.id.ivTitleGender;
      ImageView ivTitleGender = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleGender == null) {
        break missingId;
      }

      // `layoutInput` and `layoutInputContainer` are separate lookups. Each must be present, and
      // neither is derived from the other.
      id = R.id.layoutInput;
      LinearLayout layoutInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutInput == null) {
        break missingId;
      }

      id = R.id.layoutInputContainer;
      LinearLayout layoutInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutInputContainer == null) {
        break missingId;
      }

      id = R.id.layoutVideoCall;
      LinearLayout layoutVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoCall == null) {
        break missingId;
      }

      id = R.id.leftHeaderCluster;
      LinearLayout leftHeaderCluster = ViewBindings.findChildViewById(rootView, id);
      if (leftHeaderCluster == null) {
        break missingId;
      }

      id = R.id.llEncryptPill;
      LinearLayout llEncryptPill = ViewBindings.findChildViewById(rootView, id);
      if (llEncryptPill == null) {
        break missingId;
      }

      id = R.id.llGroupMuteBanner;
      LinearLayout llGroupMuteBanner = ViewBindings.findChildViewById(rootView, id);
      if (llGroupMuteBanner == null) {
        break missingId;
      }

      id = R.id.llSubtitleRow;
      LinearLayout llSubtitleRow = ViewBindings.findChildViewById(rootView, id);
      if (llSubtitleRow == null) {
        break missingId;
      }

      id = R.id.pendingApprovalBanner;
      TextView pendingApprovalBanner = ViewBindings.findChildViewById(rootView, id);
      if (pendingApprovalBanner == null) {
        break missingId;
      }

      id = R.id.pendingInviteBanner;
      LinearLayout pendingInviteBanner = ViewBindings.findChildViewById(rootView, id);
      if (pendingInviteBanner == null) {
        break missingId;
      }

      // Typed as `ProgressBar`. Its visibility and progress are left as the layout defines them;
      // this class never changes them.
      id = R.id.progressBarLoading;
      ProgressBar progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      id = R.id.quoteView;
      // Looked up as a plain `View` for the same reason as `emojiPanel`: only the nested binding
      // built from it is stored.
      View quoteView = ViewBindings.findChildViewById(rootView, id);
      if (quoteView == null) {
        break missingId;
      }
      // As with the emoji panel, an exception from this nested bind propagates immediately, ahead
      // of the remaining lookups.
      MessageQuoteViewBinding binding_quoteView = MessageQuoteViewBinding.bind(quoteView);

      id = R.id.recordCountdownText;
      TextView recordCountdownText = ViewBindings.findChildViewById(rootView, id);
      if (recordCountdownText == null) {
        break missingId;
      }

      id = R.id.recordOverlay;
      FrameLayout recordOverlay = ViewBindings.findChildViewById(rootView, id);
      if (recordOverlay == null) {
        break missingId;
      }

      id = R.id.recordOverlayBottomArea;
      LinearLayout recordOverlayBottomArea = ViewBindings.findChildViewById(rootView, id);
      if (recordOverlayBottomArea == null) {
        break missingId;
      }

      id = R.id.recordOverlayCancelArea;
      LinearLayout recordOverlayCancelArea = ViewBindings.findChildViewById(rootView, id);
      if (recordOverlayCancelArea == null) {
        break missingId;
      }

      id = R.id.recordStatusContainer;
      LinearLayout recordStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordStatusContainer == null) {
        break missingId;
      }

      id = R.id.recordStatusIcon;
      // Assignment to `WaveformView` casts the found view, so the layout must declare that exact
      // class or a subclass at `R.id.recordStatusIcon`.
      WaveformView recordStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (recordStatusIcon == null) {
        break missingId;
      }

      id = R.id.recordStatusText;
      TextView recordStatusText = ViewBindings.findChildViewById(rootView, id);
      if (recordStatusText == null) {
        break missingId;
      }

      // The message list is the last lookup before the root cast. All views checked up to here
      // must exist before a non-`FrameLayout` root is detected.
      id = R.id.recyclerViewMessages;
      RecyclerView recyclerViewMessages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewMessages == null) {
        break missingId;
      }

      // The root is cast rather than looked up, since `findChildViewById` only searches
      // descendants. A root that is not a `FrameLayout` throws `ClassCastException` here, reached
      // only after every earlier lookup succeeded.
      FrameLayout rootFrameLayout = (FrameLayout) rootView;

      // Lookups resume after the cast, so a missing id from here on is reported only when the root
      // is already known to be a `FrameLayout`.
      id = R.id.rowRealNameTag;
      LinearLayout rowRealNameTag = ViewBindings.findChildViewById(rootView, id);
      if (rowRealNameTag == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // The tag views from here to the end are all `TextView` lookups. Each follows the same
      // break-on-null rule, and each can be the id named in the error.
      id = R.id.tvAddFriendTag;
      TextView tvAddFriendTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAddFriendTag == null) {
        break missingId;
      }

      id = R.id.tvAiCompanionTag;
      TextView tvAiCompanionTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAiCompanionTag == null) {
        break missingId;
      }

      id = R.id.tvCompanionPartnerTag;
      TextView tvCompanionPartnerTag = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanionPartnerTag == null) {
        break missingId;
      }

      id = R.id.tvFriendTag;
      TextView tvFriendTag = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendTag == null) {
        break missingId;
      }

      id = R.id.tvGroupMemberTag;
      TextView tvGroupMemberTag = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupMemberTag == null) {
        break missingId;
      }

      id = R.id.tvHeaderAvatarText;
      TextView tvHeaderAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderAvatarText == null) {
        break missingId;
      }

      id = R.id.tvHistoryHiddenHint;
      TextView tvHistoryHiddenHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryHiddenHint == null) {
        break missingId;
      }

      id = R.id.tvInputHint;
      TextView tvInputHint = ViewBindings.findChildViewById(rootView, id);
      if (tvInputHint == null) {
        break missingId;
      }

      id = R.id.tvNewMessageTip;
      TextView tvNewMessageTip = ViewBindings.findChildViewById(rootView, id);
      if (tvNewMessageTip == null) {
        break missingId;
      }

      id = R.id.tvPeerTypingTip;
      TextView tvPeerTypingTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerTypingTip == null) {
        break missingId;
      }

      id = R.id.tvPendingInviteHint;
      TextView tvPendingInviteHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingInviteHint == null) {
        break missingId;
      }

      id = R.id.tvRealNameTag;
      TextView tvRealNameTag = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameTag == null) {
        break missingId;
      }

      id = R.id.tvScreenshotNoticeTag;
      TextView tvScreenshotNoticeTag = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenshotNoticeTag == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Last required lookup. Passing this check means every view field and both nested bindings
      // are available for the constructor.
      id = R.id.tvZodiacTag;
      TextView tvZodiacTag = ViewBindings.findChildViewById(rootView, id);
      if (tvZodiacTag == null) {
        break missingId;
      }

      // Reached only when nothing was missing. `rootView` is cast again for the private field, and
      // `rootFrameLayout` fills `rootLayout`, so both fields hold the same object.
      return new ActivityChatBinding((FrameLayout) rootView, announcementBanner, btnBack,
          btnCancelSend, btnHeaderVideoCall, btnHeaderVoiceCall, btnOtherMessages,
          btnPendingInviteAccept, btnPendingInviteHangup, btnReleaseToSend, btnSelectToHere,
          btnSettings, btnSettingsContainer, buttonEmoji, buttonFile, buttonFortuneBag, buttonGallery,
          buttonHoldToTalk, buttonLocation, buttonLocationMessage, buttonMicrophone, buttonMore,
          buttonPhoto, buttonSend, chatBackgroundImage, chatContentContainer, chatTopBannerStack,
          contentContainer, editTextMessage, binding_emojiPanel, flEncryptPill, flHeaderAvatar,
          floatingBall, headerCallCluster, ivHeaderAvatar, ivMuteIcon, ivRealNameIcon, ivTitleGender,
          layoutInput, layoutInputContainer, layoutVideoCall, leftHeaderCluster, llEncryptPill,
          llGroupMuteBanner, llSubtitleRow, pendingApprovalBanner, pendingInviteBanner,
          progressBarLoading, binding_quoteView, recordCountdownText, recordOverlay,
          recordOverlayBottomArea, recordOverlayCancelArea, recordStatusContainer, recordStatusIcon,
          recordStatusText, recyclerViewMessages, rootFrameLayout, rowRealNameTag, titleContainer,
          tvAddFriendTag, tvAiCompanionTag, tvCompanionPartnerTag, tvFriendTag, tvGroupMemberTag,
          tvHeaderAvatarText, tvHistoryHiddenHint, tvInputHint, tvNewMessageTip, tvPeerTypingTip,
          tvPendingInviteHint, tvRealNameTag, tvScreenshotNoticeTag, tvSubtitle, tvTitle,
          tvZodiacTag);
    }
    // Only reachable through a `break`. `getResourceName` returns the full package:type/entry
    // form, so a missing `tvTitle` gives a name ending in `id/tvTitle`.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is thrown as an exception rather than returned as null, which keeps the
    // `@NonNull` contract of `bind` and of both `inflate` overloads that call it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
