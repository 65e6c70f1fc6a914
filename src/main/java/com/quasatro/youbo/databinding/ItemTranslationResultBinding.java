/*
 * Binds item_translation_result, whose ConstraintLayout root carries an icon and two TextViews.
 * translationResultLayout refers to the root itself rather than to a child, so it and getRoot
 * return the same object. bind finds the three children by id and throws on the first one missing;
 * the inflate overloads only prepare the root and call bind.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

/**
 * 与 item_translation_result.xml 视图交互的类。
 */
public final class ItemTranslationResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  public final ImageView ivTranslationIcon;

  /**
   * Refers to the same ConstraintLayout object as rootView, not to a separate child view.
   */
  public final ConstraintLayout translationResultLayout;

  public final TextView tvTranslationResult;

  public final TextView tvTranslationViewAll;

  private ItemTranslationResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTranslationIcon, @NonNull ConstraintLayout translationResultLayout,
      @NonNull TextView tvTranslationResult, @NonNull TextView tvTranslationViewAll) {
    this.rootView = rootView;
    this.ivTranslationIcon = ivTranslationIcon;
    this.translationResultLayout = translationResultLayout;
    this.tvTranslationResult = tvTranslationResult;
    this.tvTranslationViewAll = tvTranslationViewAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTranslationResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTranslationResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_translation_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTranslationResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is icon, result text, then view-all text; the first one absent is the one
      // reported.
      id = R.id.ivTranslationIcon;
      ImageView ivTranslationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTranslationIcon == null) {
        break missingId;
      }

      // The root view itself is the translation result layout.
      ConstraintLayout translationResultLayout = (ConstraintLayout) rootView;

      // No lookup was done for translationResultLayout, so id still holds the icon id here until
      // this line reassigns it.
      id = R.id.tvTranslationResult;
      TextView tvTranslationResult = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslationResult == null) {
        break missingId;
      }

      id = R.id.tvTranslationViewAll;
      TextView tvTranslationViewAll = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslationViewAll == null) {
        break missingId;
      }

      // The root reaches the constructor twice: once as rootView and once, through
      // translationResultLayout, as a named field.
      return new ItemTranslationResultBinding((ConstraintLayout) rootView, ivTranslationIcon,
          translationResultLayout, tvTranslationResult, tvTranslationViewAll);
    }
    // Example: if only tvTranslationViewAll is absent, the first two lookups succeed and the
    // message names tvTranslationViewAll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
