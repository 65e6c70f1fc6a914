/*
 * Binds the activity_main layout's FrameLayout root and nine descendants to typed final fields.
 * The descendants include a DrawerLayout, a ConstraintLayout, a BottomNavigationView, three
 * FrameLayouts and three plain Views. The inflate overloads produce the layout and hand its root
 * to bind. bind finds each id below that root in written order and either passes all ten
 * references to the private constructor or throws naming the first absent id.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quasatro.youbo.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout aiChatDrawer;

  /**
   * Typed only as View, so any view class under this id satisfies bind, and callers need a cast
   * for widget methods.
   */
  @NonNull
  public final View aiHomePreviewTouch;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Found by a child lookup, so this DrawerLayout sits below the FrameLayout root rather than
   * being it.
   */
  @NonNull
  public final DrawerLayout mainDrawer;

  @NonNull
  public final View navBarStrip;

  @NonNull
  public final FrameLayout plazaDrawer;

  @NonNull
  public final View plazaScrimOverlay;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Called only from bind. Three FrameLayout and three View parameters could be swapped without a
   * compile error, so bind's argument order must match this list.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout aiChatDrawer,
      @NonNull View aiHomePreviewTouch, @NonNull BottomNavigationView bottomNavigation,
      @NonNull FrameLayout fragmentContainer, @NonNull DrawerLayout mainDrawer,
      @NonNull View navBarStrip, @NonNull FrameLayout plazaDrawer,
      @NonNull View plazaScrimOverlay, @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.aiChatDrawer = aiChatDrawer;
    this.aiHomePreviewTouch = aiHomePreviewTouch;
    this.bottomNavigation = bottomNavigation;
    this.fragmentContainer = fragmentContainer;
    this.mainDrawer = mainDrawer;
    this.navBarStrip = navBarStrip;
    this.plazaDrawer = plazaDrawer;
    this.plazaScrimOverlay = plazaScrimOverlay;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root bind expects. When attachToParent
    // is true, addView needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before every lookup so that after a break it still names the missing view for the
    // message below.
    missingId: {
      id = R.id.aiChatDrawer;
      FrameLayout aiChatDrawer = ViewBindings.findChildViewById(rootView, id);
      if (aiChatDrawer == null) {
        break missingId;
      }

      id = R.id.aiHomePreviewTouch;
      View aiHomePreviewTouch = ViewBindings.findChildViewById(rootView, id);
      if (aiHomePreviewTouch == null) {
        break missingId;
      }

      // The layout ids bottom_navigation and fragment_container map to the fields bottomNavigation
      // and fragmentContainer.
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.mainDrawer;
      DrawerLayout mainDrawer = ViewBindings.findChildViewById(rootView, id);
      if (mainDrawer == null) {
        break missingId;
      }

      id = R.id.navBarStrip;
      View navBarStrip = ViewBindings.findChildViewById(rootView, id);
      if (navBarStrip == null) {
        break missingId;
      }

      id = R.id.plazaDrawer;
      FrameLayout plazaDrawer = ViewBindings.findChildViewById(rootView, id);
      if (plazaDrawer == null) {
        break missingId;
      }

      id = R.id.plazaScrimOverlay;
      View plazaScrimOverlay = ViewBindings.findChildViewById(rootView, id);
      if (plazaScrimOverlay == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException if bind was given a root of another class.
      return new ActivityMainBinding((FrameLayout) rootView, aiChatDrawer, aiHomePreviewTouch,
          bottomNavigation, fragmentContainer, mainDrawer, navBarStrip, plazaDrawer,
          plazaScrimOverlay, rootLayout);
    }
    // For a layout lacking mainDrawer, the message ends with id/mainDrawer, and later ids such as
    // rootLayout are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
