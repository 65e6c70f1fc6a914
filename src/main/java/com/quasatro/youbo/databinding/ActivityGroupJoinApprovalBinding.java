/*
 * Binds the activity_group_join_approval layout: a LinearLayout root holding a back button, a
 * RecyclerView and two text views. inflate builds the view tree and hands its root to bind. bind
 * resolves all four children by id, in field order, before construction, so a returned binding
 * never holds a null view.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityGroupJoinApprovalBinding implements ViewBinding {
  /**
   * Returned by getRoot, typed as the layout's LinearLayout root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final RecyclerView recyclerJoinRequests;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, after its null checks have passed.
   */
  private ActivityGroupJoinApprovalBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBack, @NonNull RecyclerView recyclerJoinRequests,
      @NonNull TextView textEmpty, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.recyclerJoinRequests = recyclerJoinRequests;
    this.textEmpty = textEmpty;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupJoinApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupJoinApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout's own root is returned; a non-null parent only
    // contributes layout params. Attaching happens just below, and it requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_group_join_approval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupJoinApprovalBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // The first of the four ids that does not resolve is the one reported. For example, if
    // textEmpty and tvTitle are both absent, id stops at R.id.textEmpty.
    missingId: {
      id = R.id.btnBack;
      // The lookup is scoped to rootView, so the same btnBack id used in other layouts cannot
      // match a view outside this tree.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.recyclerJoinRequests;
      RecyclerView recyclerJoinRequests = ViewBindings.findChildViewById(rootView, id);
      if (recyclerJoinRequests == null) {
        break missingId;
      }

      id = R.id.textEmpty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException for a root of any other type.
      return new ActivityGroupJoinApprovalBinding((LinearLayout) rootView, btnBack,
          recyclerJoinRequests, textEmpty, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
