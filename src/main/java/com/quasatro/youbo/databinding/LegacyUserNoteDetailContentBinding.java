/*
 * Gives typed, final references to the views of the legacy_user_note_detail_content layout, so
 * callers can reach them without their own lookups. Both inflate overloads build the view tree and
 * pass its root to bind. bind looks up each required child by id in a fixed order and constructs
 * the binding only after every lookup has succeeded. If any view is absent, bind throws a
 * NullPointerException naming the first missing id, so a partly filled binding is never handed
 * out. The layout root must be a LinearLayout and is exposed through getRoot.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.media.CustomViewPager2;
import com.quasatro.youbo.ui.note.CompanionSchedulePanel;

/**
 * Instances cannot change after construction: every field is final and set exactly once. Because
 * the constructor is private, callers outside the class can only get an instance through inflate
 * or bind.
 */
public final class LegacyUserNoteDetailContentBinding implements ViewBinding {
  /**
   * The inflated layout root, kept private and exposed through getRoot. bind casts the passed view
   * to LinearLayout, so a root of any other class fails with ClassCastException before a binding
   * is made.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field below is non-null, because bind leaves the labeled block before
   * construction when any lookup returns null. Callers can use these fields without null checks.
   */
  @NonNull
  public final ImageButton btnCancelReply;

  @NonNull
  public final MaterialButton btnLoadMoreComments;

  @NonNull
  public final MaterialButton btnLocation;

  @NonNull
  public final MaterialButton btnMoreFollowAuthor;

  @NonNull
  public final MaterialButton btnMoreHideNote;

  @NonNull
  public final MaterialButton btnMoreReportNote;

  @NonNull
  public final MaterialButton btnQuickAddFriend;

  @NonNull
  public final MaterialButton btnQuickCollect;

  @NonNull
  public final MaterialButton btnQuickLike;

  @NonNull
  public final MaterialButton btnSendComment;

  /**
   * Although named like buttons, btnSortHot and btnSortLatest are declared as TextView, so only
   * TextView members are available on them without a cast.
   */
  @NonNull
  public final TextView btnSortHot;

  @NonNull
  public final TextView btnSortLatest;

  @NonNull
  public final ImageButton btnToolbarClose;

  @NonNull
  public final ImageButton btnToolbarVideoMute;

  @NonNull
  public final LinearLayout collectContainer;

  @NonNull
  public final LinearLayout commentContainer;

  @NonNull
  public final LinearLayout commentSortRow;

  /**
   * bind assigns the view found under this id to a CompanionSchedulePanel variable. The layout
   * must therefore place that class, or a subclass, at this id, or the assignment throws
   * ClassCastException.
   */
  @NonNull
  public final CompanionSchedulePanel companionSchedulePanel;

  @NonNull
  public final NestedScrollView detailNestedScroll;

  @NonNull
  public final TabLayout detailTabs;

  @NonNull
  public final LinearLayout engageContainer;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final LinearLayout inputBar;

  @NonNull
  public final LinearLayout llPageDots;

  @NonNull
  public final LinearLayout llProductChips;

  @NonNull
  public final LinearLayout llQuickActions;

  @NonNull
  public final LinearLayout locationRow;

  @NonNull
  public final FrameLayout mediaHost;

  /**
   * The same type rule applies here: the view under the mediaPager id must be a CustomViewPager2
   * instance.
   */
  @NonNull
  public final CustomViewPager2 mediaPager;

  @NonNull
  public final LinearLayout productRow;

  @NonNull
  public final LinearLayout replyContextBar;

  @NonNull
  public final LinearLayout tabCollectContent;

  @NonNull
  public final LinearLayout tabCommentsContent;

  @NonNull
  public final LinearLayout tabEngageContent;

  @NonNull
  public final LinearLayout tabMoreContent;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final LinearLayout toolbarAuthor;

  @NonNull
  public final ImageView toolbarAvatar;

  @NonNull
  public final TextView toolbarName;

  @NonNull
  public final TextView tvCommentEmpty;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvMetaLeft;

  @NonNull
  public final TextView tvMetaRight;

