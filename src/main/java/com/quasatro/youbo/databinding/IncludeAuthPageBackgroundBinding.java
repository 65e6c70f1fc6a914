/*
 * Binds include_auth_page_background by inflating it straight into a caller-supplied parent and
 * treating that parent as the root, so the binding offers no child views, only getRoot.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quasatro.youbo.R;

public final class IncludeAuthPageBackgroundBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private IncludeAuthPageBackgroundBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeAuthPageBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // A non-null root makes this inflate call attach the content to parent, which is why bind is
    // given parent and not a returned child.
    inflater.inflate(R.layout.include_auth_page_background, parent);
    return bind(parent);
  }

  @NonNull
  public static IncludeAuthPageBackgroundBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new IncludeAuthPageBackgroundBinding(rootView);
  }
}
