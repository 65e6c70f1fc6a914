/*
 * Binds the include_companion_schedule_panel layout: the inflate overloads produce its tree and
 * hand the root to bind, which finds a LinearLayout container and a hint TextView by id and keeps
 * them with the LinearLayout root. The fields are final, so a binding refers to one inflated tree
 * for its whole life. The container is looked up first, so when both ids are absent the error
 * names the container.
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

public final class IncludeCompanionSchedulePanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout companionScheduleContainer;

  @NonNull
  public final TextView tvScheduleHint;

  private IncludeCompanionSchedulePanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout companionScheduleContainer, @NonNull TextView tvScheduleHint) {
    this.rootView = rootView;
    this.companionScheduleContainer = companionScheduleContainer;
    this.tvScheduleHint = tvScheduleHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCompanionSchedulePanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCompanionSchedulePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false stops the inflater from adding the view; with attachToParent true it is
    // added once by addView, and a null parent there throws NullPointerException.
    View root = inflater.inflate(R.layout.include_companion_schedule_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCompanionSchedulePanelBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so a failed lookup can name the missing view.
    int id;
    missingId: {
      id = R.id.companionScheduleContainer;
      LinearLayout companionScheduleContainer = ViewBindings.findChildViewById(rootView, id);
      if (companionScheduleContainer == null) {
        break missingId;
      }

      id = R.id.tvScheduleHint;
      TextView tvScheduleHint = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleHint == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new IncludeCompanionSchedulePanelBinding((LinearLayout) rootView,
          companionScheduleContainer, tvScheduleHint);
    }
    // The message carries the full resource name, for example one ending in :id/tvScheduleHint
    // when only the hint is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
