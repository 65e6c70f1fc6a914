/*
 * Gives typed final references to the activity_lucky_number layout's views: an ImageButton, a
 * Button, three SlotRollerView windows, a ConfettiView, a LinearLayout, a ConstraintLayout body
 * and two TextViews. The inflate overloads build the layout and pass its root to bind. bind
 * resolves each id below that root in written order. It either constructs the binding from the
 * root and all ten looked-up views or throws naming the first id it could not find.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.view.ConfettiView;
import com.quasatro.youbo.ui.view.SlotRollerView;

public final class ActivityLuckyNumberBinding implements ViewBinding {
  /**
   * The layout's top view, taken by casting the view given to bind rather than by lookup.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnRoll;

  @NonNull
  public final ConfettiView confettiView;

  @NonNull
  public final LinearLayout historyContainer;

  @NonNull
  public final ConstraintLayout slotMachineBody;

  @NonNull
  public final TextView tvInstruction;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final SlotRollerView tvWindow1;

  @NonNull
  public final SlotRollerView tvWindow2;

  @NonNull
  public final SlotRollerView tvWindow3;

  /**
   * Called only from bind after all lookups succeed. The three SlotRollerView parameters share a
   * type, so bind must pass tvWindow1, tvWindow2 and tvWindow3 in this order.
   */
  private ActivityLuckyNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBack, @NonNull Button btnRoll, @NonNull ConfettiView confettiView,
      @NonNull LinearLayout historyContainer, @NonNull ConstraintLayout slotMachineBody,
      @NonNull TextView tvInstruction, @NonNull TextView tvTitle, @NonNull SlotRollerView tvWindow1,
      @NonNull SlotRollerView tvWindow2, @NonNull SlotRollerView tvWindow3) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRoll = btnRoll;
    this.confettiView = confettiView;
    this.historyContainer = historyContainer;
    this.slotMachineBody = slotMachineBody;
    this.tvInstruction = tvInstruction;
    this.tvTitle = tvTitle;
    this.tvWindow1 = tvWindow1;
    this.tvWindow2 = tvWindow2;
    this.tvWindow3 = tvWindow3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLuckyNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout attributes produce no layout params at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLuckyNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the layout root rather than the parent. If attachToParent
    // is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_lucky_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLuckyNumberBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out with id holding that lookup's id, and no later lookup runs.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnRoll;
      Button btnRoll = ViewBindings.findChildViewById(rootView, id);
      if (btnRoll == null) {
        break missingId;
      }

      id = R.id.confettiView;
      // A view under this id that is not a ConfettiView throws ClassCastException on assignment
      // instead of yielding null.
      ConfettiView confettiView = ViewBindings.findChildViewById(rootView, id);
      if (confettiView == null) {
        break missingId;
      }

      id = R.id.historyContainer;
      LinearLayout historyContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyContainer == null) {
        break missingId;
      }

      id = R.id.slotMachineBody;
      ConstraintLayout slotMachineBody = ViewBindings.findChildViewById(rootView, id);
      if (slotMachineBody == null) {
        break missingId;
      }

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWindow1;
      SlotRollerView tvWindow1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindow1 == null) {
        break missingId;
      }

      id = R.id.tvWindow2;
      SlotRollerView tvWindow2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindow2 == null) {
        break missingId;
      }

      id = R.id.tvWindow3;
      SlotRollerView tvWindow3 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindow3 == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the bound view is not a ConstraintLayout,
      // even after all ten children were found.
      return new ActivityLuckyNumberBinding((ConstraintLayout) rootView, btnBack, btnRoll,
          confettiView, historyContainer, slotMachineBody, tvInstruction, tvTitle, tvWindow1,
          tvWindow2, tvWindow3);
    }
    // getResourceName turns the saved id into a readable name; if only tvWindow2 is missing, the
    // message ends with id/tvWindow2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
