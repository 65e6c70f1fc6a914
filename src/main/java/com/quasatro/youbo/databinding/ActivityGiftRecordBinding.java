/*
 * Keeps typed references to the eight child views of the activity_gift_record layout: a back
 * ImageView, a RecyclerView and six TextViews, three of which are tvGiftTab0 to tvGiftTab2.
 * inflate creates the tree and passes its root to bind. bind checks each id in turn and either
 * builds the immutable binding or throws NullPointerException for the first view it cannot find.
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

public final class ActivityGiftRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnGiftBack;

  @NonNull
  public final RecyclerView rvGiftRecord;

  @NonNull
  public final TextView tvGiftDiamond;

  @NonNull
  public final TextView tvGiftEmpty;

  @NonNull
  public final TextView tvGiftMonth;

  /**
   * tvGiftTab0, tvGiftTab1 and tvGiftTab2 are three separate required views; a layout missing any
   * one of them cannot be bound.
   */
  @NonNull
  public final TextView tvGiftTab0;

  @NonNull
  public final TextView tvGiftTab1;

  @NonNull
  public final TextView tvGiftTab2;

  /**
   * Stores each reference once; because the constructor is private, bind is the only caller.
   */
  private ActivityGiftRecordBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnGiftBack,
      @NonNull RecyclerView rvGiftRecord, @NonNull TextView tvGiftDiamond,
      @NonNull TextView tvGiftEmpty, @NonNull TextView tvGiftMonth, @NonNull TextView tvGiftTab0,
      @NonNull TextView tvGiftTab1, @NonNull TextView tvGiftTab2) {
    this.rootView = rootView;
    this.btnGiftBack = btnGiftBack;
    this.rvGiftRecord = rvGiftRecord;
    this.tvGiftDiamond = tvGiftDiamond;
    this.tvGiftEmpty = tvGiftEmpty;
    this.tvGiftMonth = tvGiftMonth;
    this.tvGiftTab0 = tvGiftTab0;
    this.tvGiftTab1 = tvGiftTab1;
    this.tvGiftTab2 = tvGiftTab2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGiftRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGiftRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so that bind receives the layout root rather than parent; the
    // optional addView below attaches it afterwards.
    View root = inflater.inflate(R.layout.activity_gift_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGiftRecordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, and the first null leaves the block with id naming that view.
    // For example, if the layout lacks tvGiftTab1, the first six lookups succeed and the error
    // reports tvGiftTab1.
    missingId: {
      id = R.id.btnGiftBack;
      ImageView btnGiftBack = ViewBindings.findChildViewById(rootView, id);
      if (btnGiftBack == null) {
        break missingId;
      }

      id = R.id.rvGiftRecord;
      RecyclerView rvGiftRecord = ViewBindings.findChildViewById(rootView, id);
      if (rvGiftRecord == null) {
        break missingId;
      }

      id = R.id.tvGiftDiamond;
      TextView tvGiftDiamond = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftDiamond == null) {
        break missingId;
      }

      id = R.id.tvGiftEmpty;
      TextView tvGiftEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftEmpty == null) {
        break missingId;
      }

      id = R.id.tvGiftMonth;
      TextView tvGiftMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftMonth == null) {
        break missingId;
      }

      id = R.id.tvGiftTab0;
      TextView tvGiftTab0 = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftTab0 == null) {
        break missingId;
      }

      id = R.id.tvGiftTab1;
      TextView tvGiftTab1 = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftTab1 == null) {
        break missingId;
      }

      id = R.id.tvGiftTab2;
      TextView tvGiftTab2 = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftTab2 == null) {
        break missingId;
      }

      // Built only after all eight lookups succeed; the root must also be a LinearLayout or the
      // cast throws.
      return new ActivityGiftRecordBinding((LinearLayout) rootView, btnGiftBack, rvGiftRecord,
          tvGiftDiamond, tvGiftEmpty, tvGiftMonth, tvGiftTab0, tvGiftTab1, tvGiftTab2);
    }
    // The resource name comes from the root's own Resources, so the message shows the id's name
    // and not its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
