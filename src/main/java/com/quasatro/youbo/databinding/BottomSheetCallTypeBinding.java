/*
 * Holds typed references to the four views of the bottom_sheet_call_type layout: a cancel text,
 * two option rows and a quota text. bind checks them in the order btnCancel, layoutVideoCall,
 * optionAudioCall, tvQuotaInfo and throws a NullPointerException for the first one that is absent.
 * Otherwise it returns a binding whose fields are all non-null. The inflate overloads create the
 * tree and pass its root to bind.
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

public final class BottomSheetCallTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final LinearLayout layoutVideoCall;

  @NonNull
  public final LinearLayout optionAudioCall;

  @NonNull
  public final TextView tvQuotaInfo;

    /**
     * Private; only bind calls it, after each of the four lookups has returned a view.
     */
    private BottomSheetCallTypeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
            @NonNull LinearLayout layoutVideoCall, @NonNull LinearLayout optionAudioCall,
            @NonNull TextView tvQuotaInfo) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.layoutVideoCall = layoutVideoCall;
        this.optionAudioCall = optionAudioCall;
        this.tvQuotaInfo = tvQuotaInfo;
    }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetCallTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetCallTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_call_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCallTypeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // id is reassigned before each lookup, so after a break it names the failed view. If
    // layoutVideoCall and tvQuotaInfo are both absent, the error names layoutVideoCall because it
    // is checked earlier.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.layoutVideoCall;
      LinearLayout layoutVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoCall == null) {
        break missingId;
      }

      id = R.id.optionAudioCall;
      LinearLayout optionAudioCall = ViewBindings.findChildViewById(rootView, id);
      if (optionAudioCall == null) {
        break missingId;
      }

      id = R.id.tvQuotaInfo;
      TextView tvQuotaInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvQuotaInfo == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or the cast throws ClassCastException.
      return new BottomSheetCallTypeBinding((LinearLayout) rootView, btnCancel, layoutVideoCall,
          optionAudioCall, tvQuotaInfo);
    }
    // getResourceName gives the package:id/name form of the failed id, and itself throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
