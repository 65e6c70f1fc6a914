/*
 * Binds one inflated sent-message row layout to typed references to its child views, so callers
 * reach each widget through a field instead of repeated lookups. Both inflate overloads turn the
 * layout resource into a view tree and pass its root to bind. bind looks up every expected child
 * by id, in a fixed order, under that root. Only when every lookup succeeds is the private
 * constructor called, storing the root and each child in final fields that never change
 * afterwards. A single missing child aborts the whole bind with a NullPointerException naming that
 * child's id, so a partly filled binding is never returned.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.VoiceWaveformView;

/**
 * Holds one reference per child view of the row. Every field is final and set once in the
 * constructor, so a binding stays tied to the one view tree it was built from. To point at a
 * different tree, a new binding must be made through bind or inflate.
 */
public final class ItemMessageSentBinding implements ViewBinding {
  /**
   * Root of the tree, kept private and exposed only through getRoot. bind obtains it by casting
   * the view it was given, so it is the same object the caller passed in, not a copy.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field below is marked NonNull, and bind makes that hold: a binding is returned
   * only after each lookup has yielded a view. Callers therefore need no null checks on any field,
   * and each field stays fixed for the life of the binding.
   */
  @NonNull
  public final FrameLayout audioContainer;

  @NonNull
  public final ImageView avatarImage;

  /**
   * An ImageButton, so it takes both an image drawable and click handling; nothing in this class
   * attaches a listener, so callers must set one themselves.
   */
  @NonNull
  public final ImageButton btnPlayPause;

  @NonNull
  public final LinearLayout bubbleLayout;

  @NonNull
  public final LinearLayout cardContainer;

  /**
   * Declared as plain View, so only View methods such as visibility and background are reachable
   * through this field without a cast.
   */
  @NonNull
  public final View cardDivider;

  /**
   * A CheckBox keeps its checked state inside the widget itself; this binding stores no copy of
   * that state, so callers must set it themselves every time they fill the row.
   */
  @NonNull
  public final CheckBox cbMultiSelect;

  @NonNull
  public final FrameLayout emojiContainer;

  @NonNull
  public final LinearLayout fileContainer;

  @NonNull
  public final ImageView fileIcon;

  @NonNull
  public final FrameLayout fileIconWrap;

  @NonNull
  public final LinearLayout fortuneBagCard;

  @NonNull
  public final LinearLayout giftStatusBadge;

  @NonNull
  public final LinearLayout groupSolitaireContainer;

  @NonNull
  public final ImageView ivBubbleTail;

  @NonNull
  public final ImageView ivCardAvatar;

  @NonNull
  public final ImageView ivEmojiImage;

  @NonNull
  public final ImageView ivFortuneBagIcon;

  @NonNull
  public final ImageView ivLiveCardCover;

  /**
   * Typed as plain View like cardDivider, so only general View methods apply through this field.
   */
  @NonNull
  public final View ivLiveCardCoverMask;

  /**
   * Also a plain View; no image or text methods are available through this field.
   */
  @NonNull
  public final View ivLiveCardDot;

  @NonNull
  public final ImageView ivLocationMap;

  @NonNull
  public final ImageView ivMediaStatusIcon;

  @NonNull
  public final ImageView ivMessageImage;

  @NonNull
  public final ImageView ivPlayIcon;

  /**
   * Typed as the custom VoiceWaveformView class. The type is enforced at its assignment in bind,
   * so a layout that places a different class under this id fails there with ClassCastException.
   */
  @NonNull
  public final VoiceWaveformView ivVoiceWaveform;

  @NonNull
  public final LinearLayout liveCardContainer;

  @NonNull
  public final LinearLayout llLiveCardStatus;

  @NonNull
  public final LinearLayout locationContainer;

  @NonNull
  public final FrameLayout mediaContainer;

  @NonNull
  public final FrameLayout mediaStatusOverlay;

  /**
   * ProgressBar, so progress values and the indeterminate mode are set on the widget itself; the
   * binding holds no progress state of its own.
   */
  @NonNull
  public final ProgressBar progressBarAudio;

  @NonNull
  public final TextView tvAudioCurrentTime;

  @NonNull
  public final TextView tvAudioDuration;

  @NonNull
  public final TextView tvCardHint;

  @NonNull
  public final TextView tvCardLabel;

  @NonNull
  public final TextView tvCardNickname;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvFortuneBagBlessing;

  @NonNull
  public final TextView tvFortuneBagSenderName;

