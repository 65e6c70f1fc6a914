/*
 * Binds the views of the activity_me_settings layout to typed public fields. Either inflate
 * overload builds the layout and passes its root to bind. bind looks up 12 required ids below that
 * root in a fixed order, and only when every one is found does it call the private constructor
 * with them. The first lookup that finds nothing stops the search and throws a
 * NullPointerException naming that id. All fields are final, so an instance stays tied to the one
 * view tree it was built from.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityMeSettingsBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. It is the exact view handed to bind, so after
   * inflate it is the inflated layout root and never the parent.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnMeSettingsBack;

  @NonNull
  public final RelativeLayout meSettingsAppBar;

  @NonNull
  public final LinearLayout meSettingsFooter;

  @NonNull
  public final RecyclerView meSettingsList;

  @NonNull
  public final TextView tvFooterAgreement;

  @NonNull
  public final TextView tvFooterAnd;

  @NonNull
  public final TextView tvFooterCheckUpdate;

  @NonNull
  public final TextView tvFooterCompany;

  @NonNull
  public final TextView tvFooterCopyright;

  @NonNull
  public final TextView tvFooterPrivacy;

  @NonNull
  public final TextView tvFooterVersion;

  @NonNull
  public final TextView tvMeSettingsTitle;

  /**
   * Private, so bind is the only way to get an instance. Every field is therefore non-null once
   * construction ends.
   */
  private ActivityMeSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnMeSettingsBack, @NonNull RelativeLayout meSettingsAppBar,
      @NonNull LinearLayout meSettingsFooter, @NonNull RecyclerView meSettingsList,
      @NonNull TextView tvFooterAgreement, @NonNull TextView tvFooterAnd,
      @NonNull TextView tvFooterCheckUpdate, @NonNull TextView tvFooterCompany,
      @NonNull TextView tvFooterCopyright, @NonNull TextView tvFooterPrivacy,
      @NonNull TextView tvFooterVersion, @NonNull TextView tvMeSettingsTitle) {
    this.rootView = rootView;
    this.btnMeSettingsBack = btnMeSettingsBack;
    this.meSettingsAppBar = meSettingsAppBar;
    this.meSettingsFooter = meSettingsFooter;
    this.meSettingsList = meSettingsList;
    this.tvFooterAgreement = tvFooterAgreement;
    this.tvFooterAnd = tvFooterAnd;
    this.tvFooterCheckUpdate = tvFooterCheckUpdate;
    this.tvFooterCompany = tvFooterCompany;
    this.tvFooterCopyright = tvFooterCopyright;
    this.tvFooterPrivacy = tvFooterPrivacy;
    this.tvFooterVersion = tvFooterVersion;
    this.tvMeSettingsTitle = tvMeSettingsTitle;
  }

  /**
   * The return type is narrowed to LinearLayout, so callers can use layout methods on the root
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has nothing to build the root element's layout params against,
   * so those layout attributes are not applied.
   */
  @NonNull
  public static ActivityMeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on this line so that inflate returns the inflated view itself. With
    // true it would return parent, and bind would then search and cast the wrong view. Passing
    // parent still lets matching layout params be created.
    View root = inflater.inflate(R.layout.activity_me_settings, parent, false);
    // Attaching is done by hand after inflation. A caller passing true must also pass a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeSettingsBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block, a failed lookup breaks past the return to the throw below, and id
    // still holds the id that failed. For example, if meSettingsAppBar and tvFooterVersion were
    // both absent, id would be R.id.meSettingsAppBar and only that one would be reported.
    missingId: {
      id = R.id.btnMeSettingsBack;
      // The search runs below rootView. The result is cast to the declared type at assignment, so
      // a view with this id but another class throws ClassCastException instead.
      ImageButton btnMeSettingsBack = ViewBindings.findChildViewById(rootView, id);
      if (btnMeSettingsBack == null) {
        break missingId;
      }

      id = R.id.meSettingsAppBar;
      RelativeLayout meSettingsAppBar = ViewBindings.findChildViewById(rootView, id);
      if (meSettingsAppBar == null) {
        break missingId;
      }

      id = R.id.meSettingsFooter;
      LinearLayout meSettingsFooter = ViewBindings.findChildViewById(rootView, id);
      if (meSettingsFooter == null) {
        break missingId;
      }

      id = R.id.meSettingsList;
      RecyclerView meSettingsList = ViewBindings.findChildViewById(rootView, id);
      if (meSettingsList == null) {
        break missingId;
      }

      id = R.id.tvFooterAgreement;
      TextView tvFooterAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvFooterAgreement == null) {
        break missingId;
      }

      id = R.id.tvFooterAnd;
      TextView tvFooterAnd = ViewBindings.findChildViewById(rootView, id);
      if (tvFooterAnd == null) {
        break missingId;
      }

      id = R.id.tvFooterCheckUpdate;
      TextView tvFooterCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvFooterCheckUpdate == null) {
        break missingId;
      }

      id = R.id.tvFooterCompany;
      TextView tvFooterCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvFooterCompany == null) {
        break missingId;
      }

      id = R.id.tvFooterCopyright;
      TextView tvFooterCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvFooterCopyright == null) {
        break missingId;
      }

      id = R.id.tvFooterPrivacy;
      TextView tvFooterPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvFooterPrivacy == null) {
        break missingId;
      }

      id = R.id.tvFooterVersion;
      TextView tvFooterVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvFooterVersion == null) {
        break missingId;
      }

      id = R.id.tvMeSettingsTitle;
      TextView tvMeSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMeSettingsTitle == null) {
        break missingId;
      }

      // Reached only when all 12 lookups succeed. The cast requires the layout root to be a
      // LinearLayout, or a ClassCastException is thrown in place of the missing-view error.
      return new ActivityMeSettingsBinding((LinearLayout) rootView, btnMeSettingsBack,
          meSettingsAppBar, meSettingsFooter, meSettingsList, tvFooterAgreement, tvFooterAnd,
          tvFooterCheckUpdate, tvFooterCompany, tvFooterCopyright, tvFooterPrivacy, tvFooterVersion,
          tvMeSettingsTitle);
    }
    // This gives the full resource name, for example "com.quasatro.youbo:id/tvFooterVersion". It
    // throws Resources.NotFoundException if id is not in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
