/*
 * Binds the dialog_rtc_blacklist layout, a LinearLayout root holding a list view and an
 * empty-state text. inflate builds the tree and hands it to bind, which resolves both children by
 * id before the constructor runs, so a finished binding holds both views.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class DialogRtcBlacklistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvBlacklist;

  @NonNull
  public final TextView tvBlacklistEmpty;

  private DialogRtcBlacklistBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvBlacklist, @NonNull TextView tvBlacklistEmpty) {
    this.rootView = rootView;
    this.rvBlacklist = rvBlacklist;
    this.tvBlacklistEmpty = tvBlacklistEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRtcBlacklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRtcBlacklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root; the parent only supplies layout
    // params, and attaching happens below when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_rtc_blacklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRtcBlacklistBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // rvBlacklist is looked up first, so when both views are absent the error names rvBlacklist.
      id = R.id.rvBlacklist;
      RecyclerView rvBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (rvBlacklist == null) {
        break missingId;
      }

      id = R.id.tvBlacklistEmpty;
      TextView tvBlacklistEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvBlacklistEmpty == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, otherwise ClassCastException is
      // thrown.
      return new DialogRtcBlacklistBinding((LinearLayout) rootView, rvBlacklist, tvBlacklistEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
