/*
 * Gives typed access to the views of the activity_plaza_go_live layout, so screen code reads
 * fields instead of repeating id lookups. Both inflate overloads build the tree from that layout
 * and hand the root to bind. bind looks up every required child by id and constructs the holder
 * only when all forty-four are found. The fields are final and set once in the private
 * constructor, so each instance is tied to one inflated tree, and inflating or binding again
 * yields a new instance. A missing child makes bind throw rather than return a partly filled
 * binding.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.SwitcherXView;

/**
 * Implements ViewBinding so generic helpers can reach the root through getRoot without knowing
 * this class. The class is final and its only constructor is private, so instances come from
 * inflate or bind alone.
 */
public final class ActivityPlazaGoLiveBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. Its FrameLayout type is enforced by the cast in
   * bind, which runs only after all child lookups succeed.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox cbTrailer;

  @NonNull
  public final EditText etRoomName;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final FrameLayout flTrailer;

  @NonNull
  public final ImageView ivAddImg;

  @NonNull
  public final ImageView ivAddImg2;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivOrientation;

  /**
   * First of eight image fields numbered 1 to 8. Each is bound from its own id with no shared
   * array, so code that treats them as a group has to name all eight fields.
   */
  @NonNull
  public final ImageView ivReqStar1;

  @NonNull
  public final ImageView ivReqStar2;

  @NonNull
  public final ImageView ivReqStar3;

  @NonNull
  public final ImageView ivReqStar4;

  @NonNull
  public final ImageView ivReqStar5;

  @NonNull
  public final ImageView ivReqStar6;

  @NonNull
  public final ImageView ivReqStar7;

  @NonNull
  public final ImageView ivReqStar8;

  @NonNull
  public final ImageView ivTryPlay;

  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final LinearLayout llAddFirstGoods;

  @NonNull
  public final LinearLayout llAddGoods;

  @NonNull
  public final LinearLayout llOrientation;

  @NonNull
  public final LinearLayout llPushType;

  @NonNull
  public final LinearLayout llRoomType;

  @NonNull
  public final LinearLayout llTryPlay;

  /**
   * Two radio buttons kept as separate fields. bind checks only that each exists, not how they are
   * grouped, so their selection behaviour comes from the layout.
   */
  @NonNull
  public final RadioButton rbPushType1;

  @NonNull
  public final RadioButton rbPushType2;

  @NonNull
  public final RelativeLayout rlAddImg;

  @NonNull
  public final RelativeLayout rlAddImg2;

  /**
   * SwitcherXView is a widget from this app, not the platform. findChildViewById is generic, so if
   * the layout puts a different class under this id, the assignment in bind fails with
   * ClassCastException instead of the missing-view message.
   */
  @NonNull
  public final SwitcherXView switchInform;

  @NonNull
  public final SwitcherXView switchRtyPlay;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final TextView tvAddFirstGoods;

  @NonNull
  public final TextView tvAddGoods;

  @NonNull
  public final TextView tvAddImg;

  @NonNull
  public final TextView tvAddImg2;

  @NonNull
  public final TextView tvAddTime;

  @NonNull
  public final TextView tvCreateLive;

  @NonNull
  public final TextView tvMyPreviews;

  @NonNull
  public final TextView tvOrientation;

  @NonNull
  public final TextView tvRatioHome;

  @NonNull
  public final TextView tvRatioShare;

  @NonNull
  public final TextView tvRenew;

  @NonNull
  public final TextView tvRoomType;

  @NonNull
  public final TextView tvTitle;

  private ActivityPlazaGoLiveBinding(@NonNull FrameLayout rootView, @NonNull CheckBox cbTrailer,
      @NonNull EditText etRoomName, @NonNull FrameLayout flBack, @NonNull FrameLayout flTrailer,
      @NonNull ImageView ivAddImg, @NonNull ImageView ivAddImg2, @NonNull ImageView ivBack,
      @NonNull ImageView ivOrientation, @NonNull ImageView ivReqStar1,
      @NonNull ImageView ivReqStar2, @NonNull ImageView ivReqStar3, @NonNull ImageView ivReqStar4,
      @NonNull ImageView ivReqStar5, @NonNull ImageView ivReqStar6, @NonNull ImageView ivReqStar7,
      @NonNull ImageView ivReqStar8, @NonNull ImageView ivTryPlay, @NonNull LinearLayout layoutMain,
      @NonNull LinearLayout llAddFirstGoods, @NonNull LinearLayout llAddGoods,
      @NonNull LinearLayout llOrientation, @NonNull LinearLayout llPushType,
      @NonNull LinearLayout llRoomType, @NonNull LinearLayout llTryPlay,
      @NonNull RadioButton rbPushType1, @NonNull RadioButton rbPushType2,
      @NonNull RelativeLayout rlAddImg, @NonNull RelativeLayout rlAddImg2,
      @NonNull SwitcherXView switchInform, @NonNull SwitcherXView switchRtyPlay,
      @NonNull RelativeLayout titleBar, @NonNull TextView tvAddFirstGoods,
      @NonNull TextView tvAddGoods, @NonNull TextView tvAddImg, @NonNull TextView tvAddImg2,
      @NonNull TextView tvAddTime, @NonNull TextView tvCreateLive, @NonNull TextView tvMyPreviews,
      @NonNull TextView tvOrientation, @NonNull TextView tvRatioHome, @NonNull TextView tvRatioShare,
      @NonNull TextView tvRenew, @NonNull TextView tvRoomType, @NonNull TextView tvTitle) {
    // Assignments copy the arguments one to one. Adding a view to the layout means adding a field,
    // a parameter, an assignment, a lookup in bind and an argument in the return, all kept in the
    // same order.
    this.rootView = rootView;
    this.cbTrailer = cbTrailer;
    this.etRoomName = etRoomName;
    this.flBack = flBack;
    this.flTrailer = flTrailer;
    this.ivAddImg = ivAddImg;
    this.ivAddImg2 = ivAddImg2;
    this.ivBack = ivBack;
    this.ivOrientation = ivOrientation;
    this.ivReqStar1 = ivReqStar1;
    this.ivReqStar2 = ivReqStar2;
    this.ivReqStar3 = ivReqStar3;
    this.ivReqStar4 = ivReqStar4;
    this.ivReqStar5 = ivReqStar5;
    this.ivReqStar6 = ivReqStar6;
    this.ivReqStar7 = ivReqStar7;
    this.ivReqStar8 = ivReqStar8;
    this.ivTryPlay = ivTryPlay;
    this.layoutMain = layoutMain;
    this.llAddFirstGoods = llAddFirstGoods;
    this.llAddGoods = llAddGoods;
    this.llOrientation = llOrientation;
    this.llPushType = llPushType;
    this.llRoomType = llRoomType;
    this.llTryPlay = llTryPlay;
    this.rbPushType1 = rbPushType1;
    this.rbPushType2 = rbPushType2;
    this.rlAddImg = rlAddImg;
    this.rlAddImg2 = rlAddImg2;
    this.switchInform = switchInform;
    this.switchRtyPlay = switchRtyPlay;
    this.titleBar = titleBar;
    this.tvAddFirstGoods = tvAddFirstGoods;
    this.tvAddGoods = tvAddGoods;
    this.tvAddImg = tvAddImg;
    this.tvAddImg2 = tvAddImg2;
    this.tvAddTime = tvAddTime;
    this.tvCreateLive = tvCreateLive;
    this.tvMyPreviews = tvMyPreviews;
    this.tvOrientation = tvOrientation;
    this.tvRatioHome = tvRatioHome;
    this.tvRatioShare = tvRatioShare;
    this.tvRenew = tvRenew;
    this.tvRoomType = tvRoomType;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the view that bind received, so for a binding made by inflate this is the inflated
    // tree itself, whether or not it was attached to a parent.
    return rootView;
  }

  @NonNull
  public static ActivityPlazaGoLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no LayoutParams from the root element's layout_
    // attributes. The caller decides where the view goes, as with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlazaGoLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root's layout_ attributes become LayoutParams of the right type, but
    // always passes false for attach. When attaching, LayoutInflater would return the parent
    // instead of the inflated view, and bind needs the inflated root.
    View root = inflater.inflate(R.layout.activity_plaza_go_live, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // directly. The view keeps the LayoutParams created during inflation.
      parent.addView(root);
    }
    // Binding runs after any attach, so a layout missing a view still throws, but by then the root
    // has already been added to the parent.
    return bind(root);
  }

  /**
   * Can also be used directly on a tree inflated elsewhere, such as by setContentView. Each id is
   * looked up beneath rootView with ViewBindings.findChildViewById, and the first null result ends
   * the search.
   */
  @NonNull
  public static ActivityPlazaGoLiveBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported below.
    int id;
    // Labeled block used as a forward jump. Each failed lookup breaks out with id still holding
    // the id just tried, so the code after the block can name it. The return inside is the only
    // normal way out.
    missingId: {
      // Lookups run in constructor-parameter order, which matters only for reporting. For example,
      // with both cb_trailer and tv_title absent, the break at cb_trailer fires first and only
      // cb_trailer is named.
      id = R.id.cb_trailer;
      CheckBox cbTrailer = ViewBindings.findChildViewById(rootView, id);
      if (cbTrailer == null) {
        break missingId;
      }

      id = R.id.et_room_name;
      EditText etRoomName = ViewBindings.findChildViewById(rootView, id);
      if (etRoomName == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.fl_trailer;
      FrameLayout flTrailer = ViewBindings.findChildViewById(rootView, id);
      if (flTrailer == null) {
        break missingId;
      }

      id = R.id.iv_add_img;
      ImageView ivAddImg = ViewBindings.findChildViewById(rootView, id);
      if (ivAddImg == null) {
        break missingId;
      }

      id = R.id.iv_add_img2;
      ImageView ivAddImg2 = ViewBindings.findChildViewById(rootView, id);
      if (ivAddImg2 == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_orientation;
      ImageView ivOrientation = ViewBindings.findChildViewById(rootView, id);
      if (ivOrientation == null) {
        break missingId;
      }

      id = R.id.iv_req_star_1;
      ImageView ivReqStar1 = ViewBindings.findChildViewById(rootView, id);
      if (ivReqStar1 == null) {
        break missingId;
      }

      id = R.id.iv_req_star_2;
      ImageView ivReqStar2 = ViewBindings.findChildViewById(rootView, id);
      if (ivReqStar2 == null) {
        break missingId;
      }

      id = R.id.iv_req_star_3;
      ImageView ivReqStar3 = ViewBindings.findChildViewById(rootView, id);
      if (ivReqStar3 == null) {
        break missingId;
      }

      id = R.id.iv_req_star_4;
      ImageView ivReqStar4 = ViewBindings.findChildViewById(rootView, id);
      if (ivReqStar4 == null) {
        break missingId;
      }

      id = R.id.iv_req_star_5;
      ImageView ivReqStar5 = ViewBindings.findChildViewById(rootView, id);
      if (ivReqStar5 == null) {
        break missingId;
      }

      id = R.id.iv_req_star_6;
      ImageView ivReqStar6 = ViewBindings.findChildViewById(rootView, id);
      if (ivReqStar6 == null) {
        break missingId;
      }

      id = R.id.iv_req_star_7;
      ImageView ivReqStar7 = ViewBindings.findChildViewById(rootView, id);
      if (ivReqStar7 == null) {
        break missingId;
      }

      id = R.id.iv_req_star_8;
      ImageView ivReqStar8 = ViewBindings.findChildViewById(rootView, id);
      if (ivReqStar8 == null) {
        break missingId;
      }

      id = R.id.iv_try_play;
      ImageView ivTryPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivTryPlay == null) {
        break missingId;
      }

      id = R.id.layout_main;
      LinearLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.ll_add_first_goods;
      LinearLayout llAddFirstGoods = ViewBindings.findChildViewById(rootView, id);
      if (llAddFirstGoods == null) {
        break missingId;
      }

      id = R.id.ll_add_goods;
      LinearLayout llAddGoods = ViewBindings.findChildViewById(rootView, id);
      if (llAddGoods == null) {
        break missingId;
      }

      id = R.id.ll_orientation;
      LinearLayout llOrientation = ViewBindings.findChildViewById(rootView, id);
      if (llOrientation == null) {
        break missingId;
      }

      id = R.id.ll_push_type;
      LinearLayout llPushType = ViewBindings.findChildViewById(rootView, id);
      if (llPushType == null) {
        break missingId;
      }

      id = R.id.ll_room_type;
      LinearLayout llRoomType = ViewBindings.findChildViewById(rootView, id);
      if (llRoomType == null) {
        break missingId;
      }

      id = R.id.ll_try_play;
      LinearLayout llTryPlay = ViewBindings.findChildViewById(rootView, id);
      if (llTryPlay == null) {
        break missingId;
      }

      id = R.id.rb_push_type1;
      RadioButton rbPushType1 = ViewBindings.findChildViewById(rootView, id);
      if (rbPushType1 == null) {
        break missingId;
      }

      id = R.id.rb_push_type2;
      RadioButton rbPushType2 = ViewBindings.findChildViewById(rootView, id);
      if (rbPushType2 == null) {
        break missingId;
      }

      id = R.id.rl_add_img;
      RelativeLayout rlAddImg = ViewBindings.findChildViewById(rootView, id);
      if (rlAddImg == null) {
        break missingId;
      }

      id = R.id.rl_add_img2;
      RelativeLayout rlAddImg2 = ViewBindings.findChildViewById(rootView, id);
      if (rlAddImg2 == null) {
        break missingId;
      }

      id = R.id.switch_inform;
      SwitcherXView switchInform = ViewBindings.findChildViewById(rootView, id);
      if (switchInform == null) {
        break missingId;
      }

      id = R.id.switch_rty_play;
      SwitcherXView switchRtyPlay = ViewBindings.findChildViewById(rootView, id);
      if (switchRtyPlay == null) {
        break missingId;
      }

      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_add_first_goods;
      TextView tvAddFirstGoods = ViewBindings.findChildViewById(rootView, id);
      if (tvAddFirstGoods == null) {
        break missingId;
      }

      id = R.id.tv_add_goods;
      TextView tvAddGoods = ViewBindings.findChildViewById(rootView, id);
      if (tvAddGoods == null) {
        break missingId;
      }

      id = R.id.tv_add_img;
      TextView tvAddImg = ViewBindings.findChildViewById(rootView, id);
      if (tvAddImg == null) {
        break missingId;
      }

      id = R.id.tv_add_img2;
      TextView tvAddImg2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAddImg2 == null) {
        break missingId;
      }

      id = R.id.tv_add_time;
      TextView tvAddTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTime == null) {
        break missingId;
      }

      id = R.id.tv_create_live;
      TextView tvCreateLive = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateLive == null) {
        break missingId;
      }

      // Unlike the snake_case ids around it, this id is camelCase and matches the field name
      // exactly. Any rename in the layout has to be mirrored here.
      id = R.id.tvMyPreviews;
      TextView tvMyPreviews = ViewBindings.findChildViewById(rootView, id);
      if (tvMyPreviews == null) {
        break missingId;
      }

      id = R.id.tv_orientation;
      TextView tvOrientation = ViewBindings.findChildViewById(rootView, id);
      if (tvOrientation == null) {
        break missingId;
      }

      id = R.id.tv_ratio_home;
      TextView tvRatioHome = ViewBindings.findChildViewById(rootView, id);
      if (tvRatioHome == null) {
        break missingId;
      }

      id = R.id.tv_ratio_share;
      TextView tvRatioShare = ViewBindings.findChildViewById(rootView, id);
      if (tvRatioShare == null) {
        break missingId;
      }

      id = R.id.tv_renew;
      TextView tvRenew = ViewBindings.findChildViewById(rootView, id);
      if (tvRenew == null) {
        break missingId;
      }

      id = R.id.tv_room_type;
      TextView tvRoomType = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomType == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast then requires the root itself to be a
      // FrameLayout; any other root type throws ClassCastException here instead of the
      // missing-view error.
      return new ActivityPlazaGoLiveBinding((FrameLayout) rootView, cbTrailer, etRoomName, flBack,
          flTrailer, ivAddImg, ivAddImg2, ivBack, ivOrientation, ivReqStar1, ivReqStar2, ivReqStar3,
          ivReqStar4, ivReqStar5, ivReqStar6, ivReqStar7, ivReqStar8, ivTryPlay, layoutMain,
          llAddFirstGoods, llAddGoods, llOrientation, llPushType, llRoomType, llTryPlay,
          rbPushType1, rbPushType2, rlAddImg, rlAddImg2, switchInform, switchRtyPlay, titleBar,
          tvAddFirstGoods, tvAddGoods, tvAddImg, tvAddImg2, tvAddTime, tvCreateLive, tvMyPreviews,
          tvOrientation, tvRatioHome, tvRatioShare, tvRenew, tvRoomType, tvTitle);
    }
    // Reached only through a break, with id set to the failed lookup. getResourceName turns that
    // number into a package:type/name string, for example one ending in id/tv_title when that view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so the @NonNull return contract holds. The message names
    // the view the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
