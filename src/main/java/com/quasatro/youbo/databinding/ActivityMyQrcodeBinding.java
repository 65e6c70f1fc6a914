/*
 * Wraps the my-QR-code screen layout, holding typed references to its top bar, QR card, palette
 * row, search switches and user info views. An instance comes from inflate, which builds
 * R.layout.activity_my_qrcode and hands the root to bind, or from bind called on an existing view.
 * bind finds twenty-four required children one by one in a fixed order and stops with an exception
 * at the first id it cannot find. The object only stores those references and does not change the
 * views.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.IosSwitchView;

/**
 * Every field is final and set once by the private constructor, so a binding always points at the
 * view tree it was built from.
 */
public final class ActivityMyQrcodeBinding implements ViewBinding {
  /**
   * The view passed to bind, narrowed to RelativeLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnEnableQrCode;

  @NonNull
  public final Button btnSaveToPhone;

  @NonNull
  public final ImageButton btnScan;

  @NonNull
  public final Button btnScanBelow;

  /**
   * Held as the androidx CardView, so the layout must use that class or a subclass for this id or
   * the lookup in bind fails its cast.
   */
  @NonNull
  public final CardView cardQrCode;

  @NonNull
  public final LinearLayout disabledQrLayout;

  @NonNull
  public final ImageView ivCopyId;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final LinearLayout layoutAccountSearchQuick;

  @NonNull
  public final LinearLayout layoutIdContainer;

  @NonNull
  public final LinearLayout layoutPhoneSearchQuick;

  @NonNull
  public final LinearLayout paletteContainer;

  @NonNull
  public final LinearLayout paletteRow;

  @NonNull
  public final FrameLayout qrCodeContainer;

  /**
   * Typed as the app's own IosSwitchView; like switchPhoneSearch, the layout must declare this
   * exact widget class for the lookup to succeed.
   */
  @NonNull
  public final IosSwitchView switchAccountSearch;

  @NonNull
  public final IosSwitchView switchPhoneSearch;

  /**
   * A RelativeLayout nested inside the root, distinct from rootView even though both have the same
   * type.
   */
  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView tvPaletteValue;

  @NonNull
  public final TextView tvQrTip;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final TextView tvUsername;

