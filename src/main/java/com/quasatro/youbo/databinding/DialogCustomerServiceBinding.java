/*
 * Inflates or wraps the customer-service dialog layout and holds typed references to its
 * LinearLayout root, a TextView named btnCancelSheet and three LinearLayout rows. Callers either
 * use an inflate overload, which always hands the new view to bind, or call bind on a view they
 * already have. bind looks up the four children in a fixed order and throws on the first one that
 * is absent.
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

public final class DialogCustomerServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancelSheet;

  @NonNull
  public final LinearLayout layoutBusiness;

  @NonNull
  public final LinearLayout layoutEmail;

  @NonNull
  public final LinearLayout layoutPhone;

  private DialogCustomerServiceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancelSheet, @NonNull LinearLayout layoutBusiness,
      @NonNull LinearLayout layoutEmail, @NonNull LinearLayout layoutPhone) {
    this.rootView = rootView;
    this.btnCancelSheet = btnCancelSheet;
    this.layoutBusiness = layoutBusiness;
    this.layoutEmail = layoutEmail;
    this.layoutPhone = layoutPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means LayoutInflater ignores the root element's layout_ attributes and
    // attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_customer_service, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomerServiceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Lookups run btnCancelSheet, layoutBusiness, layoutEmail, layoutPhone; the first null breaks
    // out, so later ids are never searched.
    missingId: {
      id = R.id.btnCancelSheet;
      TextView btnCancelSheet = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSheet == null) {
        break missingId;
      }

      id = R.id.layoutBusiness;
      LinearLayout layoutBusiness = ViewBindings.findChildViewById(rootView, id);
      if (layoutBusiness == null) {
        break missingId;
      }

      id = R.id.layoutEmail;
      LinearLayout layoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.layoutPhone;
      LinearLayout layoutPhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhone == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or this cast throws ClassCastException.
      return new DialogCustomerServiceBinding((LinearLayout) rootView, btnCancelSheet,
          layoutBusiness, layoutEmail, layoutPhone);
    }
    // Example: with layoutEmail missing, id holds R.id.layoutEmail and getResourceName yields its
    // full package:id/layoutEmail name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
