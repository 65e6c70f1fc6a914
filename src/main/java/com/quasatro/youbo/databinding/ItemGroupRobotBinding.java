/*
 * Gives typed access to the views of the item_group_robot layout, whose LinearLayout root is
 * itself the robotCard view and contains robotHeader, robotBody and a set of buttons and labels.
 * inflate builds the layout and hands the root to bind, which looks up twenty-four views by id one
 * after another and builds the binding only if all are found. The fields are final, so a binding
 * always refers to the same views it was built with.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemGroupRobotBinding implements ViewBinding {
  /**
   * Same object as robotCard; getRoot returns it, so a caller may use either to reach the card.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCopyCurl;

  @NonNull
  public final TextView btnCopySecret;

  @NonNull
  public final TextView btnCopyUrl;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final TextView btnRename;

  @NonNull
  public final TextView btnResetSecret;

  @NonNull
  public final TextView btnTest;

  @NonNull
  public final TextView btnToggleSecret;

  @NonNull
  public final TextView btnToggleStatus;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout robotBody;

  /**
   * Not looked up by id: bind assigns it the root view, so robotCard == getRoot() for every
   * binding.
   */
  @NonNull
  public final LinearLayout robotCard;

  @NonNull
  public final LinearLayout robotHeader;

  @NonNull
  public final TextView tvArrow;

  @NonNull
  public final TextView tvAvatarText;

  @NonNull
  public final TextView tvCurl;

  @NonNull
  public final TextView tvInGroupWarn;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvSecret;

  @NonNull
  public final TextView tvStatusTag;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final TextView tvTestResult;

  @NonNull
  public final TextView tvWarnTag;

  @NonNull
  public final TextView tvWebhookUrl;

  /**
   * The constructor takes the root twice, as rootView and as robotCard, and stores each argument
   * unchanged; it is private, so bind is its only caller.
   */
  private ItemGroupRobotBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCopyCurl,
      @NonNull TextView btnCopySecret, @NonNull TextView btnCopyUrl, @NonNull TextView btnDelete,
      @NonNull TextView btnRename, @NonNull TextView btnResetSecret, @NonNull TextView btnTest,
      @NonNull TextView btnToggleSecret, @NonNull TextView btnToggleStatus,
      @NonNull ImageView ivAvatar, @NonNull LinearLayout robotBody,
      @NonNull LinearLayout robotCard, @NonNull LinearLayout robotHeader, @NonNull TextView tvArrow,
      @NonNull TextView tvAvatarText, @NonNull TextView tvCurl, @NonNull TextView tvInGroupWarn,
      @NonNull TextView tvName, @NonNull TextView tvNote, @NonNull TextView tvSecret,
      @NonNull TextView tvStatusTag, @NonNull TextView tvSub, @NonNull TextView tvTestResult,
      @NonNull TextView tvWarnTag, @NonNull TextView tvWebhookUrl) {
    this.rootView = rootView;
    this.btnCopyCurl = btnCopyCurl;
    this.btnCopySecret = btnCopySecret;
    this.btnCopyUrl = btnCopyUrl;
    this.btnDelete = btnDelete;
    this.btnRename = btnRename;
    this.btnResetSecret = btnResetSecret;
    this.btnTest = btnTest;
    this.btnToggleSecret = btnToggleSecret;
    this.btnToggleStatus = btnToggleStatus;
    this.ivAvatar = ivAvatar;
    this.robotBody = robotBody;
    this.robotCard = robotCard;
    this.robotHeader = robotHeader;
    this.tvArrow = tvArrow;
    this.tvAvatarText = tvAvatarText;
    this.tvCurl = tvCurl;
    this.tvInGroupWarn = tvInGroupWarn;
    this.tvName = tvName;
    this.tvNote = tvNote;
    this.tvSecret = tvSecret;
    this.tvStatusTag = tvStatusTag;
    this.tvSub = tvSub;
    this.tvTestResult = tvTestResult;
    this.tvWarnTag = tvWarnTag;
    this.tvWebhookUrl = tvWebhookUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupRobotBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupRobotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the robot layout's root rather than parent;
    // parent, when non-null, still shapes the root's layout parameters before any addView.
    View root = inflater.inflate(R.layout.item_group_robot, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, otherwise this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupRobotBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // All twenty-four lookups below run inside this one block: each assigns id first, so a break
    // exits with id naming the view that was missing, and no later view is searched. Reordering
    // the lookups changes which id is reported when several are absent.
    missingId: {
      id = R.id.btnCopyCurl;
      TextView btnCopyCurl = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyCurl == null) {
        break missingId;
      }

      id = R.id.btnCopySecret;
      TextView btnCopySecret = ViewBindings.findChildViewById(rootView, id);
      if (btnCopySecret == null) {
        break missingId;
      }

      id = R.id.btnCopyUrl;
      TextView btnCopyUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyUrl == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnRename;
      TextView btnRename = ViewBindings.findChildViewById(rootView, id);
      if (btnRename == null) {
        break missingId;
      }

      id = R.id.btnResetSecret;
      TextView btnResetSecret = ViewBindings.findChildViewById(rootView, id);
      if (btnResetSecret == null) {
        break missingId;
      }

      id = R.id.btnTest;
      TextView btnTest = ViewBindings.findChildViewById(rootView, id);
      if (btnTest == null) {
        break missingId;
      }

      id = R.id.btnToggleSecret;
      TextView btnToggleSecret = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleSecret == null) {
        break missingId;
      }

      id = R.id.btnToggleStatus;
      TextView btnToggleStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleStatus == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.robotBody;
      // robotBody and robotHeader are declared as LinearLayout, so a layout that gives either id
      // to a different view type fails with ClassCastException rather than with the missing-view
      // error.
      LinearLayout robotBody = ViewBindings.findChildViewById(rootView, id);
      if (robotBody == null) {
        break missingId;
      }

      // The root is taken directly instead of searched for, because findChildViewById only
      // searches beneath the root and would never match the root's own id; the cast fails with
      // ClassCastException for a root that is not a LinearLayout.
      LinearLayout robotCard = (LinearLayout) rootView;

      id = R.id.robotHeader;
      LinearLayout robotHeader = ViewBindings.findChildViewById(rootView, id);
      if (robotHeader == null) {
        break missingId;
      }

      id = R.id.tvArrow;
      TextView tvArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvArrow == null) {
        break missingId;
      }

      id = R.id.tvAvatarText;
      TextView tvAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarText == null) {
        break missingId;
      }

      id = R.id.tvCurl;
      TextView tvCurl = ViewBindings.findChildViewById(rootView, id);
      if (tvCurl == null) {
        break missingId;
      }

      id = R.id.tvInGroupWarn;
      TextView tvInGroupWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvInGroupWarn == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNote;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvSecret;
      TextView tvSecret = ViewBindings.findChildViewById(rootView, id);
      if (tvSecret == null) {
        break missingId;
      }

      id = R.id.tvStatusTag;
      TextView tvStatusTag = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusTag == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.tvTestResult;
      TextView tvTestResult = ViewBindings.findChildViewById(rootView, id);
      if (tvTestResult == null) {
        break missingId;
      }

      id = R.id.tvWarnTag;
      TextView tvWarnTag = ViewBindings.findChildViewById(rootView, id);
      if (tvWarnTag == null) {
        break missingId;
      }

      id = R.id.tvWebhookUrl;
      TextView tvWebhookUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvWebhookUrl == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. rootView is passed for both the root and
      // robotCard, after the same cast as above, so both fields hold one object.
      return new ItemGroupRobotBinding((LinearLayout) rootView, btnCopyCurl, btnCopySecret,
          btnCopyUrl, btnDelete, btnRename, btnResetSecret, btnTest, btnToggleSecret,
          btnToggleStatus, ivAvatar, robotBody, robotCard, robotHeader, tvArrow, tvAvatarText,
          tvCurl, tvInGroupWarn, tvName, tvNote, tvSecret, tvStatusTag, tvSub, tvTestResult,
          tvWarnTag, tvWebhookUrl);
    }
    // Example: a layout with every view except tvWebhookUrl passes the first twenty-three checks,
    // then breaks with id equal to R.id.tvWebhookUrl, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so code that wants to catch a missing view
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
