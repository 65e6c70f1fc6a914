/*
 * Holds typed references to the twenty-eight views of the text reader layout that bind looks up,
 * plus the layout's root, so callers reach them through fields instead of repeated lookups. A
 * caller either inflates the layout through one of the inflate methods or hands an already
 * inflated root to bind; both paths end in bind, which finds each view by ID, fails fast if any is
 * absent, and only then calls the private constructor. Every field is final and set once, so an
 * instance stays tied to the one view tree it was built from.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityTextReaderBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; every other field refers to a view somewhere
   * under it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is final and never null once the object exists, because bind refuses to
   * construct it unless the lookup for that field succeeded.
   */
  @NonNull
  public final LinearLayout audioContainer;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnLocateMessage;

  @NonNull
  public final ImageButton btnPlayPause;

  @NonNull
  public final LinearLayout cardContainerReader;

  /**
   * Declared as a plain View, so a view of any class under this ID satisfies the lookup.
   */
  @NonNull
  public final View cardDividerReader;

  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView ivAudioIcon;

  @NonNull
  public final ImageView ivCardAvatarReader;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivVideoThumbnail;

  @NonNull
  public final View mergeDividerReader;

  @NonNull
  public final LinearLayout mergeItemsContainerReader;

  /**
   * A Media3 PlayerView; the binding only holds the reference and attaches no player to it, so the
   * caller must supply one before anything plays.
   */
  @NonNull
  public final PlayerView playerView;

  /**
   * No adapter or layout manager is set here; the caller must supply both before the list shows
   * any rows.
   */
  @NonNull
  public final RecyclerView rvMergeItemsReader;

  @NonNull
  public final SeekBar seekBarAudio;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final TextView tvAudioDuration;

  @NonNull
  public final TextView tvCardHintReader;

  @NonNull
  public final TextView tvCardLabelReader;

  @NonNull
  public final TextView tvCardNicknameReader;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final FrameLayout videoContainer;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument; two parameters of the same type passed in the wrong order would silently swap
   * fields, so the argument order in bind must match this list.
   */
  private ActivityTextReaderBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout audioContainer, @NonNull ImageView btnBack,
      @NonNull Button btnLocateMessage, @NonNull ImageButton btnPlayPause,
      @NonNull LinearLayout cardContainerReader, @NonNull View cardDividerReader,
      @NonNull ScrollView contentScroll, @NonNull LinearLayout headerLayout,
      @NonNull ImageView ivAudioIcon, @NonNull ImageView ivCardAvatarReader,
      @NonNull ImageView ivImage, @NonNull ImageView ivVideoThumbnail,
      @NonNull View mergeDividerReader, @NonNull LinearLayout mergeItemsContainerReader,
      @NonNull PlayerView playerView, @NonNull RecyclerView rvMergeItemsReader,
      @NonNull SeekBar seekBarAudio, @NonNull LinearLayout titleContainer,
      @NonNull TextView tvAudioDuration, @NonNull TextView tvCardHintReader,
      @NonNull TextView tvCardLabelReader, @NonNull TextView tvCardNicknameReader,
      @NonNull TextView tvContent, @NonNull TextView tvCurrentTime, @NonNull TextView tvTime,
      @NonNull TextView tvTitle, @NonNull TextView tvTotalTime,
      @NonNull FrameLayout videoContainer) {
    // Plain assignments with no checks of their own; non-null is guaranteed by bind, not here.
    this.rootView = rootView;
    this.audioContainer = audioContainer;
    this.btnBack = btnBack;
    this.btnLocateMessage = btnLocateMessage;
    this.btnPlayPause = btnPlayPause;
    this.cardContainerReader = cardContainerReader;
    this.cardDividerReader = cardDividerReader;
    this.contentScroll = contentScroll;
    this.headerLayout = headerLayout;
    this.ivAudioIcon = ivAudioIcon;
    this.ivCardAvatarReader = ivCardAvatarReader;
    this.ivImage = ivImage;
    this.ivVideoThumbnail = ivVideoThumbnail;
    this.mergeDividerReader = mergeDividerReader;
    this.mergeItemsContainerReader = mergeItemsContainerReader;
    this.playerView = playerView;
    this.rvMergeItemsReader = rvMergeItemsReader;
    this.seekBarAudio = seekBarAudio;
    this.titleContainer = titleContainer;
    this.tvAudioDuration = tvAudioDuration;
    this.tvCardHintReader = tvCardHintReader;
    this.tvCardLabelReader = tvCardLabelReader;
    this.tvCardNicknameReader = tvCardNicknameReader;
    this.tvContent = tvContent;
    this.tvCurrentTime = tvCurrentTime;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvTotalTime = tvTotalTime;
    this.videoContainer = videoContainer;
  }

  /**
   * Returns the same RelativeLayout that bind received, already narrowed from View.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so the root gets no layout
   * parameters from a parent.
   */
  @NonNull
  public static ActivityTextReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTextReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true: the parent only supplies
    // layout parameters and the explicit addView below does the attaching, so the inflater returns
    // the layout's own root, which bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.activity_text_reader, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so the views found are the same ones now placed in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityTextReaderBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets each failed lookup jump past the constructor call with id still
    // holding the ID that failed; the block can only be left by a break, since its normal end is
    // the return.
    missingId: {
      // The order of these lookups decides which ID is named when several are missing: if both
      // btnBack and tvTitle are absent, only btnBack is reported, because its check comes first.
      id = R.id.audioContainer;
      LinearLayout audioContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioContainer == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnLocateMessage;
      Button btnLocateMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnLocateMessage == null) {
        break missingId;
      }

      id = R.id.btnPlayPause;
      ImageButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.cardContainerReader;
      LinearLayout cardContainerReader = ViewBindings.findChildViewById(rootView, id);
      if (cardContainerReader == null) {
        break missingId;
      }

      id = R.id.cardDividerReader;
      View cardDividerReader = ViewBindings.findChildViewById(rootView, id);
      if (cardDividerReader == null) {
        break missingId;
      }

      id = R.id.contentScroll;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.ivAudioIcon;
      ImageView ivAudioIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioIcon == null) {
        break missingId;
      }

      id = R.id.ivCardAvatarReader;
      ImageView ivCardAvatarReader = ViewBindings.findChildViewById(rootView, id);
      if (ivCardAvatarReader == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivVideoThumbnail;
      ImageView ivVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.mergeDividerReader;
      View mergeDividerReader = ViewBindings.findChildViewById(rootView, id);
      if (mergeDividerReader == null) {
        break missingId;
      }

      id = R.id.mergeItemsContainerReader;
      LinearLayout mergeItemsContainerReader = ViewBindings.findChildViewById(rootView, id);
      if (mergeItemsContainerReader == null) {
        break missingId;
      }

      id = R.id.playerView;
      // Assigning to a typed local casts the found view, so a view under this ID of an unrelated
      // class fails with ClassCastException rather than with the missing-view error.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rvMergeItemsReader;
      RecyclerView rvMergeItemsReader = ViewBindings.findChildViewById(rootView, id);
      if (rvMergeItemsReader == null) {
        break missingId;
      }

      id = R.id.seekBarAudio;
      SeekBar seekBarAudio = ViewBindings.findChildViewById(rootView, id);
      if (seekBarAudio == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.tvAudioDuration;
      TextView tvAudioDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioDuration == null) {
        break missingId;
      }

      id = R.id.tvCardHintReader;
      TextView tvCardHintReader = ViewBindings.findChildViewById(rootView, id);
      if (tvCardHintReader == null) {
        break missingId;
      }

      id = R.id.tvCardLabelReader;
      TextView tvCardLabelReader = ViewBindings.findChildViewById(rootView, id);
      if (tvCardLabelReader == null) {
        break missingId;
      }

      id = R.id.tvCardNicknameReader;
      TextView tvCardNicknameReader = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNicknameReader == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvCurrentTime;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups succeeded; the cast makes a root that is not a
      // RelativeLayout fail here with ClassCastException.
      return new ActivityTextReaderBinding((RelativeLayout) rootView, audioContainer, btnBack,
          btnLocateMessage, btnPlayPause, cardContainerReader, cardDividerReader, contentScroll,
          headerLayout, ivAudioIcon, ivCardAvatarReader, ivImage, ivVideoThumbnail,
          mergeDividerReader, mergeItemsContainerReader, playerView, rvMergeItemsReader, seekBarAudio,
          titleContainer, tvAudioDuration, tvCardHintReader, tvCardLabelReader,
          tvCardNicknameReader, tvContent, tvCurrentTime, tvTime, tvTitle, tvTotalTime,
          videoContainer);
    }
    // Turns the numeric ID into its full resource name so the message names the view, in the form
    // package:id/btnBack for a missing btnBack.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null makes a mismatch between layout and binding surface at
    // bind time rather than later, at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
