/*
 * Binds the views of the activity_media_viewer layout, including two app-specific view classes, to
 * typed public fields. inflate creates the layout and hands its root to bind. bind resolves 24
 * required ids one after another below that root and builds the binding through the private
 * constructor only if none is missing. A missing id ends the search and turns into a
 * NullPointerException carrying that id's resource name. Every field is final and non-null, so
 * callers can read them without checks for as long as they hold the binding.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.media.CustomViewPager2;
import com.quasatro.youbo.ui.media.DrawingOverlayView;

public final class ActivityMediaViewerBinding implements ViewBinding {
  /**
   * Holds the same view passed to bind, narrowed to ConstraintLayout. getRoot returns it, and it
   * is the view an activity would pass to setContentView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomToolbar;

  @NonNull
  public final ConstraintLayout brushControls;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnBrush;

  @NonNull
  public final ImageView btnCrop;

  @NonNull
  public final ImageView btnMask;

  @NonNull
  public final ImageView btnMute;

  @NonNull
  public final ImageButton btnNoteCollect;

  @NonNull
  public final ImageView btnSaveLocal;

  @NonNull
  public final ImageView btnSend;

  @NonNull
  public final ImageView btnUndo;

  @NonNull
  public final LinearLayout buttonsRow;

  @NonNull
  public final DrawingOverlayView drawingOverlay;

  @NonNull
  public final LinearLayout noteBottomPanel;

  @NonNull
  public final LinearLayout paletteContainer;

  @NonNull
  public final SeekBar seekBrushSize;

  @NonNull
  public final LinearLayout seekContainer;

  @NonNull
  public final LinearLayout topToolbar;

  @NonNull
  public final TextView tvNoteCollectCount;

  @NonNull
  public final TextView tvNoteContent;

  @NonNull
  public final TextView tvPageIndicator;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final CustomViewPager2 viewPager;

  /**
   * Private, so instances come only from bind, after all 24 views have been found. Fields are
   * assigned once and never change.
   */
  private ActivityMediaViewerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomToolbar, @NonNull ConstraintLayout brushControls,
      @NonNull ImageView btnBack, @NonNull ImageView btnBrush, @NonNull ImageView btnCrop,
      @NonNull ImageView btnMask, @NonNull ImageView btnMute,
      @NonNull ImageButton btnNoteCollect, @NonNull ImageView btnSaveLocal,
      @NonNull ImageView btnSend, @NonNull ImageView btnUndo, @NonNull LinearLayout buttonsRow,
      @NonNull DrawingOverlayView drawingOverlay, @NonNull LinearLayout noteBottomPanel,
      @NonNull LinearLayout paletteContainer, @NonNull SeekBar seekBrushSize,
      @NonNull LinearLayout seekContainer, @NonNull LinearLayout topToolbar,
      @NonNull TextView tvNoteCollectCount, @NonNull TextView tvNoteContent,
      @NonNull TextView tvPageIndicator, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle,
      @NonNull CustomViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomToolbar = bottomToolbar;
    this.brushControls = brushControls;
    this.btnBack = btnBack;
    this.btnBrush = btnBrush;
    this.btnCrop = btnCrop;
    this.btnMask = btnMask;
    this.btnMute = btnMute;
    this.btnNoteCollect = btnNoteCollect;
    this.btnSaveLocal = btnSaveLocal;
    this.btnSend = btnSend;
    this.btnUndo = btnUndo;
    this.buttonsRow = buttonsRow;
    this.drawingOverlay = drawingOverlay;
    this.noteBottomPanel = noteBottomPanel;
    this.paletteContainer = paletteContainer;
    this.seekBrushSize = seekBrushSize;
    this.seekContainer = seekContainer;
    this.topToolbar = topToolbar;
    this.tvNoteCollectCount = tvNoteCollectCount;
    this.tvNoteContent = tvNoteContent;
    this.tvPageIndicator = tvPageIndicator;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  /**
   * Returns the stored root with its ConstraintLayout type, so no cast is needed to use
   * constraint-specific methods.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent and no attaching. The root's layout params therefore come
   * from wherever the caller later adds the view.
   */
  @NonNull
  public static ActivityMediaViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the inflated layout and not parent. bind
    // and the ConstraintLayout cast below both depend on receiving that inflated root.
    View root = inflater.inflate(R.layout.activity_media_viewer, parent, false);
    // When true, the inflated root is added as the last child of parent. parent must not be null
    // on this path.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaViewerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, and a miss breaks out of this block straight to the
    // throw. Example: if btnMute is absent, id equals R.id.btnMute when the break runs. The eight
    // views already found are dropped, and the error names btnMute.
    missingId: {
      id = R.id.bottomToolbar;
      // The lookup searches the views below rootView. The returned view is cast to the declared
      // type when assigned.
      LinearLayout bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.brushControls;
      ConstraintLayout brushControls = ViewBindings.findChildViewById(rootView, id);
      if (brushControls == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBrush;
      ImageView btnBrush = ViewBindings.findChildViewById(rootView, id);
      if (btnBrush == null) {
        break missingId;
      }

      id = R.id.btnCrop;
      ImageView btnCrop = ViewBindings.findChildViewById(rootView, id);
      if (btnCrop == null) {
        break missingId;
      }

      id = R.id.btnMask;
      ImageView btnMask = ViewBindings.findChildViewById(rootView, id);
      if (btnMask == null) {
        break missingId;
      }

      id = R.id.btnMute;
      ImageView btnMute = ViewBindings.findChildViewById(rootView, id);
      if (btnMute == null) {
        break missingId;
      }

      id = R.id.btnNoteCollect;
      ImageButton btnNoteCollect = ViewBindings.findChildViewById(rootView, id);
      if (btnNoteCollect == null) {
        break missingId;
      }

      id = R.id.btnSaveLocal;
      ImageView btnSaveLocal = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveLocal == null) {
        break missingId;
      }

      id = R.id.btnSend;
      ImageView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      ImageView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.buttonsRow;
      LinearLayout buttonsRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonsRow == null) {
        break missingId;
      }

      id = R.id.drawingOverlay;
      // Because the result is assigned to DrawingOverlayView, a view with this id that is declared
      // as another class throws ClassCastException here, not the missing-view
      // NullPointerException.
      DrawingOverlayView drawingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (drawingOverlay == null) {
        break missingId;
      }

      id = R.id.noteBottomPanel;
      LinearLayout noteBottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (noteBottomPanel == null) {
        break missingId;
      }

      id = R.id.paletteContainer;
      LinearLayout paletteContainer = ViewBindings.findChildViewById(rootView, id);
      if (paletteContainer == null) {
        break missingId;
      }

      id = R.id.seekBrushSize;
      SeekBar seekBrushSize = ViewBindings.findChildViewById(rootView, id);
      if (seekBrushSize == null) {
        break missingId;
      }

      id = R.id.seekContainer;
      LinearLayout seekContainer = ViewBindings.findChildViewById(rootView, id);
      if (seekContainer == null) {
        break missingId;
      }

      id = R.id.topToolbar;
      LinearLayout topToolbar = ViewBindings.findChildViewById(rootView, id);
      if (topToolbar == null) {
        break missingId;
      }

      id = R.id.tvNoteCollectCount;
      TextView tvNoteCollectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteCollectCount == null) {
        break missingId;
      }

      id = R.id.tvNoteContent;
      TextView tvNoteContent = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteContent == null) {
        break missingId;
      }

      id = R.id.tvPageIndicator;
      TextView tvPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvPageIndicator == null) {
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

      id = R.id.viewPager;
      // Last of the 24 lookups. As with drawingOverlay, the view must really be a
      // CustomViewPager2, or the assignment fails with ClassCastException.
      CustomViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Runs only after every lookup has matched. The root must be a ConstraintLayout, matching
      // the type of the rootView field.
      return new ActivityMediaViewerBinding((ConstraintLayout) rootView, bottomToolbar,
          brushControls, btnBack, btnBrush, btnCrop, btnMask, btnMute, btnNoteCollect, btnSaveLocal,
          btnSend, btnUndo, buttonsRow, drawingOverlay, noteBottomPanel, paletteContainer,
          seekBrushSize, seekContainer, topToolbar, tvNoteCollectCount, tvNoteContent,
          tvPageIndicator, tvSubtitle, tvTitle, viewPager);
    }
    // The resource name has the form "package:id/entry", for example
    // "com.quasatro.youbo:id/btnUndo". An id unknown to these resources throws
    // Resources.NotFoundException here.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing in this class catches the exception, so it reaches whoever called bind or inflate. A
    // layout missing any required id yields no binding at all, never one with some fields unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
