/*
 * Gives typed access to the nineteen named views of the item_short_video_page layout, whose root
 * is a RelativeLayout. These are a TXCloudVideoView, a Love2 view, three image views, four
 * LinearLayout containers, a plain View and nine text views. Both inflate overloads end in bind,
 * which resolves each id in a fixed order and only then calls the private constructor, so a
 * constructed binding holds no null field. If the layout lacks any of these ids, the whole bind
 * fails with a NullPointerException that names the first missing one.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.widget.Love2;
import com.tencent.rtmp.ui.TXCloudVideoView;

public final class ItemShortVideoPageBinding implements ViewBinding {
  /**
   * Private so that only getRoot exposes it, typed as RelativeLayout instead of View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivSvAvatar;

  @NonNull
  public final ImageView ivSvLike;

  @NonNull
  public final LinearLayout llSvComment;

  @NonNull
  public final LinearLayout llSvGoods;

  @NonNull
  public final LinearLayout llSvLike;

  @NonNull
  public final LinearLayout llSvShare;

  /**
   * bind finds this view with the same typed lookup as the platform views, so the element with
   * this id must be a Love2 or a subclass; otherwise the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final Love2 svLove;

  @NonNull
  public final ImageView svPlayState;

  /**
   * Typed as a plain View, so the layout may use any view class for this id, but callers get only
   * View methods without a cast.
   */
  @NonNull
  public final View svTouchLayer;

  /**
   * The lookup casts to TXCloudVideoView, so the layout must declare that class or a subclass
   * under svVideo.
   */
  @NonNull
  public final TXCloudVideoView svVideo;

  @NonNull
  public final TextView tvSvCommentNum;

  @NonNull
  public final TextView tvSvFollow;

  @NonNull
  public final TextView tvSvGoods;

  @NonNull
  public final TextView tvSvLikeNum;

  @NonNull
  public final TextView tvSvLocation;

  @NonNull
  public final TextView tvSvName;

  @NonNull
  public final TextView tvSvShareNum;

  @NonNull
  public final TextView tvSvTag;

  @NonNull
  public final TextView tvSvTitle;

  /**
   * Takes all nineteen views by position. Many share the TextView or LinearLayout type, so if the
   * order here and the order of arguments in bind drift apart, the code still compiles but wires
   * the wrong views to the fields.
   */
  private ItemShortVideoPageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivSvAvatar, @NonNull ImageView ivSvLike,
      @NonNull LinearLayout llSvComment, @NonNull LinearLayout llSvGoods,
      @NonNull LinearLayout llSvLike, @NonNull LinearLayout llSvShare, @NonNull Love2 svLove,
      @NonNull ImageView svPlayState, @NonNull View svTouchLayer,
      @NonNull TXCloudVideoView svVideo, @NonNull TextView tvSvCommentNum,
      @NonNull TextView tvSvFollow, @NonNull TextView tvSvGoods, @NonNull TextView tvSvLikeNum,
      @NonNull TextView tvSvLocation, @NonNull TextView tvSvName, @NonNull TextView tvSvShareNum,
      @NonNull TextView tvSvTag, @NonNull TextView tvSvTitle) {
    this.rootView = rootView;
    this.ivSvAvatar = ivSvAvatar;
    this.ivSvLike = ivSvLike;
    this.llSvComment = llSvComment;
    this.llSvGoods = llSvGoods;
    this.llSvLike = llSvLike;
    this.llSvShare = llSvShare;
    this.svLove = svLove;
    this.svPlayState = svPlayState;
    this.svTouchLayer = svTouchLayer;
    this.svVideo = svVideo;
    this.tvSvCommentNum = tvSvCommentNum;
    this.tvSvFollow = tvSvFollow;
    this.tvSvGoods = tvSvGoods;
    this.tvSvLikeNum = tvSvLikeNum;
    this.tvSvLocation = tvSvLocation;
    this.tvSvName = tvSvName;
    this.tvSvShareNum = tvSvShareNum;
    this.tvSvTag = tvSvTag;
    this.tvSvTitle = tvSvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching.
   */
  @NonNull
  public static ItemShortVideoPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortVideoPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that parent only supplies layout parameters. The explicit addView below
    // does the attaching and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_short_video_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only below rootView, because ViewBindings.findChildViewById scans its children.
   * rootView must therefore be the inflated layout root and a ViewGroup.
   */
  @NonNull
  public static ItemShortVideoPageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id at the failing view. For example, if only
    // tvSvTag is absent, seventeen lookups succeed, the break fires with id equal to R.id.tvSvTag,
    // and tvSvTitle is never looked up.
    missingId: {
      id = R.id.ivSvAvatar;
      ImageView ivSvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivSvAvatar == null) {
        break missingId;
      }

      id = R.id.ivSvLike;
      ImageView ivSvLike = ViewBindings.findChildViewById(rootView, id);
      if (ivSvLike == null) {
        break missingId;
      }

      id = R.id.llSvComment;
      LinearLayout llSvComment = ViewBindings.findChildViewById(rootView, id);
      if (llSvComment == null) {
        break missingId;
      }

      id = R.id.llSvGoods;
      LinearLayout llSvGoods = ViewBindings.findChildViewById(rootView, id);
      if (llSvGoods == null) {
        break missingId;
      }

      id = R.id.llSvLike;
      LinearLayout llSvLike = ViewBindings.findChildViewById(rootView, id);
      if (llSvLike == null) {
        break missingId;
      }

      id = R.id.llSvShare;
      LinearLayout llSvShare = ViewBindings.findChildViewById(rootView, id);
      if (llSvShare == null) {
        break missingId;
      }

      id = R.id.svLove;
      Love2 svLove = ViewBindings.findChildViewById(rootView, id);
      if (svLove == null) {
        break missingId;
      }

      id = R.id.svPlayState;
      ImageView svPlayState = ViewBindings.findChildViewById(rootView, id);
      if (svPlayState == null) {
        break missingId;
      }

      id = R.id.svTouchLayer;
      View svTouchLayer = ViewBindings.findChildViewById(rootView, id);
      if (svTouchLayer == null) {
        break missingId;
      }

      id = R.id.svVideo;
      TXCloudVideoView svVideo = ViewBindings.findChildViewById(rootView, id);
      if (svVideo == null) {
        break missingId;
      }

      id = R.id.tvSvCommentNum;
      TextView tvSvCommentNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSvCommentNum == null) {
        break missingId;
      }

      id = R.id.tvSvFollow;
      TextView tvSvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvSvFollow == null) {
        break missingId;
      }

      id = R.id.tvSvGoods;
      TextView tvSvGoods = ViewBindings.findChildViewById(rootView, id);
      if (tvSvGoods == null) {
        break missingId;
      }

      id = R.id.tvSvLikeNum;
      TextView tvSvLikeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSvLikeNum == null) {
        break missingId;
      }

      id = R.id.tvSvLocation;
      TextView tvSvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvSvLocation == null) {
        break missingId;
      }

      id = R.id.tvSvName;
      TextView tvSvName = ViewBindings.findChildViewById(rootView, id);
      if (tvSvName == null) {
        break missingId;
      }

      id = R.id.tvSvShareNum;
      TextView tvSvShareNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSvShareNum == null) {
        break missingId;
      }

      id = R.id.tvSvTag;
      TextView tvSvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvSvTag == null) {
        break missingId;
      }

      id = R.id.tvSvTitle;
      TextView tvSvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSvTitle == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order exactly, and the cast requires the
      // layout root to be a RelativeLayout.
      return new ItemShortVideoPageBinding((RelativeLayout) rootView, ivSvAvatar, ivSvLike,
          llSvComment, llSvGoods, llSvLike, llSvShare, svLove, svPlayState, svTouchLayer, svVideo,
          tvSvCommentNum, tvSvFollow, tvSvGoods, tvSvLikeNum, tvSvLocation, tvSvName, tvSvShareNum,
          tvSvTag, tvSvTitle);
    }
    // The id is turned into its package:type/entry name before throwing, so the message shows
    // which view is missing rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
