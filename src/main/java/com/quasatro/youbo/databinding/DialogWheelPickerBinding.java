/*
 * Binds the dialog_wheel_picker layout, a LinearLayout root holding a list view plus cancel and
 * confirm texts. inflate builds the tree and hands it to bind, which resolves all three children
 * by id and throws with the first missing one's resource name before any binding is made. Callers
 * then use the public final fields and getRoot.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class DialogWheelPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvWheel;

  @NonNull
  public final TextView tvWheelCancel;

  @NonNull
  public final TextView tvWheelConfirm;

  private DialogWheelPickerBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvWheel,
      @NonNull TextView tvWheelCancel, @NonNull TextView tvWheelConfirm) {
    this.rootView = rootView;
    this.rvWheel = rvWheel;
    this.tvWheelCancel = tvWheelCancel;
    this.tvWheelConfirm = tvWheelConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWheelPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWheelPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root itself; a true attachToParent adds it below,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_wheel_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWheelPickerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The list is looked up before the two texts, so it is the one reported when several views
      // are absent.
      id = R.id.rv_wheel;
      RecyclerView rvWheel = ViewBindings.findChildViewById(rootView, id);
      if (rvWheel == null) {
        break missingId;
      }

      id = R.id.tv_wheel_cancel;
      TextView tvWheelCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvWheelCancel == null) {
        break missingId;
      }

      id = R.id.tv_wheel_confirm;
      TextView tvWheelConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvWheelConfirm == null) {
        break missingId;
      }

      // Only reached after all three lookups succeed; a root that is not a LinearLayout makes the
      // cast throw ClassCastException.
      return new DialogWheelPickerBinding((LinearLayout) rootView, rvWheel, tvWheelCancel,
          tvWheelConfirm);
    }
    // Example: if tv_wheel_confirm is missing, id holds R.id.tv_wheel_confirm at the break, so its
    // resource name is the one in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
