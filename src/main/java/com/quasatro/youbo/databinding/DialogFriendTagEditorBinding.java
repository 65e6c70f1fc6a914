/*
 * Inflates or wraps the friend-tag-editor dialog layout and holds its LinearLayout root plus eight
 * children: an add TextView, two Material Components ChipGroups for selected and suggested tags,
 * the tag EditText, and four TextViews for cancel, save, the empty message and the suggestion
 * title. Either inflate overload passes the new view to bind, and bind can also wrap an existing
 * view. bind looks up the eight ids in declaration order and builds the instance only when all are
 * found; otherwise it throws.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.quasatro.youbo.R;

public final class DialogFriendTagEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dlgBtnAddTag;

  /**
   * Bound as a ChipGroup, so the view under R.id.dlgChipGroupSelected must be a ChipGroup or a
   * subclass.
   */
  @NonNull
  public final ChipGroup dlgChipGroupSelected;

  @NonNull
  public final ChipGroup dlgChipGroupSuggestions;

  @NonNull
  public final EditText dlgEtTagInput;

  @NonNull
  public final TextView dlgTvCancel;

  @NonNull
  public final TextView dlgTvEmptyTags;

  @NonNull
  public final TextView dlgTvSave;

  @NonNull
  public final TextView dlgTvSuggestTitle;

  private DialogFriendTagEditorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dlgBtnAddTag, @NonNull ChipGroup dlgChipGroupSelected,
      @NonNull ChipGroup dlgChipGroupSuggestions, @NonNull EditText dlgEtTagInput,
      @NonNull TextView dlgTvCancel, @NonNull TextView dlgTvEmptyTags,
      @NonNull TextView dlgTvSave, @NonNull TextView dlgTvSuggestTitle) {
    this.rootView = rootView;
    this.dlgBtnAddTag = dlgBtnAddTag;
    this.dlgChipGroupSelected = dlgChipGroupSelected;
    this.dlgChipGroupSuggestions = dlgChipGroupSuggestions;
    this.dlgEtTagInput = dlgEtTagInput;
    this.dlgTvCancel = dlgTvCancel;
    this.dlgTvEmptyTags = dlgTvEmptyTags;
    this.dlgTvSave = dlgTvSave;
    this.dlgTvSuggestTitle = dlgTvSuggestTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFriendTagEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are ignored and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFriendTagEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to inflate; the view comes back detached so bind gets the
    // layout root, not parent.
    View root = inflater.inflate(R.layout.dialog_friend_tag_editor, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFriendTagEditorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The first null lookup breaks out of this block to the throw; ids after it are not searched.
    missingId: {
      id = R.id.dlgBtnAddTag;
      TextView dlgBtnAddTag = ViewBindings.findChildViewById(rootView, id);
      if (dlgBtnAddTag == null) {
        break missingId;
      }

      id = R.id.dlgChipGroupSelected;
      // The generic lookup's result is cast to ChipGroup on assignment; a different view type
      // under this id throws ClassCastException.
      ChipGroup dlgChipGroupSelected = ViewBindings.findChildViewById(rootView, id);
      if (dlgChipGroupSelected == null) {
        break missingId;
      }

      id = R.id.dlgChipGroupSuggestions;
      ChipGroup dlgChipGroupSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (dlgChipGroupSuggestions == null) {
        break missingId;
      }

      id = R.id.dlgEtTagInput;
      EditText dlgEtTagInput = ViewBindings.findChildViewById(rootView, id);
      if (dlgEtTagInput == null) {
        break missingId;
      }

      id = R.id.dlgTvCancel;
      TextView dlgTvCancel = ViewBindings.findChildViewById(rootView, id);
      if (dlgTvCancel == null) {
        break missingId;
      }

      id = R.id.dlgTvEmptyTags;
      TextView dlgTvEmptyTags = ViewBindings.findChildViewById(rootView, id);
      if (dlgTvEmptyTags == null) {
        break missingId;
      }

      id = R.id.dlgTvSave;
      TextView dlgTvSave = ViewBindings.findChildViewById(rootView, id);
      if (dlgTvSave == null) {
        break missingId;
      }

      id = R.id.dlgTvSuggestTitle;
      TextView dlgTvSuggestTitle = ViewBindings.findChildViewById(rootView, id);
      if (dlgTvSuggestTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogFriendTagEditorBinding((LinearLayout) rootView, dlgBtnAddTag,
          dlgChipGroupSelected, dlgChipGroupSuggestions, dlgEtTagInput, dlgTvCancel,
          dlgTvEmptyTags, dlgTvSave, dlgTvSuggestTitle);
    }
    // Example: if dlgTvSave is missing, the first six lookups pass, id is R.id.dlgTvSave, and
    // getResourceName turns it into the full name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
