/*
 * Gives the forward-message screen typed access to its fifteen child views: a toolbar, tab strip
 * and ViewPager2, a picker sheet with its scrim, a bottom bar showing the selection, and a loading
 * overlay. An instance comes from inflate, which builds R.layout.activity_forward_message and
 * passes its root to bind, or from bind called directly on an existing root. bind finds every view
 * by id before it constructs the binding, so no public field is ever null. The binding keeps only
 * these final references and holds no other state.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.quasatro.youbo.R;

public final class ActivityForwardMessageBinding implements ViewBinding {
  /**
   * Private, and returned through getRoot typed as FrameLayout, so callers can use the root
   * without casting from View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView btnPickerCancel;

  /**
   * Declared as plain View, so any view class carrying this id passes bind, but callers get only
   * View methods on it.
   */
  @NonNull
  public final View forwardScrim;

  @NonNull
  public final LinearLayout forwardSheet;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout selectedAvatarStack;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvPickerSubtitle;

  @NonNull
  public final TextView tvPickerTitle;

  @NonNull
  public final TextView tvSelectedCount;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Reachable only from bind, which has already found every argument; the constructor just stores
   * them.
   */
  private ActivityForwardMessageBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull TextView btnConfirm,
      @NonNull TextView btnPickerCancel, @NonNull View forwardScrim,
      @NonNull LinearLayout forwardSheet, @NonNull FrameLayout loadingOverlay,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout selectedAvatarStack,
      @NonNull TabLayout tabLayout, @NonNull MaterialToolbar toolbar, @NonNull TextView tvLoading,
      @NonNull TextView tvPickerSubtitle, @NonNull TextView tvPickerTitle,
      @NonNull TextView tvSelectedCount, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnConfirm = btnConfirm;
    this.btnPickerCancel = btnPickerCancel;
    this.forwardScrim = forwardScrim;
    this.forwardSheet = forwardSheet;
    this.loadingOverlay = loadingOverlay;
    this.progressBar = progressBar;
    this.selectedAvatarStack = selectedAvatarStack;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvLoading = tvLoading;
    this.tvPickerSubtitle = tvPickerSubtitle;
    this.tvPickerTitle = tvPickerTitle;
    this.tvSelectedCount = tvSelectedCount;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForwardMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the layout_ attributes on the layout's root element are ignored for
    // lack of a parent to resolve them against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForwardMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when attachToParent is true, because attaching would make
    // LayoutInflater return the parent instead of the new root, and bind needs the root.
    View root = inflater.inflate(R.layout.activity_forward_message, parent, false);
    // attachToParent true requires a non-null parent, which is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in field order and stop at the first failure, so only the first absent id appears
   * in the exception even when several are missing.
   */
  @NonNull
  public static ActivityForwardMessageBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // Assigning id before each lookup keeps the failing id available after a break leaves the
      // labelled block.
      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnPickerCancel;
      TextView btnPickerCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnPickerCancel == null) {
        break missingId;
      }

      id = R.id.forwardScrim;
      // Because the target type is View, this lookup cannot fail on type, only on absence.
      View forwardScrim = ViewBindings.findChildViewById(rootView, id);
      if (forwardScrim == null) {
        break missingId;
      }

      id = R.id.forwardSheet;
      LinearLayout forwardSheet = ViewBindings.findChildViewById(rootView, id);
      if (forwardSheet == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.selectedAvatarStack;
      FrameLayout selectedAvatarStack = ViewBindings.findChildViewById(rootView, id);
      if (selectedAvatarStack == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      // The generic lookup casts on assignment, so a view of another class under this id throws
      // ClassCastException rather than the missing-view exception.
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvPickerSubtitle;
      TextView tvPickerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPickerSubtitle == null) {
        break missingId;
      }

      id = R.id.tvPickerTitle;
      TextView tvPickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPickerTitle == null) {
        break missingId;
      }

      id = R.id.tvSelectedCount;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Runs only after all fifteen lookups succeed; the cast requires the layout's root element
      // to be a FrameLayout.
      return new ActivityForwardMessageBinding((FrameLayout) rootView, bottomBar, btnConfirm,
          btnPickerCancel, forwardScrim, forwardSheet, loadingOverlay, progressBar,
          selectedAvatarStack, tabLayout, toolbar, tvLoading, tvPickerSubtitle, tvPickerTitle,
          tvSelectedCount, viewPager);
    }
    // getResourceName yields the package:type/entry form, for example
    // com.quasatro.youbo:id/viewPager, which names the absent view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
