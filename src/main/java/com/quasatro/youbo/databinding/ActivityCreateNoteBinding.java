/*
 * Holds typed references to the views of the activity_create_note layout, so callers reach the
 * note form's fields, chip groups, switches and buttons without repeated lookups. A caller either
 * inflates the layout through one of the two inflate methods, which both end in bind, or passes an
 * already inflated root straight to bind. bind searches for eighteen child views by ID in a fixed
 * order and builds the object only when every one is found. The first absent ID aborts the whole
 * call with a NullPointerException naming it. All references are final, so they never change after
 * construction.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.IosSwitchView;

public final class ActivityCreateNoteBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the root to LinearLayout, so a
   * layout whose outermost element is another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and is assigned once in the constructor from a lookup that bind has
   * already checked for null, which is what lets the NonNull annotations hold.
   */
  @NonNull
  public final LinearLayout allowAddFriendRow;

  @NonNull
  public final MaterialButton btnAddImages;

  @NonNull
  public final MaterialButton btnPublish;

  @NonNull
  public final CheckBox cbPublishConvention;

  @NonNull
  public final ChipGroup chipGroupCompanionAvailPeriods;

  @NonNull
  public final ChipGroup chipGroupCompanionPriceUnit;

  @NonNull
  public final ChipGroup chipGroupCompanionType;

  @NonNull
  public final LinearLayout companionTypeSection;

  @NonNull
  public final EditText etCompanionPrice;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etLocationAddress;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final RecyclerView rvThumbs;

  @NonNull
  public final IosSwitchView switchAllowAddFriend;

  @NonNull
  public final IosSwitchView switchOnlyVisibleToSelf;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvPublishConventionLink;

  @NonNull
  public final TextView tvPublishConventionSuffix;

  /**
   * Private, so every instance comes from bind, which has already found all nineteen arguments;
   * the constructor only stores them and does no checking of its own.
   */
  private ActivityCreateNoteBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout allowAddFriendRow, @NonNull MaterialButton btnAddImages,
      @NonNull MaterialButton btnPublish, @NonNull CheckBox cbPublishConvention,
      @NonNull ChipGroup chipGroupCompanionAvailPeriods, @NonNull ChipGroup chipGroupCompanionPriceUnit,
      @NonNull ChipGroup chipGroupCompanionType, @NonNull LinearLayout companionTypeSection,
      @NonNull EditText etCompanionPrice, @NonNull EditText etContent,
      @NonNull EditText etLocationAddress, @NonNull EditText etTitle, @NonNull RecyclerView rvThumbs,
      @NonNull IosSwitchView switchAllowAddFriend, @NonNull IosSwitchView switchOnlyVisibleToSelf,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvPublishConventionLink,
      @NonNull TextView tvPublishConventionSuffix) {
    this.rootView = rootView;
    this.allowAddFriendRow = allowAddFriendRow;
    this.btnAddImages = btnAddImages;
    this.btnPublish = btnPublish;
    this.cbPublishConvention = cbPublishConvention;
    this.chipGroupCompanionAvailPeriods = chipGroupCompanionAvailPeriods;
    this.chipGroupCompanionPriceUnit = chipGroupCompanionPriceUnit;
    this.chipGroupCompanionType = chipGroupCompanionType;
    this.companionTypeSection = companionTypeSection;
    this.etCompanionPrice = etCompanionPrice;
    this.etContent = etContent;
    this.etLocationAddress = etLocationAddress;
    this.etTitle = etTitle;
    this.rvThumbs = rvThumbs;
    this.switchAllowAddFriend = switchAllowAddFriend;
    this.switchOnlyVisibleToSelf = switchOnlyVisibleToSelf;
    this.toolbar = toolbar;
    this.tvPublishConventionLink = tvPublishConventionLink;
    this.tvPublishConventionSuffix = tvPublishConventionSuffix;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Satisfies ViewBinding by returning the same LinearLayout that bind received, not a copy.
    return rootView;
  }

  @NonNull
  public static ActivityCreateNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent goes to the inflater with attachToRoot false, so it can supply layout params for the
    // root while attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_create_note, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so when a required view is missing the root has already been
    // added to parent before the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivityCreateNoteBinding bind(@NonNull View rootView) {
    // id is written before each lookup, so when a break leaves the block it still holds the ID
    // that was not found.
    int id;
    // The labeled block gives all eighteen failures a single exit. Success returns from inside the
    // block, so falling out of it always means some lookup returned null.
    missingId: {
      id = R.id.allowAddFriendRow;
      // findChildViewById is generic, so its result is cast to the declared type here. A view with
      // this ID but of an unrelated class throws ClassCastException instead of breaking out.
      LinearLayout allowAddFriendRow = ViewBindings.findChildViewById(rootView, id);
      if (allowAddFriendRow == null) {
        break missingId;
      }

      id = R.id.btnAddImages;
      MaterialButton btnAddImages = ViewBindings.findChildViewById(rootView, id);
      if (btnAddImages == null) {
        break missingId;
      }

      // For example, if btnPublish is absent, the first two lookups pass, id is left at
      // R.id.btnPublish, and the thrown message ends with that ID's resource name.
      id = R.id.btnPublish;
      MaterialButton btnPublish = ViewBindings.findChildViewById(rootView, id);
      if (btnPublish == null) {
        break missingId;
      }

      id = R.id.cbPublishConvention;
      CheckBox cbPublishConvention = ViewBindings.findChildViewById(rootView, id);
      if (cbPublishConvention == null) {
        break missingId;
      }

      id = R.id.chipGroupCompanionAvailPeriods;
      ChipGroup chipGroupCompanionAvailPeriods = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupCompanionAvailPeriods == null) {
        break missingId;
      }

      id = R.id.chipGroupCompanionPriceUnit;
      ChipGroup chipGroupCompanionPriceUnit = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupCompanionPriceUnit == null) {
        break missingId;
      }

      id = R.id.chipGroupCompanionType;
      ChipGroup chipGroupCompanionType = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupCompanionType == null) {
        break missingId;
      }

      id = R.id.companionTypeSection;
      LinearLayout companionTypeSection = ViewBindings.findChildViewById(rootView, id);
      if (companionTypeSection == null) {
        break missingId;
      }

      id = R.id.etCompanionPrice;
      EditText etCompanionPrice = ViewBindings.findChildViewById(rootView, id);
      if (etCompanionPrice == null) {
        break missingId;
      }

      id = R.id.etContent;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.etLocationAddress;
      EditText etLocationAddress = ViewBindings.findChildViewById(rootView, id);
      if (etLocationAddress == null) {
        break missingId;
      }

      id = R.id.etTitle;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.rvThumbs;
      RecyclerView rvThumbs = ViewBindings.findChildViewById(rootView, id);
      if (rvThumbs == null) {
        break missingId;
      }

      id = R.id.switchAllowAddFriend;
      IosSwitchView switchAllowAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (switchAllowAddFriend == null) {
        break missingId;
      }

      id = R.id.switchOnlyVisibleToSelf;
      IosSwitchView switchOnlyVisibleToSelf = ViewBindings.findChildViewById(rootView, id);
      if (switchOnlyVisibleToSelf == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvPublishConventionLink;
      TextView tvPublishConventionLink = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishConventionLink == null) {
        break missingId;
      }

      id = R.id.tvPublishConventionSuffix;
      TextView tvPublishConventionSuffix = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishConventionSuffix == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded, so the constructor receives no null
      // view.
      return new ActivityCreateNoteBinding((LinearLayout) rootView, allowAddFriendRow, btnAddImages,
          btnPublish, cbPublishConvention, chipGroupCompanionAvailPeriods,
          chipGroupCompanionPriceUnit, chipGroupCompanionType, companionTypeSection,
          etCompanionPrice, etContent, etLocationAddress, etTitle, rvThumbs, switchAllowAddFriend,
          switchOnlyVisibleToSelf, toolbar, tvPublishConventionLink, tvPublishConventionSuffix);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the message
    // identifies the view. It throws Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing in this class catches the exception, so it propagates to whoever called bind or
    // inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
