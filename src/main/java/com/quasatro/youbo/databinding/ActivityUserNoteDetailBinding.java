/*
 * Holds typed references to the views of the activity_user_note_detail layout, whose root is a
 * CoordinatorLayout. bind finds three children by ID. The first, detailContent, is an included
 * layout wrapped in its own LegacyUserNoteDetailContentBinding, so callers reach its inner views
 * through that nested object. The inflate overloads create the view tree and pass its root to
 * bind.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityUserNoteDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested binding, built by calling LegacyUserNoteDetailContentBinding.bind on the view found
   * under R.id.detailContent.
   */
  @NonNull
  public final LegacyUserNoteDetailContentBinding detailContent;

  @NonNull
  public final FrameLayout noteBottomSheet;

  @NonNull
  public final View scrim;

    private ActivityUserNoteDetailBinding(@NonNull CoordinatorLayout rootView,
            @NonNull LegacyUserNoteDetailContentBinding detailContent,
            @NonNull FrameLayout noteBottomSheet, @NonNull View scrim) {
        this.rootView = rootView;
        this.detailContent = detailContent;
        this.noteBottomSheet = noteBottomSheet;
        this.scrim = scrim;
    }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserNoteDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserNoteDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout's own root rather than parent, and parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_user_note_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserNoteDetailBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.detailContent;
      View detailContent = ViewBindings.findChildViewById(rootView, id);
      if (detailContent == null) {
        break missingId;
      }
      // The nested bind runs before noteBottomSheet and scrim are checked. If a view inside the
      // included layout is missing, that call throws first, and its message names the inner ID.
      LegacyUserNoteDetailContentBinding binding_detailContent = LegacyUserNoteDetailContentBinding.bind(detailContent);

      id = R.id.noteBottomSheet;
      FrameLayout noteBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (noteBottomSheet == null) {
        break missingId;
      }

      id = R.id.scrim;
      View scrim = ViewBindings.findChildViewById(rootView, id);
      if (scrim == null) {
        break missingId;
      }

      // rootView must be a CoordinatorLayout here, or the cast throws ClassCastException.
      return new ActivityUserNoteDetailBinding((CoordinatorLayout) rootView, binding_detailContent,
          noteBottomSheet, scrim);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
