/*
 * Connects the activity_group_announcement layout to six typed view references. inflate() builds
 * the tree and passes its root to bind(), which finds each child by id and hands them to the
 * private constructor. A missing child ends binding with an exception naming its id, so a returned
 * object never holds a null field.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quasatro.youbo.R;

public final class ActivityGroupAnnouncementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final MaterialButton btnRemoveAnnouncement;

  @NonNull
  public final EditText etAnnouncement;

  @NonNull
  public final LinearLayout layoutBottomAction;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so its arguments always come from bind() after that method's null checks.
   */
  private ActivityGroupAnnouncementBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBack, @NonNull TextView btnDone,
      @NonNull MaterialButton btnRemoveAnnouncement, @NonNull EditText etAnnouncement,
      @NonNull LinearLayout layoutBottomAction, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.btnRemoveAnnouncement = btnRemoveAnnouncement;
    this.etAnnouncement = etAnnouncement;
    this.layoutBottomAction = layoutBottomAction;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params for parent's type; attaching
    // happens separately and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_group_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupAnnouncementBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is overwritten before each lookup, breaking out leaves it set to the id that
    // returned null.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDone;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnRemoveAnnouncement;
      MaterialButton btnRemoveAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveAnnouncement == null) {
        break missingId;
      }

      id = R.id.etAnnouncement;
      EditText etAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (etAnnouncement == null) {
        break missingId;
      }

      id = R.id.layoutBottomAction;
      LinearLayout layoutBottomAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomAction == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root given to bind() must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityGroupAnnouncementBinding((LinearLayout) rootView, btnBack, btnDone,
          btnRemoveAnnouncement, etAnnouncement, layoutBottomAction, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown in place of returning null, so callers never receive an object with some fields
    // missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