  @NonNull
  public final TextView tvFortuneBagStatus;

  @NonNull
  public final TextView tvGiftStatus;

  /**
   * Despite the tv prefix this is an ImageView, so it takes images rather than text, and TextView
   * methods on it will not compile.
   */
  @NonNull
  public final ImageView tvGiftTag;

  @NonNull
  public final TextView tvLiveCardAction;

  @NonNull
  public final TextView tvLiveCardAnchor;

  @NonNull
  public final TextView tvLiveCardHeader;

  @NonNull
  public final TextView tvLiveCardStatus;

  @NonNull
  public final TextView tvLiveCardTime;

  @NonNull
  public final TextView tvLiveCardTitle;

  @NonNull
  public final TextView tvLiveCardViewers;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvLocationAddress;

  @NonNull
  public final TextView tvMediaStatus;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvSolitaireAction;

  @NonNull
  public final TextView tvSolitaireEntries;

  @NonNull
  public final TextView tvSolitaireExpand;

  @NonNull
  public final TextView tvSolitaireTag;

  @NonNull
  public final TextView tvSolitaireTitle;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUploadProgress;

  @NonNull
  public final TextView tvVideoDuration;

  @NonNull
  public final TextView tvVideoLabel;

  @NonNull
  public final TextView tvVideoSize;

  /**
   * A second ProgressBar, separate from progressBarAudio; updating one has no effect on the other.
   */
  @NonNull
  public final ProgressBar uploadProgressBar;

  @NonNull
  public final LinearLayout uploadProgressContainer;

  @NonNull
  public final FrameLayout uploadProgressOverlay;

  @NonNull
  public final LinearLayout videoPlayContainer;

