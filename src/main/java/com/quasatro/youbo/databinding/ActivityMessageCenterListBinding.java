/*
 * Binds the activity_message_center_list layout to four typed view fields. inflate creates the
 * layout and passes its root to bind, which finds each required id in order. bind returns a
 * binding only when all four exist, and otherwise throws a NullPointerException for the first id
 * it could not find.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityMessageCenterListBinding implements ViewBinding {
  /**
   * Holds the view given to bind, cast to LinearLayout, and is returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnMessageBack;

  @NonNull
  public final RecyclerView rvMessageCenter;

  @NonNull
  public final TextView tvMessageEmpty;

  @NonNull
  public final TextView tvMessageTitle;

  private ActivityMessageCenterListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnMessageBack, @NonNull RecyclerView rvMessageCenter,
      @NonNull TextView tvMessageEmpty, @NonNull TextView tvMessageTitle) {
    this.rootView = rootView;
    this.btnMessageBack = btnMessageBack;
    this.rvMessageCenter = rvMessageCenter;
    this.tvMessageEmpty = tvMessageEmpty;
    this.tvMessageTitle = tvMessageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageCenterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageCenterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
    // needs. Attaching to parent, if asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.activity_message_center_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageCenterListBinding bind(@NonNull View rootView) {
    int id;
    // A miss breaks out of this labeled block with id still set to the failing id. If both
    // tvMessageEmpty and tvMessageTitle were absent, only tvMessageEmpty would be reported,
    // because it is checked first.
    missingId: {
      id = R.id.btnMessageBack;
      ImageView btnMessageBack = ViewBindings.findChildViewById(rootView, id);
      if (btnMessageBack == null) {
        break missingId;
      }

      id = R.id.rvMessageCenter;
      RecyclerView rvMessageCenter = ViewBindings.findChildViewById(rootView, id);
      if (rvMessageCenter == null) {
        break missingId;
      }

      id = R.id.tvMessageEmpty;
      TextView tvMessageEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageEmpty == null) {
        break missingId;
      }

      id = R.id.tvMessageTitle;
      TextView tvMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view. The cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new ActivityMessageCenterListBinding((LinearLayout) rootView, btnMessageBack,
          rvMessageCenter, tvMessageEmpty, tvMessageTitle);
    }
    // Converts the failing id into its full resource name for the message. An id unknown to these
    // resources throws Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
