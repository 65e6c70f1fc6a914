/*
 * Binds the location-picker layout so its search field, back icon, map container, result list and
 * status texts are reached through typed fields. Inflation from R.layout.activity_location_picker
 * feeds bind, which checks every required child in order and either builds the object or throws
 * naming the first missing id. The root is a LinearLayout and, unlike the children, is held only
 * as the value of getRoot.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityLocationPickerBinding implements ViewBinding {
  /**
   * The layout root; none of the public fields refers to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPickerSend;

  @NonNull
  public final EditText etPickerSearch;

  @NonNull
  public final ImageView ivPickerBack;

  @NonNull
  public final FrameLayout locationMapContainer;

  @NonNull
  public final RecyclerView rvPickerPoi;

  @NonNull
  public final TextView tvPickerEmpty;

  @NonNull
  public final TextView tvPickerMapLoading;

  @NonNull
  public final TextView tvPickerSearchAction;

  /**
   * Reached only from bind after all lookups succeed, so no field is ever null.
   */
  private ActivityLocationPickerBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnPickerSend, @NonNull EditText etPickerSearch,
      @NonNull ImageView ivPickerBack, @NonNull FrameLayout locationMapContainer,
      @NonNull RecyclerView rvPickerPoi, @NonNull TextView tvPickerEmpty,
      @NonNull TextView tvPickerMapLoading, @NonNull TextView tvPickerSearchAction) {
    this.rootView = rootView;
    this.btnPickerSend = btnPickerSend;
    this.etPickerSearch = etPickerSearch;
    this.ivPickerBack = ivPickerBack;
    this.locationMapContainer = locationMapContainer;
    this.rvPickerPoi = rvPickerPoi;
    this.tvPickerEmpty = tvPickerEmpty;
    this.tvPickerMapLoading = tvPickerMapLoading;
    this.tvPickerSearchAction = tvPickerSearchAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching is requested; the parent only shapes layout params,
    // and the attach happens below.
    View root = inflater.inflate(R.layout.activity_location_picker, parent, false);
    // A null parent combined with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationPickerBinding bind(@NonNull View rootView) {
    // Set before each lookup so a failed lookup leaves the missing id here for the message.
    int id;
    missingId: {
      id = R.id.btnPickerSend;
      Button btnPickerSend = ViewBindings.findChildViewById(rootView, id);
      if (btnPickerSend == null) {
        break missingId;
      }

      id = R.id.etPickerSearch;
      EditText etPickerSearch = ViewBindings.findChildViewById(rootView, id);
      if (etPickerSearch == null) {
        break missingId;
      }

      id = R.id.ivPickerBack;
      ImageView ivPickerBack = ViewBindings.findChildViewById(rootView, id);
      if (ivPickerBack == null) {
        break missingId;
      }

      id = R.id.locationMapContainer;
      FrameLayout locationMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (locationMapContainer == null) {
        break missingId;
      }

      id = R.id.rvPickerPoi;
      RecyclerView rvPickerPoi = ViewBindings.findChildViewById(rootView, id);
      if (rvPickerPoi == null) {
        break missingId;
      }

      id = R.id.tvPickerEmpty;
      TextView tvPickerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvPickerEmpty == null) {
        break missingId;
      }

      id = R.id.tvPickerMapLoading;
      TextView tvPickerMapLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvPickerMapLoading == null) {
        break missingId;
      }

      id = R.id.tvPickerSearchAction;
      TextView tvPickerSearchAction = ViewBindings.findChildViewById(rootView, id);
      if (tvPickerSearchAction == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root type throws
      // ClassCastException even after all children were found.
      return new ActivityLocationPickerBinding((LinearLayout) rootView, btnPickerSend, etPickerSearch,
          ivPickerBack, locationMapContainer, rvPickerPoi, tvPickerEmpty, tvPickerMapLoading,
          tvPickerSearchAction);
    }
    // For example a layout without tvPickerEmpty makes the message end with ":id/tvPickerEmpty".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
