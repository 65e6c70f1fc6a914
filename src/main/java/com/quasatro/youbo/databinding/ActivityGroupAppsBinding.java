/*
 * Connects the activity_group_apps layout to seventeen typed view references. inflate() builds the
 * tree from R.layout.activity_group_apps and passes its root to bind(). bind() resolves each child
 * by id in field order and gives them to the private constructor, or throws when one is absent.
 * Ten of the references are LinearLayouts named btnGroupApp*, alongside back, return and search
 * controls, a search field, a recent-items card with its row container, and a source label. All
 * references are final once set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

/**
 * Any change to the exposed views has to be made in four places that must stay aligned: the field,
 * the constructor parameter, its assignment and its lookup in bind().
 */
public final class ActivityGroupAppsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(), which returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The ten btnGroupApp* fields are LinearLayouts rather than Button subclasses, so clicks reach
   * them only through listeners the caller sets on the layouts.
   */
  @NonNull
  public final LinearLayout btnGroupAppAI;

  @NonNull
  public final LinearLayout btnGroupAppActivity;

  @NonNull
  public final LinearLayout btnGroupAppAll;

  @NonNull
  public final LinearLayout btnGroupAppCityActivity;

  @NonNull
  public final LinearLayout btnGroupAppCourse;

  @NonNull
  public final LinearLayout btnGroupAppDigital;

  @NonNull
  public final LinearLayout btnGroupAppGame;

  @NonNull
  public final LinearLayout btnGroupAppLive;

  @NonNull
  public final LinearLayout btnGroupAppShop;

  @NonNull
  public final LinearLayout btnGroupAppStore;

  @NonNull
  public final ImageButton btnGroupAppsBack;

  @NonNull
  public final TextView btnGroupAppsReturn;

  @NonNull
  public final ImageButton btnGroupAppsSearch;

  @NonNull
  public final LinearLayout btnGroupAppsSearchField;

  @NonNull
  public final LinearLayout cardGroupAppsRecent;

  /**
   * Typed as a LinearLayout, so code that adds rows to it places them according to that layout's
   * orientation.
   */
  @NonNull
  public final LinearLayout llGroupAppsRecentRows;

  @NonNull
  public final TextView tvGroupAppsSource;

  /**
   * Private, so its seventeen arguments are always the non-null results checked in bind().
   */
  private ActivityGroupAppsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnGroupAppAI, @NonNull LinearLayout btnGroupAppActivity,
      @NonNull LinearLayout btnGroupAppAll, @NonNull LinearLayout btnGroupAppCityActivity,
      @NonNull LinearLayout btnGroupAppCourse, @NonNull LinearLayout btnGroupAppDigital,
      @NonNull LinearLayout btnGroupAppGame, @NonNull LinearLayout btnGroupAppLive,
      @NonNull LinearLayout btnGroupAppShop, @NonNull LinearLayout btnGroupAppStore,
      @NonNull ImageButton btnGroupAppsBack, @NonNull TextView btnGroupAppsReturn,
      @NonNull ImageButton btnGroupAppsSearch, @NonNull LinearLayout btnGroupAppsSearchField,
      @NonNull LinearLayout cardGroupAppsRecent, @NonNull LinearLayout llGroupAppsRecentRows,
      @NonNull TextView tvGroupAppsSource) {
    this.rootView = rootView;
    this.btnGroupAppAI = btnGroupAppAI;
    this.btnGroupAppActivity = btnGroupAppActivity;
    this.btnGroupAppAll = btnGroupAppAll;
    this.btnGroupAppCityActivity = btnGroupAppCityActivity;
    this.btnGroupAppCourse = btnGroupAppCourse;
    this.btnGroupAppDigital = btnGroupAppDigital;
    this.btnGroupAppGame = btnGroupAppGame;
    this.btnGroupAppLive = btnGroupAppLive;
    this.btnGroupAppShop = btnGroupAppShop;
    this.btnGroupAppStore = btnGroupAppStore;
    this.btnGroupAppsBack = btnGroupAppsBack;
    this.btnGroupAppsReturn = btnGroupAppsReturn;
    this.btnGroupAppsSearch = btnGroupAppsSearch;
    this.btnGroupAppsSearchField = btnGroupAppsSearchField;
    this.cardGroupAppsRecent = cardGroupAppsRecent;
    this.llGroupAppsRecentRows = llGroupAppsRecentRows;
    this.tvGroupAppsSource = tvGroupAppsSource;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupAppsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root carries no container layout params until the caller
    // places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only to build matching layout params; because attach is false
    // here, adding to parent is done by the explicit branch below.
    View root = inflater.inflate(R.layout.activity_group_apps, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then needs parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupAppsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Writing id before each lookup means that, after a break, it still identifies the view that
    // came back null; if the first nine lookups succeed and btnGroupAppStore is absent, id ends as
    // R.id.btnGroupAppStore.
    missingId: {
      id = R.id.btnGroupAppAI;
      LinearLayout btnGroupAppAI = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupAppAI == null) {
        break missingId;
      }

      id = R.id.btnGroupAppActivity;
      LinearLayout btnGroupAppActivity = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupAppActivity == null) {
        break missingId;
      }

      id = R.id.btnGroupAppAll;
      LinearLayout btnGroupAppAll = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupAppAll == null) {
        break missingId;
      }

      id = R.id.btnGroupAppCityActivity;
      LinearLayout btnGroupAppCityActivity = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupAppCityActivity == null) {
        break missingId;
      }

      id = R.id.btnGroupAppCourse;
      LinearLayout btnGroupAppCourse = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupAppCourse == null) {
        break missingId;
      }

      id = R.id.btnGroupAppDigital;
      LinearLayout btnGroupAppDigital = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupAppDigital == null) {
        break missingId;
      }

      id = R.id.btnGroupAppGame;
      LinearLayout btnGroupAppGame = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupAppGame == null) {
        break missingId;
      }

      id = R.id.btnGroupAppLive;
      LinearLayout btnGroupAppLive = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupAppLive == null) {
        break missingId;
      }

      id = R.id.btnGroupAppShop;
      LinearLayout btnGroupAppShop = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupAppShop == null) {
        break missingId;
      }

      id = R.id.btnGroupAppStore;
      LinearLayout btnGroupAppStore = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupAppStore == null) {
        break missingId;
      }

      id = R.id.btnGroupAppsBack;
      ImageButton btnGroupAppsBack = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupAppsBack == null) {
        break missingId;
      }

      id = R.id.btnGroupAppsReturn;
      TextView btnGroupAppsReturn = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupAppsReturn == null) {
        break missingId;
      }

      id = R.id.btnGroupAppsSearch;
      ImageButton btnGroupAppsSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupAppsSearch == null) {
        break missingId;
      }

      id = R.id.btnGroupAppsSearchField;
      LinearLayout btnGroupAppsSearchField = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupAppsSearchField == null) {
        break missingId;
      }

      id = R.id.cardGroupAppsRecent;
      LinearLayout cardGroupAppsRecent = ViewBindings.findChildViewById(rootView, id);
      if (cardGroupAppsRecent == null) {
        break missingId;
      }

      id = R.id.llGroupAppsRecentRows;
      LinearLayout llGroupAppsRecentRows = ViewBindings.findChildViewById(rootView, id);
      if (llGroupAppsRecentRows == null) {
        break missingId;
      }

      id = R.id.tvGroupAppsSource;
      TextView tvGroupAppsSource = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupAppsSource == null) {
        break missingId;
      }

      // Succeeds only when rootView is a LinearLayout; any other root type throws
      // ClassCastException at this cast.
      return new ActivityGroupAppsBinding((LinearLayout) rootView, btnGroupAppAI,
          btnGroupAppActivity, btnGroupAppAll, btnGroupAppCityActivity, btnGroupAppCourse,
          btnGroupAppDigital, btnGroupAppGame, btnGroupAppLive, btnGroupAppShop, btnGroupAppStore,
          btnGroupAppsBack, btnGroupAppsReturn, btnGroupAppsSearch, btnGroupAppsSearchField,
          cardGroupAppsRecent, llGroupAppsRecentRows, tvGroupAppsSource);
    }
    // getResourceName gives the package-qualified name, for example
    // "com.quasatro.youbo:id/btnGroupAppAI", so the failing id is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception rather than a null return, so callers never hold a binding with a missing
    // reference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
