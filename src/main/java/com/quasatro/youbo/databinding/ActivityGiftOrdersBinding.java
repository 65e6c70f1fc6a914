/*
 * Keeps typed references to the six child views of the activity_gift_orders layout, among them a
 * RecyclerView, a SwipeRefreshLayout and a TabLayout. inflate creates the tree and hands its root
 * to bind. bind looks the views up in declaration order and builds the binding only if all of them
 * are present; otherwise it throws, naming the first missing id.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.quasatro.youbo.R;

public final class ActivityGiftOrdersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnGiftOrdersViewMode;

  @NonNull
  public final RecyclerView rvGiftOrders;

  @NonNull
  public final SwipeRefreshLayout swipeGiftOrders;

  @NonNull
  public final TabLayout tabGiftOrders;

  @NonNull
  public final Toolbar toolbarGiftOrders;

  @NonNull
  public final TextView tvGiftOrdersEmpty;

  /**
   * Reached only from bind, after every argument has been checked for null.
   */
  private ActivityGiftOrdersBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnGiftOrdersViewMode, @NonNull RecyclerView rvGiftOrders,
      @NonNull SwipeRefreshLayout swipeGiftOrders, @NonNull TabLayout tabGiftOrders,
      @NonNull Toolbar toolbarGiftOrders, @NonNull TextView tvGiftOrdersEmpty) {
    this.rootView = rootView;
    this.btnGiftOrdersViewMode = btnGiftOrdersViewMode;
    this.rvGiftOrders = rvGiftOrders;
    this.swipeGiftOrders = swipeGiftOrders;
    this.tabGiftOrders = tabGiftOrders;
    this.toolbarGiftOrders = toolbarGiftOrders;
    this.tvGiftOrdersEmpty = tvGiftOrdersEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGiftOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGiftOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, so the return value is the layout root that bind
    // needs; attaching happens below only on request.
    View root = inflater.inflate(R.layout.activity_gift_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGiftOrdersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it names the failing view. If rvGiftOrders
    // exists but swipeGiftOrders does not, the third lookup breaks out and the error names
    // swipeGiftOrders.
    missingId: {
      id = R.id.btnGiftOrdersViewMode;
      TextView btnGiftOrdersViewMode = ViewBindings.findChildViewById(rootView, id);
      if (btnGiftOrdersViewMode == null) {
        break missingId;
      }

      id = R.id.rvGiftOrders;
      RecyclerView rvGiftOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvGiftOrders == null) {
        break missingId;
      }

      id = R.id.swipeGiftOrders;
      SwipeRefreshLayout swipeGiftOrders = ViewBindings.findChildViewById(rootView, id);
      if (swipeGiftOrders == null) {
        break missingId;
      }

      id = R.id.tabGiftOrders;
      TabLayout tabGiftOrders = ViewBindings.findChildViewById(rootView, id);
      if (tabGiftOrders == null) {
        break missingId;
      }

      id = R.id.toolbarGiftOrders;
      Toolbar toolbarGiftOrders = ViewBindings.findChildViewById(rootView, id);
      if (toolbarGiftOrders == null) {
        break missingId;
      }

      id = R.id.tvGiftOrdersEmpty;
      TextView tvGiftOrdersEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftOrdersEmpty == null) {
        break missingId;
      }

      // Runs only when all six views were found; a root that is not a LinearLayout fails the cast
      // here with ClassCastException.
      return new ActivityGiftOrdersBinding((LinearLayout) rootView, btnGiftOrdersViewMode,
          rvGiftOrders, swipeGiftOrders, tabGiftOrders, toolbarGiftOrders, tvGiftOrdersEmpty);
    }
    // Turns the integer id into its package-qualified resource name, so the message shows a
    // readable id such as tabGiftOrders instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
