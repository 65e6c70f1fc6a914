/*
 * Wraps the views of the activity_talent_auth layout in typed final fields so callers skip
 * repeated lookups. Callers either give a LayoutInflater to an inflate method, which inflates the
 * layout and passes its root to bind, or call bind on a tree already inflated from that layout.
 * bind resolves all twenty views by ID and throws at the first one it cannot find; otherwise it
 * hands them to the private constructor, so every instance holds non-null references. The object
 * keeps no other state, and getRoot returns the top LinearLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityTalentAuthBinding implements ViewBinding {
  /**
   * Private so it is reached only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnTalentBack;

  @NonNull
  public final TextView btnTalentRetry;

  @NonNull
  public final TextView btnTalentSubmit;

  /**
   * etTalentName and etTalentPhone are the only EditText views in this binding, so callers read
   * typed input through these two references.
   */
  @NonNull
  public final EditText etTalentName;

  @NonNull
  public final EditText etTalentPhone;

  @NonNull
  public final ImageView ivTalentConn1;

  @NonNull
  public final ImageView ivTalentConn2;

  @NonNull
  public final ImageView ivTalentIdCard;

  @NonNull
  public final ImageView ivTalentReview;

  @NonNull
  public final ImageView ivTalentStep1;

  @NonNull
  public final ImageView ivTalentStep2;

  @NonNull
  public final ImageView ivTalentStep3;

  @NonNull
  public final ImageView ivTalentVideo;

  @NonNull
  public final LinearLayout llTalentForm;

  @NonNull
  public final LinearLayout llTalentReview;

  @NonNull
  public final TextView tvTalentReviewSubtitle;

  @NonNull
  public final TextView tvTalentReviewTitle;

  @NonNull
  public final TextView tvTalentStep1;

  @NonNull
  public final TextView tvTalentStep2;

  @NonNull
  public final TextView tvTalentStep3;

  /**
   * Only bind calls this, after every lookup has succeeded, so the references are copied without
   * checks. Many parameters share a type, so a swapped pair would still compile; the order must
   * match the call in bind.
   */
  private ActivityTalentAuthBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnTalentBack, @NonNull TextView btnTalentRetry,
      @NonNull TextView btnTalentSubmit, @NonNull EditText etTalentName,
      @NonNull EditText etTalentPhone, @NonNull ImageView ivTalentConn1,
      @NonNull ImageView ivTalentConn2, @NonNull ImageView ivTalentIdCard,
      @NonNull ImageView ivTalentReview, @NonNull ImageView ivTalentStep1,
      @NonNull ImageView ivTalentStep2, @NonNull ImageView ivTalentStep3,
      @NonNull ImageView ivTalentVideo, @NonNull LinearLayout llTalentForm,
      @NonNull LinearLayout llTalentReview, @NonNull TextView tvTalentReviewSubtitle,
      @NonNull TextView tvTalentReviewTitle, @NonNull TextView tvTalentStep1,
      @NonNull TextView tvTalentStep2, @NonNull TextView tvTalentStep3) {
    this.rootView = rootView;
    this.btnTalentBack = btnTalentBack;
    this.btnTalentRetry = btnTalentRetry;
    this.btnTalentSubmit = btnTalentSubmit;
    this.etTalentName = etTalentName;
    this.etTalentPhone = etTalentPhone;
    this.ivTalentConn1 = ivTalentConn1;
    this.ivTalentConn2 = ivTalentConn2;
    this.ivTalentIdCard = ivTalentIdCard;
    this.ivTalentReview = ivTalentReview;
    this.ivTalentStep1 = ivTalentStep1;
    this.ivTalentStep2 = ivTalentStep2;
    this.ivTalentStep3 = ivTalentStep3;
    this.ivTalentVideo = ivTalentVideo;
    this.llTalentForm = llTalentForm;
    this.llTalentReview = llTalentReview;
    this.tvTalentReviewSubtitle = tvTalentReviewSubtitle;
    this.tvTalentReviewTitle = tvTalentReviewTitle;
    this.tvTalentStep1 = tvTalentStep1;
    this.tvTalentStep2 = tvTalentStep2;
    this.tvTalentStep3 = tvTalentStep3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no parent-specific layout
   * params; the caller must place getRoot() itself.
   */
  @NonNull
  public static ActivityTalentAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTalentAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent goes to LayoutInflater.inflate only so the root's layout params match that parent
    // type; attachToRoot is always false here, and attaching is left to the addView below.
    View root = inflater.inflate(R.layout.activity_talent_auth, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends in bind, so a layout lacking a required ID fails here with the same
    // exception as a direct bind call.
    return bind(root);
  }

  /**
   * rootView must be the top of this layout and must be a LinearLayout, because the cast at the
   * end is not checked before it runs.
   */
  @NonNull
  public static ActivityTalentAuthBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup so that when a lookup returns null and the block is left, id
      // still holds the ID that was not found; the labeled block gives every failure one shared
      // exit.
      id = R.id.btnTalentBack;
      ImageView btnTalentBack = ViewBindings.findChildViewById(rootView, id);
      if (btnTalentBack == null) {
        break missingId;
      }

      id = R.id.btnTalentRetry;
      TextView btnTalentRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnTalentRetry == null) {
        break missingId;
      }

      id = R.id.btnTalentSubmit;
      TextView btnTalentSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnTalentSubmit == null) {
        break missingId;
      }

      id = R.id.etTalentName;
      EditText etTalentName = ViewBindings.findChildViewById(rootView, id);
      if (etTalentName == null) {
        break missingId;
      }

      id = R.id.etTalentPhone;
      EditText etTalentPhone = ViewBindings.findChildViewById(rootView, id);
      if (etTalentPhone == null) {
        break missingId;
      }

      id = R.id.ivTalentConn1;
      ImageView ivTalentConn1 = ViewBindings.findChildViewById(rootView, id);
      if (ivTalentConn1 == null) {
        break missingId;
      }

      id = R.id.ivTalentConn2;
      ImageView ivTalentConn2 = ViewBindings.findChildViewById(rootView, id);
      if (ivTalentConn2 == null) {
        break missingId;
      }

      id = R.id.ivTalentIdCard;
      ImageView ivTalentIdCard = ViewBindings.findChildViewById(rootView, id);
      if (ivTalentIdCard == null) {
        break missingId;
      }

      id = R.id.ivTalentReview;
      ImageView ivTalentReview = ViewBindings.findChildViewById(rootView, id);
      if (ivTalentReview == null) {
        break missingId;
      }

      id = R.id.ivTalentStep1;
      ImageView ivTalentStep1 = ViewBindings.findChildViewById(rootView, id);
      if (ivTalentStep1 == null) {
        break missingId;
      }

      id = R.id.ivTalentStep2;
      ImageView ivTalentStep2 = ViewBindings.findChildViewById(rootView, id);
      if (ivTalentStep2 == null) {
        break missingId;
      }

      id = R.id.ivTalentStep3;
      ImageView ivTalentStep3 = ViewBindings.findChildViewById(rootView, id);
      if (ivTalentStep3 == null) {
        break missingId;
      }

      id = R.id.ivTalentVideo;
      ImageView ivTalentVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivTalentVideo == null) {
        break missingId;
      }

      id = R.id.llTalentForm;
      LinearLayout llTalentForm = ViewBindings.findChildViewById(rootView, id);
      if (llTalentForm == null) {
        break missingId;
      }

      id = R.id.llTalentReview;
      LinearLayout llTalentReview = ViewBindings.findChildViewById(rootView, id);
      if (llTalentReview == null) {
        break missingId;
      }

      id = R.id.tvTalentReviewSubtitle;
      TextView tvTalentReviewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTalentReviewSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTalentReviewTitle;
      TextView tvTalentReviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTalentReviewTitle == null) {
        break missingId;
      }

      id = R.id.tvTalentStep1;
      TextView tvTalentStep1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTalentStep1 == null) {
        break missingId;
      }

      id = R.id.tvTalentStep2;
      TextView tvTalentStep2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTalentStep2 == null) {
        break missingId;
      }

      id = R.id.tvTalentStep3;
      TextView tvTalentStep3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTalentStep3 == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded; a root of any other View type throws
      // ClassCastException here.
      return new ActivityTalentAuthBinding((LinearLayout) rootView, btnTalentBack, btnTalentRetry,
          btnTalentSubmit, etTalentName, etTalentPhone, ivTalentConn1, ivTalentConn2,
          ivTalentIdCard, ivTalentReview, ivTalentStep1, ivTalentStep2, ivTalentStep3,
          ivTalentVideo, llTalentForm, llTalentReview, tvTalentReviewSubtitle, tvTalentReviewTitle,
          tvTalentStep1, tvTalentStep2, tvTalentStep3);
    }
    // Reached only through a break, so id is the first missing view in lookup order. For example,
    // if the first four views exist but etTalentPhone does not, the block exits at the fifth
    // lookup and getResourceName returns the package:type/entry name for R.id.etTalentPhone.
    String missingId = rootView.getResources().getResourceName(id);
    // Only that first missing ID is reported; any later missing views stay unreported until it is
    // added.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
