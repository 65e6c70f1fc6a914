/*
 * Holds typed references to the three check ImageViews and three row LinearLayouts of the
 * dialog_friend_visible_scope layout, whose root must be a LinearLayout. Both inflate overloads
 * end in bind, which can also be called on an existing view tree. bind looks up every child once
 * and either builds the binding or throws, so no field of a returned binding is null.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class DialogFriendVisibleScopeBinding implements ViewBinding {
  /**
   * The layout's root, the same object passed to bind and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dlgIvCheckBasic;

  @NonNull
  public final ImageView dlgIvCheckDefault;

  @NonNull
  public final ImageView dlgIvCheckHidden;

  @NonNull
  public final LinearLayout dlgRowScopeBasic;

  @NonNull
  public final LinearLayout dlgRowScopeDefault;

  @NonNull
  public final LinearLayout dlgRowScopeHidden;

  private DialogFriendVisibleScopeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dlgIvCheckBasic, @NonNull ImageView dlgIvCheckDefault,
      @NonNull ImageView dlgIvCheckHidden, @NonNull LinearLayout dlgRowScopeBasic,
      @NonNull LinearLayout dlgRowScopeDefault, @NonNull LinearLayout dlgRowScopeHidden) {
    this.rootView = rootView;
    this.dlgIvCheckBasic = dlgIvCheckBasic;
    this.dlgIvCheckDefault = dlgIvCheckDefault;
    this.dlgIvCheckHidden = dlgIvCheckHidden;
    this.dlgRowScopeBasic = dlgRowScopeBasic;
    this.dlgRowScopeDefault = dlgRowScopeDefault;
    this.dlgRowScopeHidden = dlgRowScopeHidden;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFriendVisibleScopeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFriendVisibleScopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the parent only supplies layout params. Adding the view by
    // hand afterwards keeps root as the layout's own root, rather than the parent that inflate
    // would return when attaching.
    View root = inflater.inflate(R.layout.dialog_friend_visible_scope, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFriendVisibleScopeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.dlgIvCheckBasic;
      ImageView dlgIvCheckBasic = ViewBindings.findChildViewById(rootView, id);
      if (dlgIvCheckBasic == null) {
        break missingId;
      }

      id = R.id.dlgIvCheckDefault;
      ImageView dlgIvCheckDefault = ViewBindings.findChildViewById(rootView, id);
      if (dlgIvCheckDefault == null) {
        break missingId;
      }

      id = R.id.dlgIvCheckHidden;
      ImageView dlgIvCheckHidden = ViewBindings.findChildViewById(rootView, id);
      if (dlgIvCheckHidden == null) {
        break missingId;
      }

      id = R.id.dlgRowScopeBasic;
      LinearLayout dlgRowScopeBasic = ViewBindings.findChildViewById(rootView, id);
      if (dlgRowScopeBasic == null) {
        break missingId;
      }

      id = R.id.dlgRowScopeDefault;
      LinearLayout dlgRowScopeDefault = ViewBindings.findChildViewById(rootView, id);
      if (dlgRowScopeDefault == null) {
        break missingId;
      }

      id = R.id.dlgRowScopeHidden;
      LinearLayout dlgRowScopeHidden = ViewBindings.findChildViewById(rootView, id);
      if (dlgRowScopeHidden == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the root is a LinearLayout; findChildViewById
      // searches only below the root, never the root itself.
      return new DialogFriendVisibleScopeBinding((LinearLayout) rootView, dlgIvCheckBasic,
          dlgIvCheckDefault, dlgIvCheckHidden, dlgRowScopeBasic, dlgRowScopeDefault,
          dlgRowScopeHidden);
    }
    // Reached only through a break: if, say, only dlgRowScopeHidden is absent, the five earlier
    // lookups succeed, id ends as R.id.dlgRowScopeHidden, and its full resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
