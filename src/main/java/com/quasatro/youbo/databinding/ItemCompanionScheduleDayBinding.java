/*
 * Binds the small item_companion_schedule_day layout, a LinearLayout root holding slotRow and
 * tvDayTitle, to typed fields. Inflation goes through bind, which fails with an exception if
 * either child is absent.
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

public final class ItemCompanionScheduleDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout slotRow;

  @NonNull
  public final TextView tvDayTitle;

  /**
   * Private; bind calls this only after both lookups return non-null.
   */
  private ItemCompanionScheduleDayBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout slotRow, @NonNull TextView tvDayTitle) {
    this.rootView = rootView;
    this.slotRow = slotRow;
    this.tvDayTitle = tvDayTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompanionScheduleDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompanionScheduleDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; parent is passed for layout params only.
    View root = inflater.inflate(R.layout.item_companion_schedule_day, parent, false);
    // Attaching calls parent.addView, so a true flag needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompanionScheduleDayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block with id naming the view that was not found.
    missingId: {
      id = R.id.slotRow;
      LinearLayout slotRow = ViewBindings.findChildViewById(rootView, id);
      if (slotRow == null) {
        break missingId;
      }

      id = R.id.tvDayTitle;
      TextView tvDayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDayTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ItemCompanionScheduleDayBinding((LinearLayout) rootView, slotRow, tvDayTitle);
    }
    // Example: if slotRow resolves but tvDayTitle does not, the message names tvDayTitle's
    // package:type/entry resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