  /**
   * Private, so bind alone creates instances, and only after it has confirmed that each argument
   * is non-null.
   */
  private ActivityMyQrcodeBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnBack,
      @NonNull Button btnEnableQrCode, @NonNull Button btnSaveToPhone, @NonNull ImageButton btnScan,
      @NonNull Button btnScanBelow, @NonNull CardView cardQrCode,
      @NonNull LinearLayout disabledQrLayout, @NonNull ImageView ivCopyId,
      @NonNull ImageView ivQrCode, @NonNull ImageView ivUserAvatar,
      @NonNull LinearLayout layoutAccountSearchQuick, @NonNull LinearLayout layoutIdContainer,
      @NonNull LinearLayout layoutPhoneSearchQuick, @NonNull LinearLayout paletteContainer,
      @NonNull LinearLayout paletteRow, @NonNull FrameLayout qrCodeContainer,
      @NonNull IosSwitchView switchAccountSearch, @NonNull IosSwitchView switchPhoneSearch,
      @NonNull RelativeLayout topBar, @NonNull TextView tvPaletteValue, @NonNull TextView tvQrTip,
      @NonNull TextView tvTitle, @NonNull TextView tvUserId, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnEnableQrCode = btnEnableQrCode;
    this.btnSaveToPhone = btnSaveToPhone;
    this.btnScan = btnScan;
    this.btnScanBelow = btnScanBelow;
    this.cardQrCode = cardQrCode;
    this.disabledQrLayout = disabledQrLayout;
    this.ivCopyId = ivCopyId;
    this.ivQrCode = ivQrCode;
    this.ivUserAvatar = ivUserAvatar;
    this.layoutAccountSearchQuick = layoutAccountSearchQuick;
    this.layoutIdContainer = layoutIdContainer;
    this.layoutPhoneSearchQuick = layoutPhoneSearchQuick;
    this.paletteContainer = paletteContainer;
    this.paletteRow = paletteRow;
    this.qrCodeContainer = qrCodeContainer;
    this.switchAccountSearch = switchAccountSearch;
    this.switchPhoneSearch = switchPhoneSearch;
    this.topBar = topBar;
    this.tvPaletteValue = tvPaletteValue;
    this.tvQrTip = tvQrTip;
    this.tvTitle = tvTitle;
    this.tvUserId = tvUserId;
    this.tvUsername = tvUsername;
  }

  /**
   * Returns the outer RelativeLayout, the view to attach when showing this screen.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attach, so the root's layout_
   * attributes are not applied against a container.
   */
  @NonNull
  public static ActivityMyQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise the addView call below
   * dereferences it.
   */
  @NonNull
  public static ActivityMyQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root itself rather than parent, which is the view
    // bind expects; parent is still given so matching layout params are created.
    View root = inflater.inflate(R.layout.activity_my_qrcode, parent, false);
    if (attachToParent) {
      // Adds the root after any existing children of parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores the id before looking it up, so when a child is absent id names exactly that
   * child. For instance, a layout lacking paletteRow leaves id equal to R.id.paletteRow at the
   * break, and the exception message reports it.
   */
  @NonNull
  public static ActivityMyQrcodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The break statements inside this block lead only to the exception after it; a full pass
    // returns the binding from within.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById returns null when no view under rootView has this id; a match of the
      // wrong class throws ClassCastException at this assignment instead.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnEnableQrCode;
      Button btnEnableQrCode = ViewBindings.findChildViewById(rootView, id);
      if (btnEnableQrCode == null) {
        break missingId;
      }

      id = R.id.btnSaveToPhone;
      Button btnSaveToPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveToPhone == null) {
        break missingId;
      }

      id = R.id.btnScan;
      ImageButton btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btnScanBelow;
      Button btnScanBelow = ViewBindings.findChildViewById(rootView, id);
      if (btnScanBelow == null) {
        break missingId;
      }

      id = R.id.cardQrCode;
      CardView cardQrCode = ViewBindings.findChildViewById(rootView, id);
      if (cardQrCode == null) {
        break missingId;
      }

      id = R.id.disabledQrLayout;
      LinearLayout disabledQrLayout = ViewBindings.findChildViewById(rootView, id);
      if (disabledQrLayout == null) {
        break missingId;
      }

      id = R.id.ivCopyId;
      ImageView ivCopyId = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyId == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.ivUserAvatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.layoutAccountSearchQuick;
      LinearLayout layoutAccountSearchQuick = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountSearchQuick == null) {
        break missingId;
      }

      id = R.id.layoutIdContainer;
      LinearLayout layoutIdContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutIdContainer == null) {
        break missingId;
      }

      id = R.id.layoutPhoneSearchQuick;
      LinearLayout layoutPhoneSearchQuick = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhoneSearchQuick == null) {
        break missingId;
      }

      id = R.id.paletteContainer;
      LinearLayout paletteContainer = ViewBindings.findChildViewById(rootView, id);
      if (paletteContainer == null) {
        break missingId;
      }

      id = R.id.paletteRow;
      LinearLayout paletteRow = ViewBindings.findChildViewById(rootView, id);
      if (paletteRow == null) {
        break missingId;
      }

      id = R.id.qrCodeContainer;
      FrameLayout qrCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeContainer == null) {
        break missingId;
      }

      id = R.id.switchAccountSearch;
      // The lookup is generic, so the cast to IosSwitchView happens here; a plain switch widget
      // with this id would throw rather than bind.
      IosSwitchView switchAccountSearch = ViewBindings.findChildViewById(rootView, id);
      if (switchAccountSearch == null) {
        break missingId;
      }

      id = R.id.switchPhoneSearch;
      IosSwitchView switchPhoneSearch = ViewBindings.findChildViewById(rootView, id);
      if (switchPhoneSearch == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvPaletteValue;
      TextView tvPaletteValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPaletteValue == null) {
        break missingId;
      }

      id = R.id.tvQrTip;
      TextView tvQrTip = ViewBindings.findChildViewById(rootView, id);
      if (tvQrTip == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout; any other root type throws ClassCastException here,
      // after all twenty-four lookups have passed.
      return new ActivityMyQrcodeBinding((RelativeLayout) rootView, btnBack, btnEnableQrCode,
          btnSaveToPhone, btnScan, btnScanBelow, cardQrCode, disabledQrLayout, ivCopyId, ivQrCode,
          ivUserAvatar, layoutAccountSearchQuick, layoutIdContainer, layoutPhoneSearchQuick,
          paletteContainer, paletteRow, qrCodeContainer, switchAccountSearch, switchPhoneSearch,
          topBar, tvPaletteValue, tvQrTip, tvTitle, tvUserId, tvUsername);
    }
    // Converts the id left by the failed lookup into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing fast here keeps every public field non-null for callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
