/*
 * Holds typed references to the seven views of the activity_yobi layout: a back button, a
 * RecyclerView, an empty-state text, a help text and three tab texts. Instances come only from
 * bind, called directly or through inflate. bind either returns a binding with all seven views
 * found or throws a NullPointerException naming the first one it could not find.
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

public final class ActivityYobiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnYobiBack;

  @NonNull
  public final RecyclerView rvYobi;

  @NonNull
  public final TextView tvYobiEmpty;

  @NonNull
  public final TextView tvYobiHelp;

  /**
   * tvYobiTab0 to tvYobiTab2 are three separate fields rather than a list, so code that treats the
   * tabs as a set must name each one.
   */
  @NonNull
  public final TextView tvYobiTab0;

  @NonNull
  public final TextView tvYobiTab1;

  @NonNull
  public final TextView tvYobiTab2;

    /**
     * Private; bind is the only caller and passes a non-null view for every parameter.
     */
    private ActivityYobiBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnYobiBack,
            @NonNull RecyclerView rvYobi, @NonNull TextView tvYobiEmpty, @NonNull TextView tvYobiHelp,
            @NonNull TextView tvYobiTab0, @NonNull TextView tvYobiTab1, @NonNull TextView tvYobiTab2) {
        this.rootView = rootView;
        this.btnYobiBack = btnYobiBack;
        this.rvYobi = rvYobi;
        this.tvYobiEmpty = tvYobiEmpty;
        this.tvYobiHelp = tvYobiHelp;
        this.tvYobiTab0 = tvYobiTab0;
        this.tvYobiTab1 = tvYobiTab1;
        this.tvYobiTab2 = tvYobiTab2;
    }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYobiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYobiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so bind receives the layout's own root rather than parent;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_yobi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYobiBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // After a break out of this block, id holds the ID whose lookup failed. The lookup order
    // follows ID name order, which for these IDs is also the field order, so a missing rvYobi is
    // reported before a missing tvYobiEmpty.
    missingId: {
      id = R.id.btnYobiBack;
      ImageView btnYobiBack = ViewBindings.findChildViewById(rootView, id);
      if (btnYobiBack == null) {
        break missingId;
      }

      id = R.id.rvYobi;
      // Nothing here configures the RecyclerView; any adapter or layout manager comes from the
      // layout file or the caller.
      RecyclerView rvYobi = ViewBindings.findChildViewById(rootView, id);
      if (rvYobi == null) {
        break missingId;
      }

      id = R.id.tvYobiEmpty;
      TextView tvYobiEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvYobiEmpty == null) {
        break missingId;
      }

      id = R.id.tvYobiHelp;
      TextView tvYobiHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvYobiHelp == null) {
        break missingId;
      }

      id = R.id.tvYobiTab0;
      TextView tvYobiTab0 = ViewBindings.findChildViewById(rootView, id);
      if (tvYobiTab0 == null) {
        break missingId;
      }

      id = R.id.tvYobiTab1;
      TextView tvYobiTab1 = ViewBindings.findChildViewById(rootView, id);
      if (tvYobiTab1 == null) {
        break missingId;
      }

      id = R.id.tvYobiTab2;
      TextView tvYobiTab2 = ViewBindings.findChildViewById(rootView, id);
      if (tvYobiTab2 == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or the cast throws ClassCastException.
      return new ActivityYobiBinding((LinearLayout) rootView, btnYobiBack, rvYobi, tvYobiEmpty,
          tvYobiHelp, tvYobiTab0, tvYobiTab1, tvYobiTab2);
    }
    // Turns the failed numeric id into its package:id/name string, such as one ending in
    // ":id/tvYobiHelp", for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
