/*
 * Connects the views of the received-message list item layout to typed, public fields so that
 * calling code can reach each one without its own findViewById calls. A caller either inflates the
 * layout through one of the two inflate methods or hands an already inflated root to bind. Both
 * paths end in bind. bind looks up 75 child views by resource id, stops at the first one it cannot
 * find, and otherwise passes every reference to the private constructor. The resulting object
 * holds these references unchanged for its lifetime, and getRoot returns the ConstraintLayout at
 * the top of the item.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.VoiceWaveformView;

/**
 * Implements ViewBinding, so code that only knows that interface can still obtain the root view
 * through getRoot. The constructor is private, so the only way to get an instance is through
 * inflate or bind. An instance is tied to one inflated view tree, and its fields keep pointing
 * into that tree even if the views are later detached or reused.
 */
public final class ItemMessageReceivedBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the root to ConstraintLayout, so
   * this reference always has that type once an instance exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field below is final and assigned exactly once in the constructor. bind only
   * reaches that constructor after a non-null lookup for each field, so callers can use any of
   * them without a null check.
   */
  @NonNull
  public final FrameLayout audioContainer;

  /**
   * Typed as plain View, so only View-level operations such as visibility and background are
   * available on it without a cast. The same holds for cardDivider, ivLiveCardCoverMask and
   * ivLiveCardDot.
   */
  @NonNull
  public final View audioUnreadDot;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageButton btnPlayPause;

  @NonNull
  public final LinearLayout bubbleLayout;

  @NonNull
  public final LinearLayout cardContainer;

  @NonNull
  public final View cardDivider;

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

  /**
   * A ConstraintLayout Guideline, looked up under the snake-case id guideline_message_max while
   * the field uses camel case. A rename in the layout must therefore change the R.id reference in
   * bind, not this field name.
   */
  @NonNull
  public final Guideline guidelineMessageMax;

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

  @NonNull
  public final View ivLiveCardCoverMask;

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
   * Typed as the app's own VoiceWaveformView rather than a platform widget. If the layout element
   * with this id is not that class, the assignment in bind fails with a ClassCastException instead
   * of taking the missing-view path.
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

  @NonNull
  public final ProgressBar progressBarAudio;

  @NonNull
  public final TextView tvAiGeneratedTag;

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
   * Declared as ImageView, and bind looks it up as ImageView, even though the name starts with tv.
   * Any code that changes it into a TextView must change the field, the constructor parameter and
   * the lookup together.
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
  public final TextView tvSenderName;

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
  public final TextView tvTime;

  @NonNull
  public final TextView tvUploadProgress;

  @NonNull
  public final TextView tvUploadProgressInternal;

  @NonNull
  public final TextView tvVideoDuration;

  @NonNull
  public final TextView tvVideoLabel;

  @NonNull
  public final TextView tvVideoSize;

  @NonNull
  public final ProgressBar uploadProgressBar;

  @NonNull
  public final ProgressBar uploadProgressBarInternal;

  @NonNull
  public final LinearLayout uploadProgressContainer;

  @NonNull
  public final FrameLayout uploadProgressOverlay;

  @NonNull
  public final LinearLayout videoPlayContainer;

  /**
   * Only stores the references it receives and checks nothing itself. Its non-null guarantees rest
   * entirely on bind, which is the only caller. The parameter order must match the argument order
   * in the new call inside bind, because many neighbouring parameters share a type. Two adjacent
   * TextViews in swapped positions would still compile but would bind the wrong views.
   */
  private ItemMessageReceivedBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout audioContainer, @NonNull View audioUnreadDot,
      @NonNull ImageView avatarImage, @NonNull ImageButton btnPlayPause,
      @NonNull LinearLayout bubbleLayout, @NonNull LinearLayout cardContainer,
      @NonNull View cardDivider, @NonNull CheckBox cbMultiSelect,
      @NonNull FrameLayout emojiContainer, @NonNull LinearLayout fileContainer,
      @NonNull ImageView fileIcon, @NonNull FrameLayout fileIconWrap,
      @NonNull LinearLayout fortuneBagCard, @NonNull LinearLayout giftStatusBadge,
      @NonNull LinearLayout groupSolitaireContainer, @NonNull Guideline guidelineMessageMax,
      @NonNull ImageView ivBubbleTail, @NonNull ImageView ivCardAvatar,
      @NonNull ImageView ivEmojiImage, @NonNull ImageView ivFortuneBagIcon,
      @NonNull ImageView ivLiveCardCover, @NonNull View ivLiveCardCoverMask,
      @NonNull View ivLiveCardDot, @NonNull ImageView ivLocationMap,
      @NonNull ImageView ivMediaStatusIcon, @NonNull ImageView ivMessageImage,
      @NonNull ImageView ivPlayIcon, @NonNull VoiceWaveformView ivVoiceWaveform,
      @NonNull LinearLayout liveCardContainer, @NonNull LinearLayout llLiveCardStatus,
      @NonNull LinearLayout locationContainer, @NonNull FrameLayout mediaContainer,
      @NonNull FrameLayout mediaStatusOverlay, @NonNull ProgressBar progressBarAudio,
      @NonNull TextView tvAiGeneratedTag, @NonNull TextView tvAudioCurrentTime,
      @NonNull TextView tvAudioDuration, @NonNull TextView tvCardHint,
      @NonNull TextView tvCardLabel, @NonNull TextView tvCardNickname,
      @NonNull TextView tvFileName, @NonNull TextView tvFileSize,
      @NonNull TextView tvFortuneBagBlessing, @NonNull TextView tvFortuneBagSenderName,
      @NonNull TextView tvFortuneBagStatus, @NonNull TextView tvGiftStatus,
      @NonNull ImageView tvGiftTag, @NonNull TextView tvLiveCardAction,
      @NonNull TextView tvLiveCardAnchor, @NonNull TextView tvLiveCardHeader,
      @NonNull TextView tvLiveCardStatus, @NonNull TextView tvLiveCardTime,
      @NonNull TextView tvLiveCardTitle, @NonNull TextView tvLiveCardViewers,
      @NonNull TextView tvLoading, @NonNull TextView tvLocationAddress,
      @NonNull TextView tvMediaStatus, @NonNull TextView tvMessage,
      @NonNull TextView tvSenderName, @NonNull TextView tvSolitaireAction,
      @NonNull TextView tvSolitaireEntries, @NonNull TextView tvSolitaireExpand,
      @NonNull TextView tvSolitaireTag, @NonNull TextView tvSolitaireTitle,
      @NonNull TextView tvTime, @NonNull TextView tvUploadProgress,
      @NonNull TextView tvUploadProgressInternal, @NonNull TextView tvVideoDuration,
      @NonNull TextView tvVideoLabel, @NonNull TextView tvVideoSize,
      @NonNull ProgressBar uploadProgressBar, @NonNull ProgressBar uploadProgressBarInternal,
      @NonNull LinearLayout uploadProgressContainer, @NonNull FrameLayout uploadProgressOverlay,
      @NonNull LinearLayout videoPlayContainer) {
    // The assignments have no order dependency, since each one copies one parameter into the
    // matching final field. The language requires every final field to be assigned before the
    // constructor returns.
    this.rootView = rootView;
    this.audioContainer = audioContainer;
    this.audioUnreadDot = audioUnreadDot;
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
    this.guidelineMessageMax = guidelineMessageMax;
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
    this.tvAiGeneratedTag = tvAiGeneratedTag;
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
    this.tvSenderName = tvSenderName;
    this.tvSolitaireAction = tvSolitaireAction;
    this.tvSolitaireEntries = tvSolitaireEntries;
    this.tvSolitaireExpand = tvSolitaireExpand;
    this.tvSolitaireTag = tvSolitaireTag;
    this.tvSolitaireTitle = tvSolitaireTitle;
    this.tvTime = tvTime;
    this.tvUploadProgress = tvUploadProgress;
    this.tvUploadProgressInternal = tvUploadProgressInternal;
    this.tvVideoDuration = tvVideoDuration;
    this.tvVideoLabel = tvVideoLabel;
    this.tvVideoSize = tvVideoSize;
    this.uploadProgressBar = uploadProgressBar;
    this.uploadProgressBarInternal = uploadProgressBarInternal;
    this.uploadProgressContainer = uploadProgressContainer;
    this.uploadProgressOverlay = uploadProgressOverlay;
    this.videoPlayContainer = videoPlayContainer;
  }

  /**
   * Returns the same ConstraintLayout on every call. This is the view to attach to a parent or
   * hand to a list adapter's view holder.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form that inflates without a parent. Because parent is null, the inflater has no
   * container from which to create LayoutParams for the root. The caller must attach the returned
   * root somewhere before it is shown.
   */
  @NonNull
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes attachToParent false, so the branch that would call parent.addView is skipped. That
    // is why the null parent does no harm here.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the method calls parent.addView
   * on it directly. With a null parent and false, the method behaves like the one-argument form.
   */
  @NonNull
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when the caller asked to attach. With a non-null
    // parent the inflater still builds LayoutParams for the root from that parent. Because the
    // root is returned itself rather than the parent, bind below receives the item's own root
    // view.
    View root = inflater.inflate(R.layout.item_message_received, parent, false);
    // Attaching is done here by hand after inflation. The added view then keeps the LayoutParams
    // the inflater derived from parent in the previous step.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attachment, so a missing-view exception from bind leaves the
    // inflated root already added to parent when attachToParent was true.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the required ids, such as a root inflated elsewhere
   * or a recycled item. Every lookup must succeed before anything is cast or constructed. A
   * missing id ends in a NullPointerException that names the id, while a found view of the wrong
   * class fails at its assignment with a ClassCastException.
   */
  @NonNull
  public static ItemMessageReceivedBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing ends the lookup.
    int id;
    // A labeled block rather than a loop. Each break jumps straight past the return to the code
    // after the block. Falling off the end of the block is impossible on the success path, because
    // the block finishes with a return.
    missingId: {
      // id is overwritten before every lookup, so whenever a break leaves the block, id still
      // holds the id whose lookup just failed. The code after the block relies on this to name the
      // missing view. Setting id after the lookup instead would report the previous, successfully
      // found view.
      id = R.id.audioContainer;
      // ViewBindings.findChildViewById searches among the descendants of rootView. The generic
      // return type is inferred from the declared local type, so the cast to FrameLayout happens
      // at this assignment. A matching view of another class would throw here rather than
      // returning null.
      FrameLayout audioContainer = ViewBindings.findChildViewById(rootView, id);
      // A null result means no view in the subtree carries this id. One missing view is enough to
      // abandon the whole binding, since every field is marked non-null.
      if (audioContainer == null) {
        break missingId;
      }

      // Like every lookup below, this one depends on the earlier lookups succeeding. If
      // audioContainer were absent, this line would never run, and only the first missing id would
      // ever be reported.
      id = R.id.audioUnreadDot;
      View audioUnreadDot = ViewBindings.findChildViewById(rootView, id);
      if (audioUnreadDot == null) {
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

      id = R.id.groupSolitaireContainer;
      LinearLayout groupSolitaireContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupSolitaireContainer == null) {
        break missingId;
      }

      // The only id in the sequence written in snake case. The missing-id message uses the
      // resource entry name, so it would show guideline_message_max rather than the field name.
      id = R.id.guideline_message_max;
      Guideline guidelineMessageMax = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMessageMax == null) {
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

      // A missing waveform view takes the same break path as any other view. A view with this id
      // that is not a VoiceWaveformView instead throws a ClassCastException at this assignment.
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

      id = R.id.tvAiGeneratedTag;
      TextView tvAiGeneratedTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAiGeneratedTag == null) {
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

      // Looked up as ImageView to match the field type, so the element with this id in the layout
      // has to be an ImageView or a subclass of it.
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

      id = R.id.tvSenderName;
      TextView tvSenderName = ViewBindings.findChildViewById(rootView, id);
      if (tvSenderName == null) {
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

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Two progress views share the tvUploadProgress prefix, and the Internal variant is looked
      // up separately just below. Each has its own id, so either one can be reported as missing on
      // its own.
      id = R.id.tvUploadProgress;
      TextView tvUploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadProgress == null) {
        break missingId;
      }

      id = R.id.tvUploadProgressInternal;
      TextView tvUploadProgressInternal = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadProgressInternal == null) {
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

      // uploadProgressBar and uploadProgressBarInternal are both ProgressBar. Their ids and
      // constructor positions must stay distinct, or the wrong bar would be updated without any
      // compile error.
      id = R.id.uploadProgressBar;
      ProgressBar uploadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgressBar == null) {
        break missingId;
      }

      id = R.id.uploadProgressBarInternal;
      ProgressBar uploadProgressBarInternal = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgressBarInternal == null) {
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

      // Last of the lookups. Adding a new view to the binding means adding a lookup inside the
      // labeled block, a constructor parameter, a field and an argument in the new call, all in
      // matching order.
      id = R.id.videoPlayContainer;
      LinearLayout videoPlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayContainer == null) {
        break missingId;
      }

      // Reached only when all 75 lookups returned non-null. The cast to ConstraintLayout comes
      // only after every child has been found, so a root of the wrong type surfaces as a
      // ClassCastException instead of a missing-view error. The argument list follows the
      // constructor's parameter order one for one.
      return new ItemMessageReceivedBinding((ConstraintLayout) rootView, audioContainer,
          audioUnreadDot, avatarImage, btnPlayPause, bubbleLayout, cardContainer, cardDivider,
          cbMultiSelect, emojiContainer, fileContainer, fileIcon, fileIconWrap, fortuneBagCard,
          giftStatusBadge, groupSolitaireContainer, guidelineMessageMax, ivBubbleTail, ivCardAvatar,
          ivEmojiImage, ivFortuneBagIcon, ivLiveCardCover, ivLiveCardCoverMask, ivLiveCardDot,
          ivLocationMap, ivMediaStatusIcon, ivMessageImage, ivPlayIcon, ivVoiceWaveform,
          liveCardContainer, llLiveCardStatus, locationContainer, mediaContainer,
          mediaStatusOverlay, progressBarAudio, tvAiGeneratedTag, tvAudioCurrentTime,
          tvAudioDuration, tvCardHint, tvCardLabel, tvCardNickname, tvFileName, tvFileSize,
          tvFortuneBagBlessing, tvFortuneBagSenderName, tvFortuneBagStatus, tvGiftStatus, tvGiftTag,
          tvLiveCardAction, tvLiveCardAnchor, tvLiveCardHeader, tvLiveCardStatus, tvLiveCardTime,
          tvLiveCardTitle, tvLiveCardViewers, tvLoading, tvLocationAddress, tvMediaStatus, tvMessage,
          tvSenderName, tvSolitaireAction, tvSolitaireEntries, tvSolitaireExpand, tvSolitaireTag,
          tvSolitaireTitle, tvTime, tvUploadProgress, tvUploadProgressInternal, tvVideoDuration,
          tvVideoLabel, tvVideoSize, uploadProgressBar, uploadProgressBarInternal,
          uploadProgressContainer, uploadProgressOverlay, videoPlayContainer);
    }
    // Runs only after a break, with id holding the failed lookup. getResourceName turns the
    // integer id into its full package, type and entry name, so the message reads as a resource
    // name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException to match the non-null contract that the fields would
    // otherwise break. Callers that inflate this layout see the failure at bind time rather than
    // later, when a field would first be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
