/*
 * Binds the item_report_record layout, a LinearLayout root with a LinearLayout named
 * imagesContainer and six TextViews, into final typed fields. Both inflate overloads inflate the
 * layout without attaching, optionally add it to the parent, then call bind. bind must find every
 * child before the private constructor runs, and it throws on the first one it cannot find.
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

public final class ItemReportRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout imagesContainer;

  @NonNull
  public final TextView tvCreatedAt;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvHandlerReply;

  @NonNull
  public final TextView tvProcessNote;

  @NonNull
  public final TextView tvReportType;

  @NonNull
  public final TextView tvStatusBadge;

  private ItemReportRecordBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout imagesContainer, @NonNull TextView tvCreatedAt,
      @NonNull TextView tvDescription, @NonNull TextView tvHandlerReply,
      @NonNull TextView tvProcessNote, @NonNull TextView tvReportType,
      @NonNull TextView tvStatusBadge) {
    this.rootView = rootView;
    this.imagesContainer = imagesContainer;
    this.tvCreatedAt = tvCreatedAt;
    this.tvDescription = tvDescription;
    this.tvHandlerReply = tvHandlerReply;
    this.tvProcessNote = tvProcessNote;
    this.tvReportType = tvReportType;
    this.tvStatusBadge = tvStatusBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReportRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the parent, when present, only supplies layout parameters; the
    // view is added once, below, and only when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_report_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportRecordBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it names the child that was missing.
    int id;
    missingId: {
      id = R.id.imagesContainer;
      // The generic lookup result is assigned as a LinearLayout, so a different widget type with
      // this ID fails here with ClassCastException rather than the missing-view error.
      LinearLayout imagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (imagesContainer == null) {
        break missingId;
      }

      id = R.id.tvCreatedAt;
      TextView tvCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedAt == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvHandlerReply;
      TextView tvHandlerReply = ViewBindings.findChildViewById(rootView, id);
      if (tvHandlerReply == null) {
        break missingId;
      }

      id = R.id.tvProcessNote;
      TextView tvProcessNote = ViewBindings.findChildViewById(rootView, id);
      if (tvProcessNote == null) {
        break missingId;
      }

      id = R.id.tvReportType;
      TextView tvReportType = ViewBindings.findChildViewById(rootView, id);
      if (tvReportType == null) {
        break missingId;
      }

      id = R.id.tvStatusBadge;
      TextView tvStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBadge == null) {
        break missingId;
      }

      // All seven children were found, so the constructor receives no null; the root cast requires
      // the item's top view to be a LinearLayout.
      return new ItemReportRecordBinding((LinearLayout) rootView, imagesContainer, tvCreatedAt,
          tvDescription, tvHandlerReply, tvProcessNote, tvReportType, tvStatusBadge);
    }
    // Only reached by a break; for a missing tvHandlerReply the exception text is the fixed prefix
    // followed by that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
