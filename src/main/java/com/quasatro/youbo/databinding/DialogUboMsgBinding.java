/*
 * Gives typed access to the dialog_ubo_msg layout, a LinearLayout root holding a nested
 * LinearLayout and six texts: title, message, sub-message, left, right and tvSinge. inflate builds
 * the tree and passes it to bind. bind resolves the seven children in order and throws with the
 * first missing one's resource name, calling the constructor only when every lookup succeeded. The
 * public final fields and getRoot give callers fixed references to these views.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class DialogUboMsgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested LinearLayout, bound like the other children, so it must exist in the layout too.
   */
  @NonNull
  public final LinearLayout llDouble;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvMsgSub;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvSinge;

  @NonNull
  public final TextView tvTitle;

  private DialogUboMsgBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llDouble,
      @NonNull TextView tvLeft, @NonNull TextView tvMsg, @NonNull TextView tvMsgSub,
      @NonNull TextView tvRight, @NonNull TextView tvSinge, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llDouble = llDouble;
    this.tvLeft = tvLeft;
    this.tvMsg = tvMsg;
    this.tvMsgSub = tvMsgSub;
    this.tvRight = tvRight;
    this.tvSinge = tvSinge;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUboMsgBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUboMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root rather than the parent; attaching is
    // handled below and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.dialog_ubo_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUboMsgBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // This layout's ids use underscores; each field is the camel-case form of its id, for
      // example R.id.tv_msg_sub fills tvMsgSub.
      id = R.id.ll_double;
      LinearLayout llDouble = ViewBindings.findChildViewById(rootView, id);
      if (llDouble == null) {
        break missingId;
      }

      id = R.id.tv_left;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_msg_sub;
      TextView tvMsgSub = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgSub == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_singe;
      TextView tvSinge = ViewBindings.findChildViewById(rootView, id);
      if (tvSinge == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new DialogUboMsgBinding((LinearLayout) rootView, llDouble, tvLeft, tvMsg, tvMsgSub,
          tvRight, tvSinge, tvTitle);
    }
    // Example: if tv_right is absent, id holds R.id.tv_right, tv_singe and tv_title are never
    // looked up, and the message names tv_right.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
