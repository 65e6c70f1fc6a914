/*
 * Wraps the dialog_try_play layout without binding any child views, exposing only its LinearLayout
 * root through getRoot; inflate builds the tree and bind wraps it.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quasatro.youbo.R;

public final class DialogTryPlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogTryPlayBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTryPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTryPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root is returned; addView below attaches it when asked, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_try_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTryPlayBinding bind(@NonNull View rootView) {
    // No child lookups touch rootView here, so this check is the only thing that rejects null; a
    // null cast would succeed and be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a LinearLayout.
    return new DialogTryPlayBinding((LinearLayout) rootView);
  }
}
