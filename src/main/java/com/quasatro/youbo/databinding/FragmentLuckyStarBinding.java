/*
 * Binds the fragment_lucky_star layout, whose root is a FrameLayout, to thirty typed fields so
 * callers can reach each view directly. inflate builds the layout and passes its root to bind, and
 * callers holding an already inflated tree can call bind themselves. bind looks up each view by id
 * in the order the fields are declared and stops at the first one it cannot find, throwing;
 * otherwise it passes every view to the private constructor, so a returned binding never has a
 * null field. Two fields use the app's own widget classes, FancySwitchView and
 * RgbMarchingBorderView, and the layout must hold those classes or subclasses under their ids.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.widget.FancySwitchView;
import com.quasatro.youbo.widget.RgbMarchingBorderView;

public final class FragmentLuckyStarBinding implements ViewBinding {
  /**
   * The root of the bound tree, returned by getRoot; it is the very view given to bind, cast to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnLuckyHistory;

  @NonNull
  public final LinearLayout btnNotifyHelp;

  @NonNull
  public final TextView btnSetMyZodiac;

  @NonNull
  public final LinearLayout cardLuckyInner;

  @NonNull
  public final FrameLayout cardLuckyZodiac;

  @NonNull
  public final LinearLayout cardMyZodiac;

  @NonNull
  public final GridLayout gridZodiac;

  @NonNull
  public final ImageView ivLuckyIcon;

  @NonNull
  public final ProgressBar progressLuckyStar;

  /**
   * Declared as the app's RgbMarchingBorderView, so the view with this id must be that class or a
   * subclass, or bind fails with ClassCastException instead of returning.
   */
  @NonNull
  public final RgbMarchingBorderView rgbLuckyBorder;

  @NonNull
  public final LinearLayout rowAlmanac;

  /**
   * A NestedScrollView from androidx core, not the platform ScrollView, so the layout must declare
   * that class for the cast in bind to hold.
   */
  @NonNull
  public final NestedScrollView scrollLuckyStar;

  /**
   * Like rgbLuckyBorder, this is an app widget type, and its id must resolve to a FancySwitchView
   * in the layout.
   */
  @NonNull
  public final FancySwitchView swLuckyNotify;

  @NonNull
  public final TextView tvAlmanacJi;

  @NonNull
  public final TextView tvAlmanacMeta;

  @NonNull
  public final TextView tvAlmanacPengZu;

  @NonNull
  public final TextView tvAlmanacYi;

  @NonNull
  public final TextView tvLuckyActions;

  @NonNull
  public final TextView tvLuckyCompliance;

  @NonNull
  public final TextView tvLuckyCountdown;

  @NonNull
  public final TextView tvLuckyGuide;

  @NonNull
  public final TextView tvLuckyMonthNum;

  @NonNull
  public final TextView tvLuckyName;

  @NonNull
  public final TextView tvLuckyPeriod;

  @NonNull
  public final TextView tvLuckyPeriodHint;

  @NonNull
  public final TextView tvLuckyTag;

  @NonNull
  public final TextView tvLuckyTips;

  @NonNull
  public final TextView tvMyZodiacDesc;

  @NonNull
  public final TextView tvMyZodiacName;

  @NonNull
  public final TextView tvNotifyLabel;

  /**
   * Private so that only bind, after all thirty lookups succeed, can create an instance; the
   * constructor only stores the references it is given.
   */
  private FragmentLuckyStarBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnLuckyHistory, @NonNull LinearLayout btnNotifyHelp,
      @NonNull TextView btnSetMyZodiac, @NonNull LinearLayout cardLuckyInner,
      @NonNull FrameLayout cardLuckyZodiac, @NonNull LinearLayout cardMyZodiac,
      @NonNull GridLayout gridZodiac, @NonNull ImageView ivLuckyIcon,
      @NonNull ProgressBar progressLuckyStar, @NonNull RgbMarchingBorderView rgbLuckyBorder,
      @NonNull LinearLayout rowAlmanac, @NonNull NestedScrollView scrollLuckyStar,
      @NonNull FancySwitchView swLuckyNotify, @NonNull TextView tvAlmanacJi,
      @NonNull TextView tvAlmanacMeta, @NonNull TextView tvAlmanacPengZu,
      @NonNull TextView tvAlmanacYi, @NonNull TextView tvLuckyActions,
      @NonNull TextView tvLuckyCompliance, @NonNull TextView tvLuckyCountdown,
      @NonNull TextView tvLuckyGuide, @NonNull TextView tvLuckyMonthNum,
      @NonNull TextView tvLuckyName, @NonNull TextView tvLuckyPeriod,
      @NonNull TextView tvLuckyPeriodHint, @NonNull TextView tvLuckyTag,
      @NonNull TextView tvLuckyTips, @NonNull TextView tvMyZodiacDesc,
      @NonNull TextView tvMyZodiacName, @NonNull TextView tvNotifyLabel) {
    this.rootView = rootView;
    this.btnLuckyHistory = btnLuckyHistory;
    this.btnNotifyHelp = btnNotifyHelp;
    this.btnSetMyZodiac = btnSetMyZodiac;
    this.cardLuckyInner = cardLuckyInner;
    this.cardLuckyZodiac = cardLuckyZodiac;
    this.cardMyZodiac = cardMyZodiac;
    this.gridZodiac = gridZodiac;
    this.ivLuckyIcon = ivLuckyIcon;
    this.progressLuckyStar = progressLuckyStar;
    this.rgbLuckyBorder = rgbLuckyBorder;
    this.rowAlmanac = rowAlmanac;
    this.scrollLuckyStar = scrollLuckyStar;
    this.swLuckyNotify = swLuckyNotify;
    this.tvAlmanacJi = tvAlmanacJi;
    this.tvAlmanacMeta = tvAlmanacMeta;
    this.tvAlmanacPengZu = tvAlmanacPengZu;
    this.tvAlmanacYi = tvAlmanacYi;
    this.tvLuckyActions = tvLuckyActions;
    this.tvLuckyCompliance = tvLuckyCompliance;
    this.tvLuckyCountdown = tvLuckyCountdown;
    this.tvLuckyGuide = tvLuckyGuide;
    this.tvLuckyMonthNum = tvLuckyMonthNum;
    this.tvLuckyName = tvLuckyName;
    this.tvLuckyPeriod = tvLuckyPeriod;
    this.tvLuckyPeriodHint = tvLuckyPeriodHint;
    this.tvLuckyTag = tvLuckyTag;
    this.tvLuckyTips = tvLuckyTips;
    this.tvMyZodiacDesc = tvMyZodiacDesc;
    this.tvMyZodiacName = tvMyZodiacName;
    this.tvNotifyLabel = tvNotifyLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLuckyStarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root receives no layout parameters from a container and is
    // not added to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLuckyStarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the inflater uses the parent only to
    // build layout parameters and returns the layout's own FrameLayout root, not the parent.
    View root = inflater.inflate(R.layout.fragment_lucky_star, parent, false);
    // Adding the root by hand, rather than through the inflater, keeps root as the layout's top
    // view, which bind needs for its searches and its cast.
    if (attachToParent) {
      parent.addView(root);
    }
    // A binding made by inflate and one made by calling bind on the same tree hold the same views,
    // since inflate adds nothing beyond building the tree.
    return bind(root);
  }

  @NonNull
  public static FragmentLuckyStarBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // Every lookup writes its id before searching, so the break always leaves id holding the view
    // that failed; falling off the end of the block only happens after a break.
    missingId: {
      id = R.id.btnLuckyHistory;
      // findChildViewById returns null for an id with no matching view beneath rootView. The
      // assignment casts its result to the field's type, so a wrong class throws
      // ClassCastException here rather than reaching the break.
      TextView btnLuckyHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnLuckyHistory == null) {
        break missingId;
      }

      id = R.id.btnNotifyHelp;
      LinearLayout btnNotifyHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifyHelp == null) {
        break missingId;
      }

      id = R.id.btnSetMyZodiac;
      TextView btnSetMyZodiac = ViewBindings.findChildViewById(rootView, id);
      if (btnSetMyZodiac == null) {
        break missingId;
      }

      id = R.id.cardLuckyInner;
      LinearLayout cardLuckyInner = ViewBindings.findChildViewById(rootView, id);
      if (cardLuckyInner == null) {
        break missingId;
      }

      id = R.id.cardLuckyZodiac;
      FrameLayout cardLuckyZodiac = ViewBindings.findChildViewById(rootView, id);
      if (cardLuckyZodiac == null) {
        break missingId;
      }

      id = R.id.cardMyZodiac;
      LinearLayout cardMyZodiac = ViewBindings.findChildViewById(rootView, id);
      if (cardMyZodiac == null) {
        break missingId;
      }

      id = R.id.gridZodiac;
      GridLayout gridZodiac = ViewBindings.findChildViewById(rootView, id);
      if (gridZodiac == null) {
        break missingId;
      }

      id = R.id.ivLuckyIcon;
      ImageView ivLuckyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLuckyIcon == null) {
        break missingId;
      }

      id = R.id.progressLuckyStar;
      ProgressBar progressLuckyStar = ViewBindings.findChildViewById(rootView, id);
      if (progressLuckyStar == null) {
        break missingId;
      }

      id = R.id.rgbLuckyBorder;
      // The same lookup as the others, but the cast targets RgbMarchingBorderView, so a plain View
      // with this id fails here with ClassCastException.
      RgbMarchingBorderView rgbLuckyBorder = ViewBindings.findChildViewById(rootView, id);
      if (rgbLuckyBorder == null) {
        break missingId;
      }

      id = R.id.rowAlmanac;
      LinearLayout rowAlmanac = ViewBindings.findChildViewById(rootView, id);
      if (rowAlmanac == null) {
        break missingId;
      }

      id = R.id.scrollLuckyStar;
      NestedScrollView scrollLuckyStar = ViewBindings.findChildViewById(rootView, id);
      if (scrollLuckyStar == null) {
        break missingId;
      }

      id = R.id.swLuckyNotify;
      // Cast to FancySwitchView at assignment; a different widget class under swLuckyNotify stops
      // bind here before any later view is checked.
      FancySwitchView swLuckyNotify = ViewBindings.findChildViewById(rootView, id);
      if (swLuckyNotify == null) {
        break missingId;
      }

      id = R.id.tvAlmanacJi;
      TextView tvAlmanacJi = ViewBindings.findChildViewById(rootView, id);
      if (tvAlmanacJi == null) {
        break missingId;
      }

      id = R.id.tvAlmanacMeta;
      TextView tvAlmanacMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvAlmanacMeta == null) {
        break missingId;
      }

      id = R.id.tvAlmanacPengZu;
      TextView tvAlmanacPengZu = ViewBindings.findChildViewById(rootView, id);
      if (tvAlmanacPengZu == null) {
        break missingId;
      }

      id = R.id.tvAlmanacYi;
      TextView tvAlmanacYi = ViewBindings.findChildViewById(rootView, id);
      if (tvAlmanacYi == null) {
        break missingId;
      }

      id = R.id.tvLuckyActions;
      TextView tvLuckyActions = ViewBindings.findChildViewById(rootView, id);
      if (tvLuckyActions == null) {
        break missingId;
      }

      id = R.id.tvLuckyCompliance;
      TextView tvLuckyCompliance = ViewBindings.findChildViewById(rootView, id);
      if (tvLuckyCompliance == null) {
        break missingId;
      }

      id = R.id.tvLuckyCountdown;
      TextView tvLuckyCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvLuckyCountdown == null) {
        break missingId;
      }

      id = R.id.tvLuckyGuide;
      TextView tvLuckyGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvLuckyGuide == null) {
        break missingId;
      }

      id = R.id.tvLuckyMonthNum;
      TextView tvLuckyMonthNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLuckyMonthNum == null) {
        break missingId;
      }

      // For example, if tvLuckyName and tvNotifyLabel are both absent, the twenty-two lookups
      // before this one succeed, id becomes R.id.tvLuckyName and the break skips the rest, so only
      // tvLuckyName is named in the failure.
      id = R.id.tvLuckyName;
      TextView tvLuckyName = ViewBindings.findChildViewById(rootView, id);
      if (tvLuckyName == null) {
        break missingId;
      }

      id = R.id.tvLuckyPeriod;
      TextView tvLuckyPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvLuckyPeriod == null) {
        break missingId;
      }

      id = R.id.tvLuckyPeriodHint;
      TextView tvLuckyPeriodHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLuckyPeriodHint == null) {
        break missingId;
      }

      id = R.id.tvLuckyTag;
      TextView tvLuckyTag = ViewBindings.findChildViewById(rootView, id);
      if (tvLuckyTag == null) {
        break missingId;
      }

      id = R.id.tvLuckyTips;
      TextView tvLuckyTips = ViewBindings.findChildViewById(rootView, id);
      if (tvLuckyTips == null) {
        break missingId;
      }

      id = R.id.tvMyZodiacDesc;
      TextView tvMyZodiacDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvMyZodiacDesc == null) {
        break missingId;
      }

      id = R.id.tvMyZodiacName;
      TextView tvMyZodiacName = ViewBindings.findChildViewById(rootView, id);
      if (tvMyZodiacName == null) {
        break missingId;
      }

      id = R.id.tvNotifyLabel;
      TextView tvNotifyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifyLabel == null) {
        break missingId;
      }

      // The root cast needs rootView itself to be a FrameLayout; a layout with any other root type
      // throws ClassCastException even after every child lookup succeeded.
      return new FragmentLuckyStarBinding((FrameLayout) rootView, btnLuckyHistory, btnNotifyHelp,
          btnSetMyZodiac, cardLuckyInner, cardLuckyZodiac, cardMyZodiac, gridZodiac, ivLuckyIcon,
          progressLuckyStar, rgbLuckyBorder, rowAlmanac, scrollLuckyStar, swLuckyNotify,
          tvAlmanacJi, tvAlmanacMeta, tvAlmanacPengZu, tvAlmanacYi, tvLuckyActions,
          tvLuckyCompliance, tvLuckyCountdown, tvLuckyGuide, tvLuckyMonthNum, tvLuckyName,
          tvLuckyPeriod, tvLuckyPeriodHint, tvLuckyTag, tvLuckyTips, tvMyZodiacDesc, tvMyZodiacName,
          tvNotifyLabel);
    }
    // The resource name has the form "com.quasatro.youbo:id/tvLuckyName". An id these resources
    // do not know throws NotFoundException before the message is built.
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown NullPointerException carries the readable resource name instead of the numeric
    // id, so the view that was not found can be traced back to the layout file.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