  @NonNull
  public final TextView tvReplyContext;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only stores views that bind has already found. It performs no lookups or checks itself and
   * relies on bind having verified that each argument is non-null.
   */
  private LegacyUserNoteDetailContentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnCancelReply, @NonNull MaterialButton btnLoadMoreComments,
      @NonNull MaterialButton btnLocation, @NonNull MaterialButton btnMoreFollowAuthor,
      @NonNull MaterialButton btnMoreHideNote, @NonNull MaterialButton btnMoreReportNote,
      @NonNull MaterialButton btnQuickAddFriend, @NonNull MaterialButton btnQuickCollect,
      @NonNull MaterialButton btnQuickLike, @NonNull MaterialButton btnSendComment,
      @NonNull TextView btnSortHot, @NonNull TextView btnSortLatest,
      @NonNull ImageButton btnToolbarClose, @NonNull ImageButton btnToolbarVideoMute,
      @NonNull LinearLayout collectContainer, @NonNull LinearLayout commentContainer,
      @NonNull LinearLayout commentSortRow, @NonNull CompanionSchedulePanel companionSchedulePanel,
      @NonNull NestedScrollView detailNestedScroll, @NonNull TabLayout detailTabs,
      @NonNull LinearLayout engageContainer, @NonNull EditText etComment,
      @NonNull LinearLayout inputBar, @NonNull LinearLayout llPageDots,
      @NonNull LinearLayout llProductChips, @NonNull LinearLayout llQuickActions,
      @NonNull LinearLayout locationRow, @NonNull FrameLayout mediaHost,
      @NonNull CustomViewPager2 mediaPager, @NonNull LinearLayout productRow,
      @NonNull LinearLayout replyContextBar, @NonNull LinearLayout tabCollectContent,
      @NonNull LinearLayout tabCommentsContent, @NonNull LinearLayout tabEngageContent,
      @NonNull LinearLayout tabMoreContent, @NonNull MaterialToolbar toolbar,
      @NonNull LinearLayout toolbarAuthor, @NonNull ImageView toolbarAvatar,
      @NonNull TextView toolbarName, @NonNull TextView tvCommentEmpty, @NonNull TextView tvContent,
      @NonNull TextView tvMetaLeft, @NonNull TextView tvMetaRight, @NonNull TextView tvReplyContext,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancelReply = btnCancelReply;
    this.btnLoadMoreComments = btnLoadMoreComments;
    this.btnLocation = btnLocation;
    this.btnMoreFollowAuthor = btnMoreFollowAuthor;
    this.btnMoreHideNote = btnMoreHideNote;
    this.btnMoreReportNote = btnMoreReportNote;
    this.btnQuickAddFriend = btnQuickAddFriend;
    this.btnQuickCollect = btnQuickCollect;
    this.btnQuickLike = btnQuickLike;
    this.btnSendComment = btnSendComment;
    this.btnSortHot = btnSortHot;
    this.btnSortLatest = btnSortLatest;
    this.btnToolbarClose = btnToolbarClose;
    this.btnToolbarVideoMute = btnToolbarVideoMute;
    this.collectContainer = collectContainer;
    this.commentContainer = commentContainer;
    this.commentSortRow = commentSortRow;
    this.companionSchedulePanel = companionSchedulePanel;
    this.detailNestedScroll = detailNestedScroll;
    this.detailTabs = detailTabs;
    this.engageContainer = engageContainer;
    this.etComment = etComment;
    this.inputBar = inputBar;
    this.llPageDots = llPageDots;
    this.llProductChips = llProductChips;
    this.llQuickActions = llQuickActions;
    this.locationRow = locationRow;
    this.mediaHost = mediaHost;
    this.mediaPager = mediaPager;
    this.productRow = productRow;
    this.replyContextBar = replyContextBar;
    this.tabCollectContent = tabCollectContent;
    this.tabCommentsContent = tabCommentsContent;
    this.tabEngageContent = tabEngageContent;
    this.tabMoreContent = tabMoreContent;
    this.toolbar = toolbar;
    this.toolbarAuthor = toolbarAuthor;
    this.toolbarAvatar = toolbarAvatar;
    this.toolbarName = toolbarName;
    this.tvCommentEmpty = tvCommentEmpty;
    this.tvContent = tvContent;
    this.tvMetaLeft = tvMetaLeft;
    this.tvMetaRight = tvMetaRight;
    this.tvReplyContext = tvReplyContext;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, which is the view to add to a parent or
   * set as content.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload that inflates with no parent. The root therefore gets no LayoutParams
   * from a container and is not attached anywhere.
   */
  @NonNull
  public static LegacyUserNoteDetailContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Creates a new view tree on every call, so two calls give two independent bindings that share
   * no views.
   */
  @NonNull
  public static LegacyUserNoteDetailContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root. parent is still supplied so that
    // the root's layout attributes are turned into LayoutParams suited to that parent, as
    // LayoutInflater does whenever a root is given.
    View root = inflater.inflate(R.layout.legacy_user_note_detail_content, parent, false);
    // When attachToParent is true, parent must be non-null; a null parent here makes addView throw
    // a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run after attaching, but bind only searches within root's own subtree, so attaching
    // does not change which views are found.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree was inflated from this layout, for example one already present
   * inside a larger screen; it does not inflate anything itself.
   */
  @NonNull
  public static LegacyUserNoteDetailContentBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first view that is not found.
    int id;
    // The labeled block acts as a single failure exit: each missing view jumps past the return to
    // the throw, with id still holding the id that was being searched.
    missingId: {
      // id is updated before each lookup, so after a break it names exactly the view that failed.
      // Lookups run in field order, so if both btnCancelReply and btnLoadMoreComments were
      // missing, only btnCancelReply would be reported.
      id = R.id.btnCancelReply;
      // findChildViewById is generic, and its result is cast to the declared variable type. A view
      // of the wrong class under this id therefore throws ClassCastException here, instead of
      // producing the missing-view error.
      ImageButton btnCancelReply = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelReply == null) {
        break missingId;
      }

