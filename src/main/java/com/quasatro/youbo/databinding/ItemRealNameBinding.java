/*
 * Gives typed access to the item_real_name layout: three text views and a plain View, all under a
 * LinearLayout root. inflate builds the tree and passes the root to bind, which is also usable on
 * a root inflated elsewhere. bind resolves every child by ID and returns a complete binding, or
 * throws naming the first missing child.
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

public final class ItemRealNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRealNameDefault;

  @NonNull
  public final TextView tvRealNameIdcard;

  @NonNull
  public final TextView tvRealNameUser;

  /**
   * Declared as plain View, so the view with this ID may be of any type.
   */
  @NonNull
  public final View viewRealNameItemLine;

  private ItemRealNameBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvRealNameDefault, @NonNull TextView tvRealNameIdcard,
      @NonNull TextView tvRealNameUser, @NonNull View viewRealNameItemLine) {
    this.rootView = rootView;
    this.tvRealNameDefault = tvRealNameDefault;
    this.tvRealNameIdcard = tvRealNameIdcard;
    this.tvRealNameUser = tvRealNameUser;
    this.viewRealNameItemLine = viewRealNameItemLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRealNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRealNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is not left to the inflater; parent only provides layout parameters, and addView
    // attaches afterwards when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_real_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRealNameBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one ends up in id.
    int id;
    // The resource IDs here are snake_case, such as tv_real_name_default, while the fields are
    // camelCase. A renamed layout ID must be matched in these lookups, not in the field names. If
    // the first three are found and view_real_name_item_line is not, id holds that last ID on
    // exit.
    missingId: {
      id = R.id.tv_real_name_default;
      TextView tvRealNameDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameDefault == null) {
        break missingId;
      }

      id = R.id.tv_real_name_idcard;
      TextView tvRealNameIdcard = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameIdcard == null) {
        break missingId;
      }

      id = R.id.tv_real_name_user;
      TextView tvRealNameUser = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameUser == null) {
        break missingId;
      }

      id = R.id.view_real_name_item_line;
      View viewRealNameItemLine = ViewBindings.findChildViewById(rootView, id);
      if (viewRealNameItemLine == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; a different root type throws ClassCastException
      // here.
      return new ItemRealNameBinding((LinearLayout) rootView, tvRealNameDefault,
          tvRealNameIdcard, tvRealNameUser, viewRealNameItemLine);
    }
    // Reached only through a break, so id holds exactly one failing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
