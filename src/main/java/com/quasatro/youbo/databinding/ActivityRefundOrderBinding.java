/*
 * Binds the refund order screen layout to its root LinearLayout, an ImageView, a RecyclerView and
 * a TextView. inflate creates the view tree from the layout resource and passes its root to bind.
 * bind checks the three IDs in order and throws a NullPointerException naming the first one
 * absent.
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

public final class ActivityRefundOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnRefundBack;

  @NonNull
  public final RecyclerView rvRefund;

  @NonNull
  public final TextView tvRefundEmpty;

  private ActivityRefundOrderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnRefundBack, @NonNull RecyclerView rvRefund,
      @NonNull TextView tvRefundEmpty) {
    this.rootView = rootView;
    this.btnRefundBack = btnRefundBack;
    this.rvRefund = rvRefund;
    this.tvRefundEmpty = tvRefundEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRefundOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a root with no parent, which the caller must add to a container or set as content
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRefundOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_refund_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRefundOrderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnRefundBack;
      ImageView btnRefundBack = ViewBindings.findChildViewById(rootView, id);
      if (btnRefundBack == null) {
        break missingId;
      }

      // Reached only after btnRefundBack was found. If rvRefund is also missing, tvRefundEmpty is
      // not searched.
      id = R.id.rvRefund;
      RecyclerView rvRefund = ViewBindings.findChildViewById(rootView, id);
      if (rvRefund == null) {
        break missingId;
      }

      id = R.id.tvRefundEmpty;
      TextView tvRefundEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundEmpty == null) {
        break missingId;
      }

      // The three views found are stored as they are. The root is cast to LinearLayout, so a
      // layout with a different top element fails here.
      return new ActivityRefundOrderBinding((LinearLayout) rootView, btnRefundBack, rvRefund,
          tvRefundEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
