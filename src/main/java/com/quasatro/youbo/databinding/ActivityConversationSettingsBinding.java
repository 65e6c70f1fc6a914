/*
 * Gives typed access to the views of the activity_conversation_settings layout. The inflate
 * overloads build the view tree with a LayoutInflater and pass its root to bind. bind looks up 69
 * descendant views by id under that root and stops at the first one it cannot find, throwing with
 * that id's resource name. When every lookup succeeds, bind passes all the views to the private
 * constructor. The result holds the LinearLayout root, returned by getRoot, and one public final
 * field per view, so callers reach views without findViewById or casts. Nothing here changes any
 * view's state; the code only finds and stores views.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.IosSwitchView;

public final class ActivityConversationSettingsBinding implements ViewBinding {
  /**
   * The layout's top view, kept private and handed out through getRoot. bind casts whatever view
   * it receives to LinearLayout, so this is the same object the caller passed to bind or that
   * inflate created.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This and every field below are set once in the constructor and never reassigned. Each refers
   * to a descendant of rootView, so while a binding is reachable the whole view tree stays
   * reachable too.
   */
  @NonNull
  public final MaterialButton actionClearHistory;

  @NonNull
  public final MaterialButton actionDismissGroup;

  @NonNull
  public final MaterialButton actionReportGroup;

  @NonNull
  public final MaterialButton actionUserInfo;

  /**
   * Bound only as a LinearLayout by its id; any children it has are bound here only if they carry
   * one of the ids that bind looks up.
   */
  @NonNull
  public final LinearLayout bottomActionsRow;

  /**
   * The only ImageButton in the binding. bind's lookup is typed, so if the layout declared another
   * class for this id the assignment there would fail with ClassCastException rather than yield
   * null.
   */
  @NonNull
  public final ImageButton btnBack;

  /**
   * Despite the btn prefix, this field and btnViewMoreMembers are TextView, and the fields from
   * btnCreateGroupSingle to btnManageSearchSingle are ImageView. Code using them gets only the API
   * of those types, not Button's.
   */
  @NonNull
  public final TextView btnCollapseMembers;

  @NonNull
  public final ImageView btnCreateGroupSingle;

  @NonNull
  public final ImageView btnEditGroupName;

  @NonNull
  public final ImageView btnImageSearch;

  @NonNull
  public final ImageView btnImageSearchSingle;

  @NonNull
  public final ImageView btnManageSearch;

  @NonNull
  public final ImageView btnManageSearchSingle;

  @NonNull
  public final TextView btnOnlyTextChatHelp;

  @NonNull
  public final TextView btnViewMoreMembers;

  /**
   * bind requires both cardGroupInfo and cardUserInfo to exist in the inflated tree at the same
   * time, so any layout used with this binding must contain each of them.
   */
  @NonNull
  public final CardView cardGroupInfo;

  @NonNull
  public final CardView cardUserInfo;

  /**
   * The LinearLayout fields from here to containerTransferOwner are matched by id only.
   * findChildViewById walks the root's children in index order and searches each subtree, so if an
   * id were repeated, the first match in that walk would be bound.
   */
  @NonNull
  public final LinearLayout containerApplyMemberFriend;

  @NonNull
  public final LinearLayout containerChatBackground;

  @NonNull
  public final LinearLayout containerClearHistory;

  @NonNull
  public final LinearLayout containerDismissGroup;

  @NonNull
  public final LinearLayout containerEditGroupName;

  @NonNull
  public final LinearLayout containerGroupAdmin;

  @NonNull
  public final LinearLayout containerGroupAnnouncement;

  @NonNull
  public final LinearLayout containerGroupDynamicNotice;

  @NonNull
  public final LinearLayout containerGroupMute;

  @NonNull
  public final LinearLayout containerGroupQrCode;

  @NonNull
  public final LinearLayout containerGroupRemark;

  @NonNull
  public final LinearLayout containerGroupRobot;

  @NonNull
  public final LinearLayout containerHistoryVisible;

  @NonNull
  public final LinearLayout containerJoinApproval;

  @NonNull
  public final LinearLayout containerMediaSearch;

  @NonNull
  public final LinearLayout containerMessageSearch;

  @NonNull
  public final LinearLayout containerMute;

  @NonNull
  public final LinearLayout containerMyGroupNickname;

  @NonNull
  public final LinearLayout containerOnlyTextChat;

  @NonNull
  public final LinearLayout containerPendingJoin;

  @NonNull
  public final LinearLayout containerPin;

  @NonNull
  public final LinearLayout containerQuitGroup;

  @NonNull
  public final LinearLayout containerReportGroup;

  @NonNull
  public final LinearLayout containerSaveToContacts;

  @NonNull
  public final LinearLayout containerTransferOwner;

  /**
   * Looked up from rootView like every other field, not from any container, so it may sit at any
   * depth of the tree.
   */
  @NonNull
  public final LinearLayout groupMembersContainer;

  /**
   * The ImageView fields from here to imageUserAvatar are only found, never given a drawable here,
   * so they show whatever the layout sets until other code changes them.
   */
  @NonNull
  public final ImageView imageChatBackgroundArrow;

  @NonNull
  public final ImageView imageChatBackgroundThumb;

  @NonNull
  public final ImageView imageGroupAvatar;

  @NonNull
  public final ImageView imageUserAvatar;

  /**
   * bind only finds this RecyclerView and attaches no adapter, so it lists nothing until code sets
   * an adapter on it.
   */
  @NonNull
  public final RecyclerView rvGroupMembers;

  /**
   * The six switch fields use IosSwitchView from the app's ui.widget package. Because the lookup
   * is typed, the layout must declare that class, or a subclass of it, for these ids.
   */
  @NonNull
  public final IosSwitchView switchApplyMemberFriend;

  @NonNull
  public final IosSwitchView switchGroupMute;

  @NonNull
  public final IosSwitchView switchJoinApproval;

  @NonNull
  public final IosSwitchView switchMute;

  @NonNull
  public final IosSwitchView switchOnlyTextChat;

  @NonNull
  public final IosSwitchView switchPin;

  /**
   * The remaining TextView fields follow the same declaration order as the constructor's
   * parameters and bind's lookups, which keeps the three lists easy to compare when one is edited.
   */
  @NonNull
  public final TextView textHistoryVisible;

  @NonNull
  public final TextView textPendingJoin;

  @NonNull
  public final TextView textPendingJoinCount;

  @NonNull
  public final TextView tvGroupAdminSummary;

  @NonNull
  public final TextView tvGroupAnnouncementLabel;

  @NonNull
  public final TextView tvGroupAnnouncementPreview;

  @NonNull
  public final TextView tvGroupAvatarText;

  @NonNull
  public final TextView tvGroupMemberCount;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvGroupRemark;

  @NonNull
  public final TextView tvGroupRobotSummary;

  @NonNull
  public final TextView tvMyGroupNickname;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserAvatarText;

  @NonNull
  public final TextView tvUserNickname;

  /**
   * Private, so bind is the only way to build a binding, and every field is non-null whenever a
   * caller sees one. Many parameters share a type, with dozens of LinearLayout and TextView.
   * Swapping two of them still compiles but silently crosses the views, so the argument list in
   * bind must keep this order.
   */
  private ActivityConversationSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton actionClearHistory, @NonNull MaterialButton actionDismissGroup,
      @NonNull MaterialButton actionReportGroup, @NonNull MaterialButton actionUserInfo,
      @NonNull LinearLayout bottomActionsRow, @NonNull ImageButton btnBack,
      @NonNull TextView btnCollapseMembers, @NonNull ImageView btnCreateGroupSingle,
      @NonNull ImageView btnEditGroupName, @NonNull ImageView btnImageSearch,
      @NonNull ImageView btnImageSearchSingle, @NonNull ImageView btnManageSearch,
      @NonNull ImageView btnManageSearchSingle, @NonNull TextView btnOnlyTextChatHelp,
      @NonNull TextView btnViewMoreMembers, @NonNull CardView cardGroupInfo,
      @NonNull CardView cardUserInfo, @NonNull LinearLayout containerApplyMemberFriend,
      @NonNull LinearLayout containerChatBackground, @NonNull LinearLayout containerClearHistory,
      @NonNull LinearLayout containerDismissGroup, @NonNull LinearLayout containerEditGroupName,
      @NonNull LinearLayout containerGroupAdmin, @NonNull LinearLayout containerGroupAnnouncement,
      @NonNull LinearLayout containerGroupDynamicNotice, @NonNull LinearLayout containerGroupMute,
      @NonNull LinearLayout containerGroupQrCode, @NonNull LinearLayout containerGroupRemark,
      @NonNull LinearLayout containerGroupRobot, @NonNull LinearLayout containerHistoryVisible,
      @NonNull LinearLayout containerJoinApproval, @NonNull LinearLayout containerMediaSearch,
      @NonNull LinearLayout containerMessageSearch, @NonNull LinearLayout containerMute,
      @NonNull LinearLayout containerMyGroupNickname, @NonNull LinearLayout containerOnlyTextChat,
      @NonNull LinearLayout containerPendingJoin, @NonNull LinearLayout containerPin,
      @NonNull LinearLayout containerQuitGroup, @NonNull LinearLayout containerReportGroup,
      @NonNull LinearLayout containerSaveToContacts, @NonNull LinearLayout containerTransferOwner,
      @NonNull LinearLayout groupMembersContainer, @NonNull ImageView imageChatBackgroundArrow,
      @NonNull ImageView imageChatBackgroundThumb, @NonNull ImageView imageGroupAvatar,
      @NonNull ImageView imageUserAvatar, @NonNull RecyclerView rvGroupMembers,
      @NonNull IosSwitchView switchApplyMemberFriend, @NonNull IosSwitchView switchGroupMute,
      @NonNull IosSwitchView switchJoinApproval, @NonNull IosSwitchView switchMute,
      @NonNull IosSwitchView switchOnlyTextChat, @NonNull IosSwitchView switchPin,
      @NonNull TextView textHistoryVisible, @NonNull TextView textPendingJoin,
      @NonNull TextView textPendingJoinCount, @NonNull TextView tvGroupAdminSummary,
      @NonNull TextView tvGroupAnnouncementLabel, @NonNull TextView tvGroupAnnouncementPreview,
      @NonNull TextView tvGroupAvatarText, @NonNull TextView tvGroupMemberCount,
      @NonNull TextView tvGroupName, @NonNull TextView tvGroupRemark,
      @NonNull TextView tvGroupRobotSummary, @NonNull TextView tvMyGroupNickname,
      @NonNull TextView tvTitle, @NonNull TextView tvUserAvatarText,
      @NonNull TextView tvUserNickname) {
    // Plain assignments with no checks. The non-null guarantee comes from bind, which throws
    // before reaching the constructor if any lookup fails.
    this.rootView = rootView;
    this.actionClearHistory = actionClearHistory;
    this.actionDismissGroup = actionDismissGroup;
    this.actionReportGroup = actionReportGroup;
    this.actionUserInfo = actionUserInfo;
    this.bottomActionsRow = bottomActionsRow;
    this.btnBack = btnBack;
    this.btnCollapseMembers = btnCollapseMembers;
    this.btnCreateGroupSingle = btnCreateGroupSingle;
    this.btnEditGroupName = btnEditGroupName;
    this.btnImageSearch = btnImageSearch;
    this.btnImageSearchSingle = btnImageSearchSingle;
    this.btnManageSearch = btnManageSearch;
    this.btnManageSearchSingle = btnManageSearchSingle;
    this.btnOnlyTextChatHelp = btnOnlyTextChatHelp;
    this.btnViewMoreMembers = btnViewMoreMembers;
    this.cardGroupInfo = cardGroupInfo;
    this.cardUserInfo = cardUserInfo;
    this.containerApplyMemberFriend = containerApplyMemberFriend;
    this.containerChatBackground = containerChatBackground;
    this.containerClearHistory = containerClearHistory;
    this.containerDismissGroup = containerDismissGroup;
    this.containerEditGroupName = containerEditGroupName;
    this.containerGroupAdmin = containerGroupAdmin;
    this.containerGroupAnnouncement = containerGroupAnnouncement;
    this.containerGroupDynamicNotice = containerGroupDynamicNotice;
    this.containerGroupMute = containerGroupMute;
    this.containerGroupQrCode = containerGroupQrCode;
    this.containerGroupRemark = containerGroupRemark;
    this.containerGroupRobot = containerGroupRobot;
    this.containerHistoryVisible = containerHistoryVisible;
    this.containerJoinApproval = containerJoinApproval;
    this.containerMediaSearch = containerMediaSearch;
    this.containerMessageSearch = containerMessageSearch;
    this.containerMute = containerMute;
    this.containerMyGroupNickname = containerMyGroupNickname;
    this.containerOnlyTextChat = containerOnlyTextChat;
    this.containerPendingJoin = containerPendingJoin;
    this.containerPin = containerPin;
    this.containerQuitGroup = containerQuitGroup;
    this.containerReportGroup = containerReportGroup;
    this.containerSaveToContacts = containerSaveToContacts;
    this.containerTransferOwner = containerTransferOwner;
    this.groupMembersContainer = groupMembersContainer;
    this.imageChatBackgroundArrow = imageChatBackgroundArrow;
    this.imageChatBackgroundThumb = imageChatBackgroundThumb;
    this.imageGroupAvatar = imageGroupAvatar;
    this.imageUserAvatar = imageUserAvatar;
    this.rvGroupMembers = rvGroupMembers;
    this.switchApplyMemberFriend = switchApplyMemberFriend;
    this.switchGroupMute = switchGroupMute;
    this.switchJoinApproval = switchJoinApproval;
    this.switchMute = switchMute;
    this.switchOnlyTextChat = switchOnlyTextChat;
    this.switchPin = switchPin;
    this.textHistoryVisible = textHistoryVisible;
    this.textPendingJoin = textPendingJoin;
    this.textPendingJoinCount = textPendingJoinCount;
    this.tvGroupAdminSummary = tvGroupAdminSummary;
    this.tvGroupAnnouncementLabel = tvGroupAnnouncementLabel;
    this.tvGroupAnnouncementPreview = tvGroupAnnouncementPreview;
    this.tvGroupAvatarText = tvGroupAvatarText;
    this.tvGroupMemberCount = tvGroupMemberCount;
    this.tvGroupName = tvGroupName;
    this.tvGroupRemark = tvGroupRemark;
    this.tvGroupRobotSummary = tvGroupRobotSummary;
    this.tvMyGroupNickname = tvMyGroupNickname;
    this.tvTitle = tvTitle;
    this.tvUserAvatarText = tvUserAvatarText;
    this.tvUserNickname = tvUserNickname;
  }

  /**
   * Returns the same LinearLayout on every call: the view that inflate created, or the one passed
   * to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build layout params from, so the root element's
   * layout_ attributes are not applied. The caller must attach getRoot() to a parent itself.
   */
  @NonNull
  public static ActivityConversationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, so the null parent never
    // reaches addView.
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attach set to false, then adds the root by hand if asked. If the inflater
   * attached the view itself, it would return the parent instead of the layout root, and bind
   * would then search the wrong view.
   */
  @NonNull
  public static ActivityConversationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the real parent here, even with false, lets the parent create layout params for the
    // root from its layout_ attributes without adding the view yet.
    View root = inflater.inflate(R.layout.activity_conversation_settings, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly. When it is false, parent may be null and only affects layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView. The lookups only search downward from root, so the
    // view already being in the parent does not change their results.
    return bind(root);
  }

  /**
   * For a view tree inflated elsewhere. rootView must be a LinearLayout with all 69 ids among its
   * descendants. A missing id throws NullPointerException naming the first missing one; a view of
   * the wrong class, or a non-LinearLayout root, throws ClassCastException. findChildViewById
   * checks only the root's children and their subtrees, so the root's own id never counts, and a
   * root that is not a ViewGroup makes every lookup return null.
   */
  @NonNull
  public static ActivityConversationSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block, so after a break it still holds the id of the view that
    // was not found. The code after the block turns that id into a readable name.
    int id;
    // A labeled block used as a single exit for failures: each failed lookup breaks out of it. The
    // success path returns from inside, so the code after the block runs only after a break.
    missingId: {
      // Each step sets id before its lookup, so the reported id always matches the lookup that
      // failed. For example, if both actionClearHistory and btnBack were absent, the break happens
      // here and the message names actionClearHistory, not btnBack.
      id = R.id.actionClearHistory;
      // findChildViewById is generic, so the cast to MaterialButton is implicit. A view with this
      // id but another class raises ClassCastException here instead of breaking out.
      MaterialButton actionClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (actionClearHistory == null) {
        break missingId;
      }

      // Lookups run in field declaration order, not layout order. Which missing id gets reported
      // therefore depends on this sequence, not on where the views sit in the tree.
      id = R.id.actionDismissGroup;
      MaterialButton actionDismissGroup = ViewBindings.findChildViewById(rootView, id);
      if (actionDismissGroup == null) {
        break missingId;
      }

      id = R.id.actionReportGroup;
      MaterialButton actionReportGroup = ViewBindings.findChildViewById(rootView, id);
      if (actionReportGroup == null) {
        break missingId;
      }

      id = R.id.actionUserInfo;
      MaterialButton actionUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (actionUserInfo == null) {
        break missingId;
      }

      id = R.id.bottomActionsRow;
      LinearLayout bottomActionsRow = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsRow == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCollapseMembers;
      TextView btnCollapseMembers = ViewBindings.findChildViewById(rootView, id);
      if (btnCollapseMembers == null) {
        break missingId;
      }

      id = R.id.btnCreateGroupSingle;
      ImageView btnCreateGroupSingle = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateGroupSingle == null) {
        break missingId;
      }

      id = R.id.btnEditGroupName;
      ImageView btnEditGroupName = ViewBindings.findChildViewById(rootView, id);
      if (btnEditGroupName == null) {
        break missingId;
      }

      id = R.id.btnImageSearch;
      ImageView btnImageSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnImageSearch == null) {
        break missingId;
      }

      id = R.id.btnImageSearchSingle;
      ImageView btnImageSearchSingle = ViewBindings.findChildViewById(rootView, id);
      if (btnImageSearchSingle == null) {
        break missingId;
      }

      id = R.id.btnManageSearch;
      ImageView btnManageSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnManageSearch == null) {
        break missingId;
      }

      id = R.id.btnManageSearchSingle;
      ImageView btnManageSearchSingle = ViewBindings.findChildViewById(rootView, id);
      if (btnManageSearchSingle == null) {
        break missingId;
      }

      id = R.id.btnOnlyTextChatHelp;
      TextView btnOnlyTextChatHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnOnlyTextChatHelp == null) {
        break missingId;
      }

      id = R.id.btnViewMoreMembers;
      TextView btnViewMoreMembers = ViewBindings.findChildViewById(rootView, id);
      if (btnViewMoreMembers == null) {
        break missingId;
      }

      id = R.id.cardGroupInfo;
      CardView cardGroupInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardGroupInfo == null) {
        break missingId;
      }

      id = R.id.cardUserInfo;
      CardView cardUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardUserInfo == null) {
        break missingId;
      }

      id = R.id.containerApplyMemberFriend;
      LinearLayout containerApplyMemberFriend = ViewBindings.findChildViewById(rootView, id);
      if (containerApplyMemberFriend == null) {
        break missingId;
      }

      id = R.id.containerChatBackground;
      LinearLayout containerChatBackground = ViewBindings.findChildViewById(rootView, id);
      if (containerChatBackground == null) {
        break missingId;
      }

      id = R.id.containerClearHistory;
      LinearLayout containerClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (containerClearHistory == null) {
        break missingId;
      }

      id = R.id.containerDismissGroup;
      LinearLayout containerDismissGroup = ViewBindings.findChildViewById(rootView, id);
      if (containerDismissGroup == null) {
        break missingId;
      }

      id = R.id.containerEditGroupName;
      LinearLayout containerEditGroupName = ViewBindings.findChildViewById(rootView, id);
      if (containerEditGroupName == null) {
        break missingId;
      }

      id = R.id.containerGroupAdmin;
      LinearLayout containerGroupAdmin = ViewBindings.findChildViewById(rootView, id);
      if (containerGroupAdmin == null) {
        break missingId;
      }

      id = R.id.containerGroupAnnouncement;
      LinearLayout containerGroupAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (containerGroupAnnouncement == null) {
        break missingId;
      }

      id = R.id.containerGroupDynamicNotice;
      LinearLayout containerGroupDynamicNotice = ViewBindings.findChildViewById(rootView, id);
      if (containerGroupDynamicNotice == null) {
        break missingId;
      }

      id = R.id.containerGroupMute;
      LinearLayout containerGroupMute = ViewBindings.findChildViewById(rootView, id);
      if (containerGroupMute == null) {
        break missingId;
      }

      id = R.id.containerGroupQrCode;
      LinearLayout containerGroupQrCode = ViewBindings.findChildViewById(rootView, id);
      if (containerGroupQrCode == null) {
        break missingId;
      }

      id = R.id.containerGroupRemark;
      LinearLayout containerGroupRemark = ViewBindings.findChildViewById(rootView, id);
      if (containerGroupRemark == null) {
        break missingId;
      }

      id = R.id.containerGroupRobot;
      LinearLayout containerGroupRobot = ViewBindings.findChildViewById(rootView, id);
      if (containerGroupRobot == null) {
        break missingId;
      }

      id = R.id.containerHistoryVisible;
      LinearLayout containerHistoryVisible = ViewBindings.findChildViewById(rootView, id);
      if (containerHistoryVisible == null) {
        break missingId;
      }

      id = R.id.containerJoinApproval;
      LinearLayout containerJoinApproval = ViewBindings.findChildViewById(rootView, id);
      if (containerJoinApproval == null) {
        break missingId;
      }

      id = R.id.containerMediaSearch;
      LinearLayout containerMediaSearch = ViewBindings.findChildViewById(rootView, id);
      if (containerMediaSearch == null) {
        break missingId;
      }

      id = R.id.containerMessageSearch;
      LinearLayout containerMessageSearch = ViewBindings.findChildViewById(rootView, id);
      if (containerMessageSearch == null) {
        break missingId;
      }

      id = R.id.containerMute;
      LinearLayout containerMute = ViewBindings.findChildViewById(rootView, id);
      if (containerMute == null) {
        break missingId;
      }

      id = R.id.containerMyGroupNickname;
      LinearLayout containerMyGroupNickname = ViewBindings.findChildViewById(rootView, id);
      if (containerMyGroupNickname == null) {
        break missingId;
      }

      id = R.id.containerOnlyTextChat;
      LinearLayout containerOnlyTextChat = ViewBindings.findChildViewById(rootView, id);
      if (containerOnlyTextChat == null) {
        break missingId;
      }

      id = R.id.containerPendingJoin;
      LinearLayout containerPendingJoin = ViewBindings.findChildViewById(rootView, id);
      if (containerPendingJoin == null) {
        break missingId;
      }

      id = R.id.containerPin;
      LinearLayout containerPin = ViewBindings.findChildViewById(rootView, id);
      if (containerPin == null) {
        break missingId;
      }

      id = R.id.containerQuitGroup;
      LinearLayout containerQuitGroup = ViewBindings.findChildViewById(rootView, id);
      if (containerQuitGroup == null) {
        break missingId;
      }

      id = R.id.containerReportGroup;
      LinearLayout containerReportGroup = ViewBindings.findChildViewById(rootView, id);
      if (containerReportGroup == null) {
        break missingId;
      }

      id = R.id.containerSaveToContacts;
      LinearLayout containerSaveToContacts = ViewBindings.findChildViewById(rootView, id);
      if (containerSaveToContacts == null) {
        break missingId;
      }

      id = R.id.containerTransferOwner;
      LinearLayout containerTransferOwner = ViewBindings.findChildViewById(rootView, id);
      if (containerTransferOwner == null) {
        break missingId;
      }

      // groupMembersContainer and rvGroupMembers are looked up separately. Nothing here checks
      // that the RecyclerView sits inside this container.
      id = R.id.groupMembersContainer;
      LinearLayout groupMembersContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupMembersContainer == null) {
        break missingId;
      }

      id = R.id.imageChatBackgroundArrow;
      ImageView imageChatBackgroundArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageChatBackgroundArrow == null) {
        break missingId;
      }

      id = R.id.imageChatBackgroundThumb;
      ImageView imageChatBackgroundThumb = ViewBindings.findChildViewById(rootView, id);
      if (imageChatBackgroundThumb == null) {
        break missingId;
      }

      id = R.id.imageGroupAvatar;
      ImageView imageGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageGroupAvatar == null) {
        break missingId;
      }

      id = R.id.imageUserAvatar;
      ImageView imageUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageUserAvatar == null) {
        break missingId;
      }

      // If this lookup fails, bind stops here, and none of the later switch or text lookups run.
      id = R.id.rvGroupMembers;
      RecyclerView rvGroupMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvGroupMembers == null) {
        break missingId;
      }

      id = R.id.switchApplyMemberFriend;
      IosSwitchView switchApplyMemberFriend = ViewBindings.findChildViewById(rootView, id);
      if (switchApplyMemberFriend == null) {
        break missingId;
      }

      id = R.id.switchGroupMute;
      IosSwitchView switchGroupMute = ViewBindings.findChildViewById(rootView, id);
      if (switchGroupMute == null) {
        break missingId;
      }

      id = R.id.switchJoinApproval;
      IosSwitchView switchJoinApproval = ViewBindings.findChildViewById(rootView, id);
      if (switchJoinApproval == null) {
        break missingId;
      }

      id = R.id.switchMute;
      IosSwitchView switchMute = ViewBindings.findChildViewById(rootView, id);
      if (switchMute == null) {
        break missingId;
      }

      id = R.id.switchOnlyTextChat;
      IosSwitchView switchOnlyTextChat = ViewBindings.findChildViewById(rootView, id);
      if (switchOnlyTextChat == null) {
        break missingId;
      }

      id = R.id.switchPin;
      IosSwitchView switchPin = ViewBindings.findChildViewById(rootView, id);
      if (switchPin == null) {
        break missingId;
      }

      id = R.id.textHistoryVisible;
      TextView textHistoryVisible = ViewBindings.findChildViewById(rootView, id);
      if (textHistoryVisible == null) {
        break missingId;
      }

      // textPendingJoin and textPendingJoinCount are separate required views; a layout with only
      // one of them fails at whichever is missing.
      id = R.id.textPendingJoin;
      TextView textPendingJoin = ViewBindings.findChildViewById(rootView, id);
      if (textPendingJoin == null) {
        break missingId;
      }

      id = R.id.textPendingJoinCount;
      TextView textPendingJoinCount = ViewBindings.findChildViewById(rootView, id);
      if (textPendingJoinCount == null) {
        break missingId;
      }

      id = R.id.tvGroupAdminSummary;
      TextView tvGroupAdminSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupAdminSummary == null) {
        break missingId;
      }

      id = R.id.tvGroupAnnouncementLabel;
      TextView tvGroupAnnouncementLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupAnnouncementLabel == null) {
        break missingId;
      }

      id = R.id.tvGroupAnnouncementPreview;
      TextView tvGroupAnnouncementPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupAnnouncementPreview == null) {
        break missingId;
      }

      id = R.id.tvGroupAvatarText;
      TextView tvGroupAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupAvatarText == null) {
        break missingId;
      }

      id = R.id.tvGroupMemberCount;
      TextView tvGroupMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupMemberCount == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tvGroupRemark;
      TextView tvGroupRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupRemark == null) {
        break missingId;
      }

      id = R.id.tvGroupRobotSummary;
      TextView tvGroupRobotSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupRobotSummary == null) {
        break missingId;
      }

      id = R.id.tvMyGroupNickname;
      TextView tvMyGroupNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvMyGroupNickname == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUserAvatarText;
      TextView tvUserAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAvatarText == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means all 69 views were found with the expected
      // types.
      id = R.id.tvUserNickname;
      TextView tvUserNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvUserNickname == null) {
        break missingId;
      }

      // The lookups above only search below rootView, so a root that is not a LinearLayout passes
      // every one of them and fails only at this cast, with ClassCastException.
      return new ActivityConversationSettingsBinding((LinearLayout) rootView, actionClearHistory,
          actionDismissGroup, actionReportGroup, actionUserInfo, bottomActionsRow, btnBack,
          btnCollapseMembers, btnCreateGroupSingle, btnEditGroupName, btnImageSearch,
          btnImageSearchSingle, btnManageSearch, btnManageSearchSingle, btnOnlyTextChatHelp,
          btnViewMoreMembers, cardGroupInfo, cardUserInfo, containerApplyMemberFriend,
          containerChatBackground, containerClearHistory, containerDismissGroup,
          containerEditGroupName, containerGroupAdmin, containerGroupAnnouncement,
          containerGroupDynamicNotice, containerGroupMute, containerGroupQrCode,
          containerGroupRemark, containerGroupRobot, containerHistoryVisible,
          containerJoinApproval, containerMediaSearch, containerMessageSearch, containerMute,
          containerMyGroupNickname, containerOnlyTextChat, containerPendingJoin, containerPin,
          containerQuitGroup, containerReportGroup, containerSaveToContacts, containerTransferOwner,
          groupMembersContainer, imageChatBackgroundArrow, imageChatBackgroundThumb,
          imageGroupAvatar, imageUserAvatar, rvGroupMembers, switchApplyMemberFriend,
          switchGroupMute, switchJoinApproval, switchMute, switchOnlyTextChat, switchPin,
          textHistoryVisible, textPendingJoin, textPendingJoinCount, tvGroupAdminSummary,
          tvGroupAnnouncementLabel, tvGroupAnnouncementPreview, tvGroupAvatarText,
          tvGroupMemberCount, tvGroupName, tvGroupRemark, tvGroupRobotSummary, tvMyGroupNickname,
          tvTitle, tvUserAvatarText, tvUserNickname);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, so the message names the layout id; for example, it ends in
    // id/tvTitle when tvTitle is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never hold a binding with a null field.
    // The exception is unchecked, so bind declares nothing and callers are not forced to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
