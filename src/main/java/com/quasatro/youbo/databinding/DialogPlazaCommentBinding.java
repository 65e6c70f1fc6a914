/*
 * Gives typed access to the views of the dialog_plaza_comment layout, whose root must be a
 * LinearLayout holding a close image, a send text, a comment input, a comments list, a title and
 * an empty-state text. Both inflate overloads build the view tree and pass it to bind. bind looks
 * up every child by id, stops with the resource name of the first missing one, and calls the
 * private constructor only after all six lookups succeed. Callers reach the views through the
 * public final fields and the root through getRoot, so the references cannot change once the
 * binding exists.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class DialogPlazaCommentBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it is typed as LinearLayout because bind
   * casts the given view to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCommentSheetClose;

  @NonNull
  public final TextView btnSheetSend;

  @NonNull
  public final EditText etSheetComment;

  @NonNull
  public final RecyclerView rvSheetComments;

  @NonNull
  public final TextView tvCommentSheetTitle;

  @NonNull
  public final TextView tvSheetNoComment;

  private DialogPlazaCommentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnCommentSheetClose, @NonNull TextView btnSheetSend,
      @NonNull EditText etSheetComment, @NonNull RecyclerView rvSheetComments,
      @NonNull TextView tvCommentSheetTitle, @NonNull TextView tvSheetNoComment) {
    this.rootView = rootView;
    this.btnCommentSheetClose = btnCommentSheetClose;
    this.btnSheetSend = btnSheetSend;
    this.etSheetComment = etSheetComment;
    this.rvSheetComments = rvSheetComments;
    this.tvCommentSheetTitle = tvCommentSheetTitle;
    this.tvSheetNoComment = tvSheetNoComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlazaCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlazaCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag given to the inflater is always false, and attaching is done by hand below, so that
    // inflate returns the layout's own root rather than the parent; the parent is still passed so
    // the root's layout params are made for that container.
    View root = inflater.inflate(R.layout.dialog_plaza_comment, parent, false);
    // Passing true requires a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlazaCommentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnCommentSheetClose;
      ImageView btnCommentSheetClose = ViewBindings.findChildViewById(rootView, id);
      if (btnCommentSheetClose == null) {
        break missingId;
      }

      id = R.id.btnSheetSend;
      TextView btnSheetSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSheetSend == null) {
        break missingId;
      }

      id = R.id.etSheetComment;
      EditText etSheetComment = ViewBindings.findChildViewById(rootView, id);
      if (etSheetComment == null) {
        break missingId;
      }

      id = R.id.rvSheetComments;
      RecyclerView rvSheetComments = ViewBindings.findChildViewById(rootView, id);
      if (rvSheetComments == null) {
        break missingId;
      }

      id = R.id.tvCommentSheetTitle;
      TextView tvCommentSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentSheetTitle == null) {
        break missingId;
      }

      id = R.id.tvSheetNoComment;
      TextView tvSheetNoComment = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetNoComment == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new DialogPlazaCommentBinding((LinearLayout) rootView, btnCommentSheetClose,
          btnSheetSend, etSheetComment, rvSheetComments, tvCommentSheetTitle, tvSheetNoComment);
    }
    // Example: if etSheetComment is absent, id still holds R.id.etSheetComment, the last three
    // lookups are skipped, and the message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