  /**
   * Private, so the only ways to get a binding are inflate and bind, which pass found views only.
   * Arguments follow the field order and are stored exactly as given, with no checks of their own.
   */
  private ItemMessageSentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout audioContainer, @NonNull ImageView avatarImage,
      @NonNull ImageButton btnPlayPause, @NonNull LinearLayout bubbleLayout,
      @NonNull LinearLayout cardContainer, @NonNull View cardDivider, @NonNull CheckBox cbMultiSelect,
      @NonNull FrameLayout emojiContainer, @NonNull LinearLayout fileContainer,
      @NonNull ImageView fileIcon, @NonNull FrameLayout fileIconWrap,
      @NonNull LinearLayout fortuneBagCard, @NonNull LinearLayout giftStatusBadge,
      @NonNull LinearLayout groupSolitaireContainer, @NonNull ImageView ivBubbleTail,
      @NonNull ImageView ivCardAvatar, @NonNull ImageView ivEmojiImage,
      @NonNull ImageView ivFortuneBagIcon, @NonNull ImageView ivLiveCardCover,
      @NonNull View ivLiveCardCoverMask, @NonNull View ivLiveCardDot,
      @NonNull ImageView ivLocationMap, @NonNull ImageView ivMediaStatusIcon,
      @NonNull ImageView ivMessageImage, @NonNull ImageView ivPlayIcon,
      @NonNull VoiceWaveformView ivVoiceWaveform, @NonNull LinearLayout liveCardContainer,
      @NonNull LinearLayout llLiveCardStatus, @NonNull LinearLayout locationContainer,
      @NonNull FrameLayout mediaContainer, @NonNull FrameLayout mediaStatusOverlay,
      @NonNull ProgressBar progressBarAudio, @NonNull TextView tvAudioCurrentTime,
      @NonNull TextView tvAudioDuration, @NonNull TextView tvCardHint, @NonNull TextView tvCardLabel,
      @NonNull TextView tvCardNickname, @NonNull TextView tvFileName, @NonNull TextView tvFileSize,
      @NonNull TextView tvFortuneBagBlessing, @NonNull TextView tvFortuneBagSenderName,
      @NonNull TextView tvFortuneBagStatus, @NonNull TextView tvGiftStatus,
      @NonNull ImageView tvGiftTag, @NonNull TextView tvLiveCardAction,
      @NonNull TextView tvLiveCardAnchor, @NonNull TextView tvLiveCardHeader,
      @NonNull TextView tvLiveCardStatus, @NonNull TextView tvLiveCardTime,
      @NonNull TextView tvLiveCardTitle, @NonNull TextView tvLiveCardViewers,
      @NonNull TextView tvLoading, @NonNull TextView tvLocationAddress,
      @NonNull TextView tvMediaStatus, @NonNull TextView tvMessage,
      @NonNull TextView tvSolitaireAction, @NonNull TextView tvSolitaireEntries,
      @NonNull TextView tvSolitaireExpand, @NonNull TextView tvSolitaireTag,
      @NonNull TextView tvSolitaireTitle, @NonNull TextView tvStatus, @NonNull TextView tvTime,
      @NonNull TextView tvUploadProgress, @NonNull TextView tvVideoDuration,
      @NonNull TextView tvVideoLabel, @NonNull TextView tvVideoSize,
      @NonNull ProgressBar uploadProgressBar, @NonNull LinearLayout uploadProgressContainer,
      @NonNull FrameLayout uploadProgressOverlay, @NonNull LinearLayout videoPlayContainer) {
    // Plain reference assignments with no copying or validation; the NonNull promises on the
    // fields rest entirely on bind having checked each view first.
    this.rootView = rootView;
    this.audioContainer = audioContainer;
    this.avatarImage = avatarImage;
    this.btnPlayPause = btnPlayPause;
    this.bubbleLayout = bubbleLayout;
    this.cardContainer = cardContainer;
    this.cardDivider = cardDivider;
    this.cbMultiSelect = cbMultiSelect;
    this.emojiContainer = emojiContainer;
    this.fileContainer = fileContainer;
    this.fileIcon = fileIcon;
    this.fileIconWrap = fileIconWrap;
    this.fortuneBagCard = fortuneBagCard;
    this.giftStatusBadge = giftStatusBadge;
    this.groupSolitaireContainer = groupSolitaireContainer;
    this.ivBubbleTail = ivBubbleTail;
    this.ivCardAvatar = ivCardAvatar;
    this.ivEmojiImage = ivEmojiImage;
    this.ivFortuneBagIcon = ivFortuneBagIcon;
    this.ivLiveCardCover = ivLiveCardCover;
    this.ivLiveCardCoverMask = ivLiveCardCoverMask;
    this.ivLiveCardDot = ivLiveCardDot;
    this.ivLocationMap = ivLocationMap;
    this.ivMediaStatusIcon = ivMediaStatusIcon;
    this.ivMessageImage = ivMessageImage;
    this.ivPlayIcon = ivPlayIcon;
    this.ivVoiceWaveform = ivVoiceWaveform;
    this.liveCardContainer = liveCardContainer;
    this.llLiveCardStatus = llLiveCardStatus;
    this.locationContainer = locationContainer;
    this.mediaContainer = mediaContainer;
    this.mediaStatusOverlay = mediaStatusOverlay;
    this.progressBarAudio = progressBarAudio;
    this.tvAudioCurrentTime = tvAudioCurrentTime;
    this.tvAudioDuration = tvAudioDuration;
    this.tvCardHint = tvCardHint;
    this.tvCardLabel = tvCardLabel;
    this.tvCardNickname = tvCardNickname;
    this.tvFileName = tvFileName;
    this.tvFileSize = tvFileSize;
    this.tvFortuneBagBlessing = tvFortuneBagBlessing;
    this.tvFortuneBagSenderName = tvFortuneBagSenderName;
    this.tvFortuneBagStatus = tvFortuneBagStatus;
    this.tvGiftStatus = tvGiftStatus;
    this.tvGiftTag = tvGiftTag;
    this.tvLiveCardAction = tvLiveCardAction;
    this.tvLiveCardAnchor = tvLiveCardAnchor;
    this.tvLiveCardHeader = tvLiveCardHeader;
    this.tvLiveCardStatus = tvLiveCardStatus;
    this.tvLiveCardTime = tvLiveCardTime;
    this.tvLiveCardTitle = tvLiveCardTitle;
    this.tvLiveCardViewers = tvLiveCardViewers;
    this.tvLoading = tvLoading;
    this.tvLocationAddress = tvLocationAddress;
    this.tvMediaStatus = tvMediaStatus;
    this.tvMessage = tvMessage;
    this.tvSolitaireAction = tvSolitaireAction;
    this.tvSolitaireEntries = tvSolitaireEntries;
    this.tvSolitaireExpand = tvSolitaireExpand;
    this.tvSolitaireTag = tvSolitaireTag;
    this.tvSolitaireTitle = tvSolitaireTitle;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
    this.tvUploadProgress = tvUploadProgress;
    this.tvVideoDuration = tvVideoDuration;
    this.tvVideoLabel = tvVideoLabel;
    this.tvVideoSize = tvVideoSize;
    this.uploadProgressBar = uploadProgressBar;
    this.uploadProgressContainer = uploadProgressContainer;
    this.uploadProgressOverlay = uploadProgressOverlay;
    this.videoPlayContainer = videoPlayContainer;
  }

  /**
   * Returns the same ConstraintLayout that bind received. ViewBinding declares View here, and the
   * narrower return type lets callers use ConstraintLayout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload for callers with no container at hand: it inflates with no parent and no
   * attach, so the caller must add getRoot to a container itself.
   */
  @NonNull
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent to build layout params from, so the root's
    // layout_width and layout_height attributes are not turned into LayoutParams; until the view
    // is added somewhere it carries none from the layout.
    return inflate(inflater, null, false);
  }

  /**
   * Use this form when a parent exists so the root picks up layout params suited to that parent's
   * class. When attachToParent is true, parent must be non-null, because it is dereferenced
   * directly below.
   */
  @NonNull
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching is wanted: the inflater then returns
    // the layout's own root rather than the parent, which is the view bind needs, while the parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.item_message_sent, parent, false);
    // Adding the view by hand has the same visible effect as attaching during inflation, but keeps
    // root pointing at the layout root rather than at parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads funnel into bind, so the missing-view check applies to every binding
    // however it was made.
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds all the expected ids, including one inflated elsewhere. The
   * argument itself must be a ConstraintLayout; that is checked only by the cast at the very end,
   * after every child lookup.
   */
  @NonNull
  public static ItemMessageSentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block; its id is then reported.
    int id;
    // The labeled block gives every failed lookup one shared exit. The code after the block can
    // run only through a break, because the block's last statement returns.
    missingId: {
      // id is assigned before each lookup so that, at any break, it still holds the id that just
      // failed. Dropping one assignment would make the error name the previous view instead: with
      // R.id.avatarImage's assignment gone and avatarImage missing, the message would name
      // audioContainer.
      id = R.id.audioContainer;
      // findChildViewById searches the views beneath rootView for the id. The result is cast to
      // the local's declared class at this assignment, so a view of another class fails with
      // ClassCastException rather than the missing-view message.
      FrameLayout audioContainer = ViewBindings.findChildViewById(rootView, id);
      // Checks stop at the first gap: later views are never looked up, so when several are absent
      // only the earliest in this order is reported, and fixing it may reveal the next.
      if (audioContainer == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.btnPlayPause;
      ImageButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.bubbleLayout;
      LinearLayout bubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLayout == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      LinearLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.cardDivider;
      View cardDivider = ViewBindings.findChildViewById(rootView, id);
      if (cardDivider == null) {
        break missingId;
      }

      id = R.id.cbMultiSelect;
      CheckBox cbMultiSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbMultiSelect == null) {
        break missingId;
      }

      id = R.id.emojiContainer;
      FrameLayout emojiContainer = ViewBindings.findChildViewById(rootView, id);
      if (emojiContainer == null) {
        break missingId;
      }

      id = R.id.fileContainer;
      LinearLayout fileContainer = ViewBindings.findChildViewById(rootView, id);
      if (fileContainer == null) {
        break missingId;
      }

      id = R.id.fileIcon;
      ImageView fileIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.fileIconWrap;
      FrameLayout fileIconWrap = ViewBindings.findChildViewById(rootView, id);
      if (fileIconWrap == null) {
        break missingId;
      }

      id = R.id.fortuneBagCard;
      LinearLayout fortuneBagCard = ViewBindings.findChildViewById(rootView, id);
      if (fortuneBagCard == null) {
        break missingId;
      }

      id = R.id.giftStatusBadge;
      LinearLayout giftStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (giftStatusBadge == null) {
        break missingId;
      }

      // The lookup order here decides only which missing id is reported first; the fields
      // themselves are filled by the constructor arguments at the end, not by this order.
      id = R.id.groupSolitaireContainer;
      LinearLayout groupSolitaireContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupSolitaireContainer == null) {
        break missingId;
      }

      id = R.id.ivBubbleTail;
      ImageView ivBubbleTail = ViewBindings.findChildViewById(rootView, id);
      if (ivBubbleTail == null) {
        break missingId;
      }

      id = R.id.ivCardAvatar;
      ImageView ivCardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCardAvatar == null) {
        break missingId;
      }

      id = R.id.ivEmojiImage;
      ImageView ivEmojiImage = ViewBindings.findChildViewById(rootView, id);
      if (ivEmojiImage == null) {
        break missingId;
      }

      id = R.id.ivFortuneBagIcon;
      ImageView ivFortuneBagIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFortuneBagIcon == null) {
        break missingId;
      }

      id = R.id.ivLiveCardCover;
      ImageView ivLiveCardCover = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveCardCover == null) {
        break missingId;
      }

      id = R.id.ivLiveCardCoverMask;
      View ivLiveCardCoverMask = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveCardCoverMask == null) {
        break missingId;
      }

      id = R.id.ivLiveCardDot;
      View ivLiveCardDot = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveCardDot == null) {
        break missingId;
      }

      id = R.id.ivLocationMap;
      ImageView ivLocationMap = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationMap == null) {
        break missingId;
      }

      id = R.id.ivMediaStatusIcon;
      ImageView ivMediaStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaStatusIcon == null) {
        break missingId;
      }

      id = R.id.ivMessageImage;
      ImageView ivMessageImage = ViewBindings.findChildViewById(rootView, id);
      if (ivMessageImage == null) {
        break missingId;
      }

      id = R.id.ivPlayIcon;
      ImageView ivPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayIcon == null) {
        break missingId;
      }

      // The cast to VoiceWaveformView happens at this assignment, so a mismatch in the layout
      // surfaces here.
      id = R.id.ivVoiceWaveform;
      VoiceWaveformView ivVoiceWaveform = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceWaveform == null) {
        break missingId;
      }

      id = R.id.liveCardContainer;
      LinearLayout liveCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (liveCardContainer == null) {
        break missingId;
      }

      id = R.id.llLiveCardStatus;
      LinearLayout llLiveCardStatus = ViewBindings.findChildViewById(rootView, id);
      if (llLiveCardStatus == null) {
        break missingId;
      }

      id = R.id.locationContainer;
      LinearLayout locationContainer = ViewBindings.findChildViewById(rootView, id);
      if (locationContainer == null) {
        break missingId;
      }

      id = R.id.mediaContainer;
      FrameLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.mediaStatusOverlay;
      FrameLayout mediaStatusOverlay = ViewBindings.findChildViewById(rootView, id);
      if (mediaStatusOverlay == null) {
        break missingId;
      }

      id = R.id.progressBarAudio;
      ProgressBar progressBarAudio = ViewBindings.findChildViewById(rootView, id);
      if (progressBarAudio == null) {
        break missingId;
      }

      id = R.id.tvAudioCurrentTime;
      TextView tvAudioCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioCurrentTime == null) {
        break missingId;
      }

      id = R.id.tvAudioDuration;
      TextView tvAudioDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioDuration == null) {
        break missingId;
      }

      id = R.id.tvCardHint;
      TextView tvCardHint = ViewBindings.findChildViewById(rootView, id);
      if (tvCardHint == null) {
        break missingId;
      }

      id = R.id.tvCardLabel;
      TextView tvCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCardLabel == null) {
        break missingId;
      }

      id = R.id.tvCardNickname;
      TextView tvCardNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNickname == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvFileSize;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagBlessing;
      TextView tvFortuneBagBlessing = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagBlessing == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagSenderName;
      TextView tvFortuneBagSenderName = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagSenderName == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagStatus;
      TextView tvFortuneBagStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagStatus == null) {
        break missingId;
      }

      id = R.id.tvGiftStatus;
      TextView tvGiftStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftStatus == null) {
        break missingId;
      }

      // Looked up as ImageView despite the name; a TextView under this id would fail the cast at
      // this line.
      id = R.id.tvGiftTag;
      ImageView tvGiftTag = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftTag == null) {
        break missingId;
      }

      id = R.id.tvLiveCardAction;
      TextView tvLiveCardAction = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveCardAction == null) {
        break missingId;
      }

      id = R.id.tvLiveCardAnchor;
      TextView tvLiveCardAnchor = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveCardAnchor == null) {
        break missingId;
      }

      id = R.id.tvLiveCardHeader;
      TextView tvLiveCardHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveCardHeader == null) {
        break missingId;
      }

      id = R.id.tvLiveCardStatus;
      TextView tvLiveCardStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveCardStatus == null) {
        break missingId;
      }

      id = R.id.tvLiveCardTime;
      TextView tvLiveCardTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveCardTime == null) {
        break missingId;
      }

      id = R.id.tvLiveCardTitle;
      TextView tvLiveCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveCardTitle == null) {
        break missingId;
      }

      id = R.id.tvLiveCardViewers;
      TextView tvLiveCardViewers = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveCardViewers == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvLocationAddress;
      TextView tvLocationAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationAddress == null) {
        break missingId;
      }

      id = R.id.tvMediaStatus;
      TextView tvMediaStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaStatus == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvSolitaireAction;
      TextView tvSolitaireAction = ViewBindings.findChildViewById(rootView, id);
      if (tvSolitaireAction == null) {
        break missingId;
      }

      id = R.id.tvSolitaireEntries;
      TextView tvSolitaireEntries = ViewBindings.findChildViewById(rootView, id);
      if (tvSolitaireEntries == null) {
        break missingId;
      }

      id = R.id.tvSolitaireExpand;
      TextView tvSolitaireExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvSolitaireExpand == null) {
        break missingId;
      }

      id = R.id.tvSolitaireTag;
      TextView tvSolitaireTag = ViewBindings.findChildViewById(rootView, id);
      if (tvSolitaireTag == null) {
        break missingId;
      }

      id = R.id.tvSolitaireTitle;
      TextView tvSolitaireTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSolitaireTitle == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Same pattern as every step: set id, look up, break on null, so the error always names the
      // failing view.
      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvUploadProgress;
      TextView tvUploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadProgress == null) {
        break missingId;
      }

      id = R.id.tvVideoDuration;
      TextView tvVideoDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoDuration == null) {
        break missingId;
      }

      id = R.id.tvVideoLabel;
      TextView tvVideoLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoLabel == null) {
        break missingId;
      }

      id = R.id.tvVideoSize;
      TextView tvVideoSize = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoSize == null) {
        break missingId;
      }

      id = R.id.uploadProgressBar;
      ProgressBar uploadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgressBar == null) {
        break missingId;
      }

      id = R.id.uploadProgressContainer;
      LinearLayout uploadProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgressContainer == null) {
        break missingId;
      }

      id = R.id.uploadProgressOverlay;
      FrameLayout uploadProgressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgressOverlay == null) {
        break missingId;
      }

      // Final lookup; once it passes, every local above is non-null and control falls through to
      // the return.
      id = R.id.videoPlayContainer;
      LinearLayout videoPlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayContainer == null) {
        break missingId;
      }

      // The root cast runs only after all children are found, so a root of another class throws
      // ClassCastException here even though every child exists. Arguments must keep the
      // constructor's order: many share the TextView class, so swapping two would still compile
      // yet bind fields to the wrong widgets.
      return new ItemMessageSentBinding((ConstraintLayout) rootView, audioContainer, avatarImage,
          btnPlayPause, bubbleLayout, cardContainer, cardDivider, cbMultiSelect, emojiContainer,
          fileContainer, fileIcon, fileIconWrap, fortuneBagCard, giftStatusBadge,
          groupSolitaireContainer, ivBubbleTail, ivCardAvatar, ivEmojiImage, ivFortuneBagIcon,
          ivLiveCardCover, ivLiveCardCoverMask, ivLiveCardDot, ivLocationMap, ivMediaStatusIcon,
          ivMessageImage, ivPlayIcon, ivVoiceWaveform, liveCardContainer, llLiveCardStatus,
          locationContainer, mediaContainer, mediaStatusOverlay, progressBarAudio,
          tvAudioCurrentTime, tvAudioDuration, tvCardHint, tvCardLabel, tvCardNickname, tvFileName,
          tvFileSize, tvFortuneBagBlessing, tvFortuneBagSenderName, tvFortuneBagStatus, tvGiftStatus,
          tvGiftTag, tvLiveCardAction, tvLiveCardAnchor, tvLiveCardHeader, tvLiveCardStatus,
          tvLiveCardTime, tvLiveCardTitle, tvLiveCardViewers, tvLoading, tvLocationAddress,
          tvMediaStatus, tvMessage, tvSolitaireAction, tvSolitaireEntries, tvSolitaireExpand,
          tvSolitaireTag, tvSolitaireTitle, tvStatus, tvTime, tvUploadProgress, tvVideoDuration,
          tvVideoLabel, tvVideoSize, uploadProgressBar, uploadProgressContainer,
          uploadProgressOverlay, videoPlayContainer);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, so a missing tvTime gives a name ending in ":id/tvTime", naming the
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException propagates to the caller of bind or inflate and nothing is
    // returned, so no binding with a null field ever reaches callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