      id = R.id.btnLoadMoreComments;
      MaterialButton btnLoadMoreComments = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadMoreComments == null) {
        break missingId;
      }

      id = R.id.btnLocation;
      MaterialButton btnLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnLocation == null) {
        break missingId;
      }

      id = R.id.btnMoreFollowAuthor;
      MaterialButton btnMoreFollowAuthor = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreFollowAuthor == null) {
        break missingId;
      }

      id = R.id.btnMoreHideNote;
      MaterialButton btnMoreHideNote = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreHideNote == null) {
        break missingId;
      }

      id = R.id.btnMoreReportNote;
      MaterialButton btnMoreReportNote = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreReportNote == null) {
        break missingId;
      }

      id = R.id.btnQuickAddFriend;
      MaterialButton btnQuickAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickAddFriend == null) {
        break missingId;
      }

      id = R.id.btnQuickCollect;
      MaterialButton btnQuickCollect = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickCollect == null) {
        break missingId;
      }

      id = R.id.btnQuickLike;
      MaterialButton btnQuickLike = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickLike == null) {
        break missingId;
      }

      id = R.id.btnSendComment;
      MaterialButton btnSendComment = ViewBindings.findChildViewById(rootView, id);
      if (btnSendComment == null) {
        break missingId;
      }

      id = R.id.btnSortHot;
      TextView btnSortHot = ViewBindings.findChildViewById(rootView, id);
      if (btnSortHot == null) {
        break missingId;
      }

      id = R.id.btnSortLatest;
      TextView btnSortLatest = ViewBindings.findChildViewById(rootView, id);
      if (btnSortLatest == null) {
        break missingId;
      }

      id = R.id.btnToolbarClose;
      ImageButton btnToolbarClose = ViewBindings.findChildViewById(rootView, id);
      if (btnToolbarClose == null) {
        break missingId;
      }

      id = R.id.btnToolbarVideoMute;
      ImageButton btnToolbarVideoMute = ViewBindings.findChildViewById(rootView, id);
      if (btnToolbarVideoMute == null) {
        break missingId;
      }

      id = R.id.collectContainer;
      LinearLayout collectContainer = ViewBindings.findChildViewById(rootView, id);
      if (collectContainer == null) {
        break missingId;
      }

      id = R.id.commentContainer;
      LinearLayout commentContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentContainer == null) {
        break missingId;
      }

      id = R.id.commentSortRow;
      LinearLayout commentSortRow = ViewBindings.findChildViewById(rootView, id);
      if (commentSortRow == null) {
        break missingId;
      }

      id = R.id.companionSchedulePanel;
      CompanionSchedulePanel companionSchedulePanel = ViewBindings.findChildViewById(rootView, id);
      if (companionSchedulePanel == null) {
        break missingId;
      }

      id = R.id.detailNestedScroll;
      NestedScrollView detailNestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (detailNestedScroll == null) {
        break missingId;
      }

      id = R.id.detailTabs;
      TabLayout detailTabs = ViewBindings.findChildViewById(rootView, id);
      if (detailTabs == null) {
        break missingId;
      }

      id = R.id.engageContainer;
      LinearLayout engageContainer = ViewBindings.findChildViewById(rootView, id);
      if (engageContainer == null) {
        break missingId;
      }

      id = R.id.etComment;
      EditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.inputBar;
      LinearLayout inputBar = ViewBindings.findChildViewById(rootView, id);
      if (inputBar == null) {
        break missingId;
      }

      id = R.id.llPageDots;
      LinearLayout llPageDots = ViewBindings.findChildViewById(rootView, id);
      if (llPageDots == null) {
        break missingId;
      }

      id = R.id.llProductChips;
      LinearLayout llProductChips = ViewBindings.findChildViewById(rootView, id);
      if (llProductChips == null) {
        break missingId;
      }

      id = R.id.llQuickActions;
      LinearLayout llQuickActions = ViewBindings.findChildViewById(rootView, id);
      if (llQuickActions == null) {
        break missingId;
      }

      id = R.id.locationRow;
      LinearLayout locationRow = ViewBindings.findChildViewById(rootView, id);
      if (locationRow == null) {
        break missingId;
      }

      id = R.id.mediaHost;
      FrameLayout mediaHost = ViewBindings.findChildViewById(rootView, id);
      if (mediaHost == null) {
        break missingId;
      }

      // mediaHost and mediaPager are looked up independently, and nothing here checks whether one
      // is nested in the other.
      id = R.id.mediaPager;
      CustomViewPager2 mediaPager = ViewBindings.findChildViewById(rootView, id);
      if (mediaPager == null) {
        break missingId;
      }

      id = R.id.productRow;
      LinearLayout productRow = ViewBindings.findChildViewById(rootView, id);
      if (productRow == null) {
        break missingId;
      }

      id = R.id.replyContextBar;
      LinearLayout replyContextBar = ViewBindings.findChildViewById(rootView, id);
      if (replyContextBar == null) {
        break missingId;
      }

      id = R.id.tabCollectContent;
      LinearLayout tabCollectContent = ViewBindings.findChildViewById(rootView, id);
      if (tabCollectContent == null) {
        break missingId;
      }

      id = R.id.tabCommentsContent;
      LinearLayout tabCommentsContent = ViewBindings.findChildViewById(rootView, id);
      if (tabCommentsContent == null) {
        break missingId;
      }

      id = R.id.tabEngageContent;
      LinearLayout tabEngageContent = ViewBindings.findChildViewById(rootView, id);
      if (tabEngageContent == null) {
        break missingId;
      }

      id = R.id.tabMoreContent;
      LinearLayout tabMoreContent = ViewBindings.findChildViewById(rootView, id);
      if (tabMoreContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarAuthor;
      LinearLayout toolbarAuthor = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAuthor == null) {
        break missingId;
      }

      id = R.id.toolbarAvatar;
      ImageView toolbarAvatar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAvatar == null) {
        break missingId;
      }

      id = R.id.toolbarName;
      TextView toolbarName = ViewBindings.findChildViewById(rootView, id);
      if (toolbarName == null) {
        break missingId;
      }

      id = R.id.tvCommentEmpty;
      TextView tvCommentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentEmpty == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvMetaLeft;
      TextView tvMetaLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvMetaLeft == null) {
        break missingId;
      }

      id = R.id.tvMetaRight;
      TextView tvMetaRight = ViewBindings.findChildViewById(rootView, id);
      if (tvMetaRight == null) {
        break missingId;
      }

      id = R.id.tvReplyContext;
      TextView tvReplyContext = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyContext == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded, so all arguments are non-null. The root's
      // class is checked only at this cast, after all the child lookups have passed.
      return new LegacyUserNoteDetailContentBinding((LinearLayout) rootView, btnCancelReply,
          btnLoadMoreComments, btnLocation, btnMoreFollowAuthor, btnMoreHideNote,
          btnMoreReportNote, btnQuickAddFriend, btnQuickCollect, btnQuickLike, btnSendComment,
          btnSortHot, btnSortLatest, btnToolbarClose, btnToolbarVideoMute, collectContainer,
          commentContainer, commentSortRow, companionSchedulePanel, detailNestedScroll, detailTabs,
          engageContainer, etComment, inputBar, llPageDots, llProductChips, llQuickActions,
          locationRow, mediaHost, mediaPager, productRow, replyContextBar, tabCollectContent,
          tabCommentsContent, tabEngageContent, tabMoreContent, toolbar, toolbarAuthor,
          toolbarAvatar, toolbarName, tvCommentEmpty, tvContent, tvMetaLeft, tvMetaRight,
          tvReplyContext, tvTitle);
    }
    // getResourceName turns the integer id into its full name, of the form package:id/entryName.
    // If only the last lookup failed, for example, the message ends with id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, which keeps the @NonNull contract of bind and of both
    // inflate methods.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
