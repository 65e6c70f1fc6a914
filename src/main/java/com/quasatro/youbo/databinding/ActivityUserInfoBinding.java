/*
 * Binds the views of the activity_user_info layout to typed, final fields so callers reach each
 * one without their own lookups. Callers start with an inflate overload, which inflates the layout
 * and hands its root to bind, or they call bind directly on a root they already hold. bind looks
 * up every required id below that root in a fixed order. It stops at the first id that is absent
 * and throws with that id's resource name; otherwise it passes all views to the private
 * constructor. The view under friendProfileRoot is wrapped in its own
 * ActivityUserInfoFriendBinding, and getRoot returns the LinearLayout root passed to bind.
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
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.profile.ProfileNotesRecyclerView;

public final class ActivityUserInfoBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it receives to LinearLayout before it reaches
   * this field, so getRoot can return the narrower type without a cast at the call site.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field that follows, this is final, set once by the private constructor, and
   * non-null: bind never reaches the constructor unless its lookup for this id returned a view.
   */
  @NonNull
  public final Barrier barrierBelowAvatarRowMeta;

  @NonNull
  public final Barrier barrierHeaderAboveStats;

  /**
   * Each button-like field is typed to the exact class that bind casts its lookup to. A caller
   * that needs a subclass API must use the field whose declared type has it, or cast.
   */
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnEditProfileBg;

  /**
   * A plain Button, while btnSendMessage is a MaterialButton. MaterialButton methods are therefore
   * only available on the latter without a cast.
   */
  @NonNull
  public final Button btnFollow;

  @NonNull
  public final ImageButton btnIpHelp;

  @NonNull
  public final ImageButton btnNoteInbox;

  /**
   * Typed as FrameLayout, not as a button. Only View and ViewGroup methods are available on it
   * without casting, and tvNoteInboxUnread is a separate field rather than something reached
   * through this one.
   */
  @NonNull
  public final FrameLayout btnNoteInboxWrap;

  @NonNull
  public final ImageButton btnProfileMore;

  @NonNull
  public final ImageButton btnProfileNewNote;

  @NonNull
  public final MaterialButton btnSendMessage;

  /**
   * Typed as TextView despite the btn prefix. Clicks on it are set up through ordinary View
   * methods.
   */
  @NonNull
  public final TextView btnVisitorEntry;

  @NonNull
  public final FrameLayout chipBeanBalance;

  @NonNull
  public final LinearLayout chipBio;

  /**
   * The only ConstraintLayout field. The Barrier and Guideline fields are ConstraintLayout helper
   * views; bind finds them by id in the same tree and stores them like any other view.
   */
  @NonNull
  public final ConstraintLayout clProfileHeader;

  @NonNull
  public final LinearLayout columnProfileMeta;

  @NonNull
  public final LinearLayout companionNotesSubRow;

  @NonNull
  public final MaterialCardView flAvatarWrap;

  /**
   * Holds a nested binding, not a view. bind finds the view with this id and passes it to
   * ActivityUserInfoFriendBinding.bind, so anything inside that section is reached through this
   * object rather than through fields here.
   */
  @NonNull
  public final ActivityUserInfoFriendBinding friendProfileRoot;

  @NonNull
  public final Guideline guidelineBioMaxWidth;

  @NonNull
  public final Guideline guidelineBioRowMaxWidth;

  @NonNull
  public final Guideline guidelineHeroBottom;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivGenderMeta;

  @NonNull
  public final ImageView ivProfileCover;

  @NonNull
  public final ImageView ivRealNameIcon;

  /**
   * Typed as ImageButton even though it shares the iv prefix with the ImageView fields. The layout
   * must declare a matching class for this id, or the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final ImageButton ivWalletShortcut;

  @NonNull
  public final LinearLayout llProfileNotesSection;

  @NonNull
  public final LinearLayout notesKindSubRow;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout rowBio;

  @NonNull
  public final LinearLayout rowGenderChip;

  @NonNull
  public final LinearLayout rowIp;

  @NonNull
  public final LinearLayout rowName;

  @NonNull
  public final LinearLayout rowRealNameTag;

  /**
   * First of five stat columns: followers, following, gifts, likes and visitors. Each column field
   * pairs by name with a tvStat...Value TextView, so a count and its column are two separate
   * fields to update together.
   */
  @NonNull
  public final LinearLayout rowStatFollowersColumn;

  @NonNull
  public final LinearLayout rowStatFollowingColumn;

  @NonNull
  public final LinearLayout rowStatGiftsColumn;

  @NonNull
  public final LinearLayout rowStatLikesColumn;

  /**
   * A Space in the stats row. It is bound like the columns even though it has no value field of
   * its own.
   */
  @NonNull
  public final Space rowStatTrailingSpace;

  @NonNull
  public final LinearLayout rowStatVisitorsColumn;

  @NonNull
  public final LinearLayout rowStatsBar;

  @NonNull
  public final FrameLayout rowVisitorEntryWrap;

  /**
   * Typed as the app's ProfileNotesRecyclerView rather than a framework class. Only that class, or
   * a subclass, declared for this id passes the cast in bind.
   */
  @NonNull
  public final ProfileNotesRecyclerView rvProfileNotes;

  @NonNull
  public final ScrollView scrollUserInfo;

  @NonNull
  public final Space spacerHeaderAboveStats;

  /**
   * The companion-note tabs (active, delisted, rejected), the notes-kind tabs and the top-level
   * tabs are all plain TextViews. tabUnderline is a bare View, so none of these fields is a tab
   * widget with its own selection logic.
   */
  @NonNull
  public final TextView tabCompanionNotesActive;

  @NonNull
  public final TextView tabCompanionNotesDelisted;

  @NonNull
  public final TextView tabCompanionNotesRejected;

  @NonNull
  public final TextView tabFavorites;

  @NonNull
  public final TextView tabNotes;

  @NonNull
  public final TextView tabNotesKindCompanion;

  @NonNull
  public final TextView tabNotesKindRegular;

  @NonNull
  public final TextView tabPrivateNotes;

  @NonNull
  public final View tabUnderline;

  /**
   * Three separate account TextViews (tvAccount, tvAccountInline, tvAccountMeta) are bound. Text
   * shown in one is not mirrored to the others by this class.
   */
  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAccountInline;

  @NonNull
  public final TextView tvAccountMeta;

  @NonNull
  public final TextView tvAvatarText;

  @NonNull
  public final TextView tvBio;

  @NonNull
  public final TextView tvEmptyFavorites;

  @NonNull
  public final TextView tvEmptyNotes;

  @NonNull
  public final TextView tvGenderMeta;

  @NonNull
  public final TextView tvIpLocation;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNoteInboxUnread;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvProfileBgAudit;

  @NonNull
  public final TextView tvRealNameTag;

  @NonNull
  public final TextView tvStatFollowersValue;

  @NonNull
  public final TextView tvStatFollowingValue;

  @NonNull
  public final TextView tvStatGiftsValue;

  @NonNull
  public final TextView tvStatLikesValue;

  @NonNull
  public final TextView tvStatVisitorsValue;

  @NonNull
  public final TextView tvVisitorEntryBadge;

  /**
   * vHeaderFallback and vProfileHeroOverlay are typed as plain View. Any view class declared for
   * their ids passes bind's cast, and only View methods are available on them.
   */
  @NonNull
  public final View vHeaderFallback;

  @NonNull
  public final View vProfileHeroOverlay;

  private ActivityUserInfoBinding(@NonNull LinearLayout rootView,
      @NonNull Barrier barrierBelowAvatarRowMeta, @NonNull Barrier barrierHeaderAboveStats,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnEditProfileBg, @NonNull Button btnFollow,
      @NonNull ImageButton btnIpHelp, @NonNull ImageButton btnNoteInbox,
      @NonNull FrameLayout btnNoteInboxWrap, @NonNull ImageButton btnProfileMore,
      @NonNull ImageButton btnProfileNewNote, @NonNull MaterialButton btnSendMessage,
      @NonNull TextView btnVisitorEntry, @NonNull FrameLayout chipBeanBalance,
      @NonNull LinearLayout chipBio, @NonNull ConstraintLayout clProfileHeader,
      @NonNull LinearLayout columnProfileMeta, @NonNull LinearLayout companionNotesSubRow,
      @NonNull MaterialCardView flAvatarWrap, @NonNull ActivityUserInfoFriendBinding friendProfileRoot,
      @NonNull Guideline guidelineBioMaxWidth, @NonNull Guideline guidelineBioRowMaxWidth,
      @NonNull Guideline guidelineHeroBottom, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivGenderMeta, @NonNull ImageView ivProfileCover,
      @NonNull ImageView ivRealNameIcon, @NonNull ImageButton ivWalletShortcut,
      @NonNull LinearLayout llProfileNotesSection, @NonNull LinearLayout notesKindSubRow,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout rowBio,
      @NonNull LinearLayout rowGenderChip, @NonNull LinearLayout rowIp, @NonNull LinearLayout rowName,
      @NonNull LinearLayout rowRealNameTag, @NonNull LinearLayout rowStatFollowersColumn,
      @NonNull LinearLayout rowStatFollowingColumn, @NonNull LinearLayout rowStatGiftsColumn,
      @NonNull LinearLayout rowStatLikesColumn, @NonNull Space rowStatTrailingSpace,
      @NonNull LinearLayout rowStatVisitorsColumn, @NonNull LinearLayout rowStatsBar,
      @NonNull FrameLayout rowVisitorEntryWrap, @NonNull ProfileNotesRecyclerView rvProfileNotes,
      @NonNull ScrollView scrollUserInfo, @NonNull Space spacerHeaderAboveStats,
      @NonNull TextView tabCompanionNotesActive, @NonNull TextView tabCompanionNotesDelisted,
      @NonNull TextView tabCompanionNotesRejected, @NonNull TextView tabFavorites,
      @NonNull TextView tabNotes, @NonNull TextView tabNotesKindCompanion,
      @NonNull TextView tabNotesKindRegular, @NonNull TextView tabPrivateNotes,
      @NonNull View tabUnderline, @NonNull TextView tvAccount, @NonNull TextView tvAccountInline,
      @NonNull TextView tvAccountMeta, @NonNull TextView tvAvatarText, @NonNull TextView tvBio,
      @NonNull TextView tvEmptyFavorites, @NonNull TextView tvEmptyNotes,
      @NonNull TextView tvGenderMeta, @NonNull TextView tvIpLocation, @NonNull TextView tvName,
      @NonNull TextView tvNoteInboxUnread, @NonNull TextView tvPhone,
      @NonNull TextView tvProfileBgAudit, @NonNull TextView tvRealNameTag,
      @NonNull TextView tvStatFollowersValue, @NonNull TextView tvStatFollowingValue,
      @NonNull TextView tvStatGiftsValue, @NonNull TextView tvStatLikesValue,
      @NonNull TextView tvStatVisitorsValue, @NonNull TextView tvVisitorEntryBadge,
      @NonNull View vHeaderFallback, @NonNull View vProfileHeroOverlay) {
    // Plain assignments with no checks or copies. All validation happens in bind before this
    // constructor runs.
    this.rootView = rootView;
    this.barrierBelowAvatarRowMeta = barrierBelowAvatarRowMeta;
    this.barrierHeaderAboveStats = barrierHeaderAboveStats;
    this.btnBack = btnBack;
    this.btnEditProfileBg = btnEditProfileBg;
    this.btnFollow = btnFollow;
    this.btnIpHelp = btnIpHelp;
    this.btnNoteInbox = btnNoteInbox;
    this.btnNoteInboxWrap = btnNoteInboxWrap;
    this.btnProfileMore = btnProfileMore;
    this.btnProfileNewNote = btnProfileNewNote;
    this.btnSendMessage = btnSendMessage;
    this.btnVisitorEntry = btnVisitorEntry;
    this.chipBeanBalance = chipBeanBalance;
    this.chipBio = chipBio;
    this.clProfileHeader = clProfileHeader;
    this.columnProfileMeta = columnProfileMeta;
    this.companionNotesSubRow = companionNotesSubRow;
    this.flAvatarWrap = flAvatarWrap;
    // Stores the nested binding that bind built from the view with this id, not that view itself.
    this.friendProfileRoot = friendProfileRoot;
    this.guidelineBioMaxWidth = guidelineBioMaxWidth;
    this.guidelineBioRowMaxWidth = guidelineBioRowMaxWidth;
    this.guidelineHeroBottom = guidelineHeroBottom;
    this.ivAvatar = ivAvatar;
    this.ivGenderMeta = ivGenderMeta;
    this.ivProfileCover = ivProfileCover;
    this.ivRealNameIcon = ivRealNameIcon;
    this.ivWalletShortcut = ivWalletShortcut;
    this.llProfileNotesSection = llProfileNotesSection;
    this.notesKindSubRow = notesKindSubRow;
    this.progressBar = progressBar;
    this.rowBio = rowBio;
    this.rowGenderChip = rowGenderChip;
    this.rowIp = rowIp;
    this.rowName = rowName;
    this.rowRealNameTag = rowRealNameTag;
    this.rowStatFollowersColumn = rowStatFollowersColumn;
    this.rowStatFollowingColumn = rowStatFollowingColumn;
    this.rowStatGiftsColumn = rowStatGiftsColumn;
    this.rowStatLikesColumn = rowStatLikesColumn;
    this.rowStatTrailingSpace = rowStatTrailingSpace;
    this.rowStatVisitorsColumn = rowStatVisitorsColumn;
    this.rowStatsBar = rowStatsBar;
    this.rowVisitorEntryWrap = rowVisitorEntryWrap;
    this.rvProfileNotes = rvProfileNotes;
    this.scrollUserInfo = scrollUserInfo;
    this.spacerHeaderAboveStats = spacerHeaderAboveStats;
    this.tabCompanionNotesActive = tabCompanionNotesActive;
    this.tabCompanionNotesDelisted = tabCompanionNotesDelisted;
    this.tabCompanionNotesRejected = tabCompanionNotesRejected;
    this.tabFavorites = tabFavorites;
    this.tabNotes = tabNotes;
    this.tabNotesKindCompanion = tabNotesKindCompanion;
    this.tabNotesKindRegular = tabNotesKindRegular;
    this.tabPrivateNotes = tabPrivateNotes;
    this.tabUnderline = tabUnderline;
    this.tvAccount = tvAccount;
    this.tvAccountInline = tvAccountInline;
    this.tvAccountMeta = tvAccountMeta;
    this.tvAvatarText = tvAvatarText;
    this.tvBio = tvBio;
    this.tvEmptyFavorites = tvEmptyFavorites;
    this.tvEmptyNotes = tvEmptyNotes;
    this.tvGenderMeta = tvGenderMeta;
    this.tvIpLocation = tvIpLocation;
    this.tvName = tvName;
    this.tvNoteInboxUnread = tvNoteInboxUnread;
    this.tvPhone = tvPhone;
    this.tvProfileBgAudit = tvProfileBgAudit;
    this.tvRealNameTag = tvRealNameTag;
    this.tvStatFollowersValue = tvStatFollowersValue;
    this.tvStatFollowingValue = tvStatFollowingValue;
    this.tvStatGiftsValue = tvStatGiftsValue;
    this.tvStatLikesValue = tvStatLikesValue;
    this.tvStatVisitorsValue = tvStatVisitorsValue;
    this.tvVisitorEntryBadge = tvVisitorEntryBadge;
    this.vHeaderFallback = vHeaderFallback;
    this.vProfileHeroOverlay = vProfileHeroOverlay;
  }

  /**
   * Implements ViewBinding.getRoot with the covariant LinearLayout type. It returns the same
   * object that was passed to bind, which is the view a caller sets as content or adds to a
   * parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent LayoutInflater has no parent
   * to build layout params from, so the root's layout_ attributes take effect only once a caller
   * adds it somewhere with params.
   */
  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With attachToParent true and a null
   * parent, parent.addView throws a NullPointerException after the layout is inflated.
   */
  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because with true LayoutInflater.inflate returns the
    // parent instead of the inflated root, and bind must receive the layout's own root. Passing
    // parent still lets the inflater build layout params suited to it.
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    // Adding the root by hand afterwards has the effect of attach-on-inflate while root keeps
    // pointing at the layout's top view.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is attached. If a required view is missing, the exception is thrown
    // while the root is already a child of parent.
    return bind(root);
  }

  /**
   * Accepts any View, but it must be the root of this layout or an equivalent tree: every id below
   * must be found under it, and the final step casts it to LinearLayout. Nothing is inflated here,
   * so this also works for a root that was inflated elsewhere.
   */
  @NonNull
  public static ActivityUserInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // A labeled block serves as a jump target. Any break missingId skips the return and lands at
    // the throw after the block, with id still holding the id whose lookup failed.
    missingId: {
      id = R.id.barrierBelowAvatarRowMeta;
      // findChildViewById is generic, so its result is cast to the declared local type at
      // assignment. A view with this id but of another class throws ClassCastException here rather
      // than producing the missing-view message.
      Barrier barrierBelowAvatarRowMeta = ViewBindings.findChildViewById(rootView, id);
      if (barrierBelowAvatarRowMeta == null) {
        break missingId;
      }

      id = R.id.barrierHeaderAboveStats;
      // Lookups run in the same order as the fields. Only the first missing id is reported, so
      // fixing it can reveal the next missing one on the following run.
      Barrier barrierHeaderAboveStats = ViewBindings.findChildViewById(rootView, id);
      if (barrierHeaderAboveStats == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnEditProfileBg;
      ImageButton btnEditProfileBg = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfileBg == null) {
        break missingId;
      }

      id = R.id.btnFollow;
      // Example: if this lookup returns null, id still equals R.id.btnFollow when the break lands.
      // The message then ends with that id's name in the form package:id/btnFollow, and no later
      // lookup runs.
      Button btnFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnFollow == null) {
        break missingId;
      }

      id = R.id.btnIpHelp;
      ImageButton btnIpHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnIpHelp == null) {
        break missingId;
      }

      id = R.id.btnNoteInbox;
      ImageButton btnNoteInbox = ViewBindings.findChildViewById(rootView, id);
      if (btnNoteInbox == null) {
        break missingId;
      }

      id = R.id.btnNoteInboxWrap;
      FrameLayout btnNoteInboxWrap = ViewBindings.findChildViewById(rootView, id);
      if (btnNoteInboxWrap == null) {
        break missingId;
      }

      id = R.id.btnProfileMore;
      ImageButton btnProfileMore = ViewBindings.findChildViewById(rootView, id);
      if (btnProfileMore == null) {
        break missingId;
      }

      id = R.id.btnProfileNewNote;
      ImageButton btnProfileNewNote = ViewBindings.findChildViewById(rootView, id);
      if (btnProfileNewNote == null) {
        break missingId;
      }

      id = R.id.btnSendMessage;
      // The layout must declare a MaterialButton, or a subclass of it, for this id. A plain Button
      // there would fail the cast.
      MaterialButton btnSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMessage == null) {
        break missingId;
      }

      id = R.id.btnVisitorEntry;
      // Declared as TextView, so a Button declared in the layout for this id also passes, because
      // Button extends TextView.
      TextView btnVisitorEntry = ViewBindings.findChildViewById(rootView, id);
      if (btnVisitorEntry == null) {
        break missingId;
      }

      id = R.id.chipBeanBalance;
      FrameLayout chipBeanBalance = ViewBindings.findChildViewById(rootView, id);
      if (chipBeanBalance == null) {
        break missingId;
      }

      id = R.id.chipBio;
      LinearLayout chipBio = ViewBindings.findChildViewById(rootView, id);
      if (chipBio == null) {
        break missingId;
      }

      id = R.id.clProfileHeader;
      ConstraintLayout clProfileHeader = ViewBindings.findChildViewById(rootView, id);
      if (clProfileHeader == null) {
        break missingId;
      }

      id = R.id.columnProfileMeta;
      LinearLayout columnProfileMeta = ViewBindings.findChildViewById(rootView, id);
      if (columnProfileMeta == null) {
        break missingId;
      }

      id = R.id.companionNotesSubRow;
      LinearLayout companionNotesSubRow = ViewBindings.findChildViewById(rootView, id);
      if (companionNotesSubRow == null) {
        break missingId;
      }

      id = R.id.flAvatarWrap;
      MaterialCardView flAvatarWrap = ViewBindings.findChildViewById(rootView, id);
      if (flAvatarWrap == null) {
        break missingId;
      }

      id = R.id.friendProfileRoot;
      // Kept as a plain View because only the nested binding needs its concrete type.
      View friendProfileRoot = ViewBindings.findChildViewById(rootView, id);
      if (friendProfileRoot == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before the remaining lookups. If
      // that call throws, none of the lookups after it in this block run.
      ActivityUserInfoFriendBinding binding_friendProfileRoot = ActivityUserInfoFriendBinding.bind(friendProfileRoot);

      id = R.id.guidelineBioMaxWidth;
      Guideline guidelineBioMaxWidth = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBioMaxWidth == null) {
        break missingId;
      }

      id = R.id.guidelineBioRowMaxWidth;
      Guideline guidelineBioRowMaxWidth = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBioRowMaxWidth == null) {
        break missingId;
      }

      id = R.id.guidelineHeroBottom;
      // Guidelines are checked for presence like visible views. Removing one from the layout makes
      // bind fail even though it draws nothing.
      Guideline guidelineHeroBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHeroBottom == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivGenderMeta;
      ImageView ivGenderMeta = ViewBindings.findChildViewById(rootView, id);
      if (ivGenderMeta == null) {
        break missingId;
      }

      id = R.id.ivProfileCover;
      ImageView ivProfileCover = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileCover == null) {
        break missingId;
      }

      id = R.id.ivRealNameIcon;
      ImageView ivRealNameIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRealNameIcon == null) {
        break missingId;
      }

      id = R.id.ivWalletShortcut;
      ImageButton ivWalletShortcut = ViewBindings.findChildViewById(rootView, id);
      if (ivWalletShortcut == null) {
        break missingId;
      }

      id = R.id.llProfileNotesSection;
      LinearLayout llProfileNotesSection = ViewBindings.findChildViewById(rootView, id);
      if (llProfileNotesSection == null) {
        break missingId;
      }

      id = R.id.notesKindSubRow;
      LinearLayout notesKindSubRow = ViewBindings.findChildViewById(rootView, id);
      if (notesKindSubRow == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rowBio;
      LinearLayout rowBio = ViewBindings.findChildViewById(rootView, id);
      if (rowBio == null) {
        break missingId;
      }

      id = R.id.rowGenderChip;
      LinearLayout rowGenderChip = ViewBindings.findChildViewById(rootView, id);
      if (rowGenderChip == null) {
        break missingId;
      }

      id = R.id.rowIp;
      LinearLayout rowIp = ViewBindings.findChildViewById(rootView, id);
      if (rowIp == null) {
        break missingId;
      }

      id = R.id.rowName;
      LinearLayout rowName = ViewBindings.findChildViewById(rootView, id);
      if (rowName == null) {
        break missingId;
      }

      id = R.id.rowRealNameTag;
      LinearLayout rowRealNameTag = ViewBindings.findChildViewById(rootView, id);
      if (rowRealNameTag == null) {
        break missingId;
      }

      id = R.id.rowStatFollowersColumn;
      LinearLayout rowStatFollowersColumn = ViewBindings.findChildViewById(rootView, id);
      if (rowStatFollowersColumn == null) {
        break missingId;
      }

      id = R.id.rowStatFollowingColumn;
      LinearLayout rowStatFollowingColumn = ViewBindings.findChildViewById(rootView, id);
      if (rowStatFollowingColumn == null) {
        break missingId;
      }

      id = R.id.rowStatGiftsColumn;
      LinearLayout rowStatGiftsColumn = ViewBindings.findChildViewById(rootView, id);
      if (rowStatGiftsColumn == null) {
        break missingId;
      }

      id = R.id.rowStatLikesColumn;
      LinearLayout rowStatLikesColumn = ViewBindings.findChildViewById(rootView, id);
      if (rowStatLikesColumn == null) {
        break missingId;
      }

      id = R.id.rowStatTrailingSpace;
      // A Space is looked up and null-checked like any other view. Deleting it from the layout
      // breaks bind.
      Space rowStatTrailingSpace = ViewBindings.findChildViewById(rootView, id);
      if (rowStatTrailingSpace == null) {
        break missingId;
      }

      id = R.id.rowStatVisitorsColumn;
      LinearLayout rowStatVisitorsColumn = ViewBindings.findChildViewById(rootView, id);
      if (rowStatVisitorsColumn == null) {
        break missingId;
      }

      id = R.id.rowStatsBar;
      LinearLayout rowStatsBar = ViewBindings.findChildViewById(rootView, id);
      if (rowStatsBar == null) {
        break missingId;
      }

      id = R.id.rowVisitorEntryWrap;
      FrameLayout rowVisitorEntryWrap = ViewBindings.findChildViewById(rootView, id);
      if (rowVisitorEntryWrap == null) {
        break missingId;
      }

      id = R.id.rvProfileNotes;
      // The cast to ProfileNotesRecyclerView happens here. A different RecyclerView class declared
      // for this id throws ClassCastException instead of the missing-view exception.
      ProfileNotesRecyclerView rvProfileNotes = ViewBindings.findChildViewById(rootView, id);
      if (rvProfileNotes == null) {
        break missingId;
      }

      id = R.id.scrollUserInfo;
      ScrollView scrollUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (scrollUserInfo == null) {
        break missingId;
      }

      id = R.id.spacerHeaderAboveStats;
      Space spacerHeaderAboveStats = ViewBindings.findChildViewById(rootView, id);
      if (spacerHeaderAboveStats == null) {
        break missingId;
      }

      id = R.id.tabCompanionNotesActive;
      TextView tabCompanionNotesActive = ViewBindings.findChildViewById(rootView, id);
      if (tabCompanionNotesActive == null) {
        break missingId;
      }

      id = R.id.tabCompanionNotesDelisted;
      TextView tabCompanionNotesDelisted = ViewBindings.findChildViewById(rootView, id);
      if (tabCompanionNotesDelisted == null) {
        break missingId;
      }

      id = R.id.tabCompanionNotesRejected;
      TextView tabCompanionNotesRejected = ViewBindings.findChildViewById(rootView, id);
      if (tabCompanionNotesRejected == null) {
        break missingId;
      }

      id = R.id.tabFavorites;
      TextView tabFavorites = ViewBindings.findChildViewById(rootView, id);
      if (tabFavorites == null) {
        break missingId;
      }

      id = R.id.tabNotes;
      TextView tabNotes = ViewBindings.findChildViewById(rootView, id);
      if (tabNotes == null) {
        break missingId;
      }

      id = R.id.tabNotesKindCompanion;
      TextView tabNotesKindCompanion = ViewBindings.findChildViewById(rootView, id);
      if (tabNotesKindCompanion == null) {
        break missingId;
      }

      id = R.id.tabNotesKindRegular;
      TextView tabNotesKindRegular = ViewBindings.findChildViewById(rootView, id);
      if (tabNotesKindRegular == null) {
        break missingId;
      }

      id = R.id.tabPrivateNotes;
      TextView tabPrivateNotes = ViewBindings.findChildViewById(rootView, id);
      if (tabPrivateNotes == null) {
        break missingId;
      }

      id = R.id.tabUnderline;
      // Typed as View, so any class declared for this id satisfies the cast; only its absence
      // fails.
      View tabUnderline = ViewBindings.findChildViewById(rootView, id);
      if (tabUnderline == null) {
        break missingId;
      }

      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvAccountInline;
      TextView tvAccountInline = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountInline == null) {
        break missingId;
      }

      id = R.id.tvAccountMeta;
      TextView tvAccountMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountMeta == null) {
        break missingId;
      }

      id = R.id.tvAvatarText;
      TextView tvAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarText == null) {
        break missingId;
      }

      id = R.id.tvBio;
      TextView tvBio = ViewBindings.findChildViewById(rootView, id);
      if (tvBio == null) {
        break missingId;
      }

      id = R.id.tvEmptyFavorites;
      TextView tvEmptyFavorites = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyFavorites == null) {
        break missingId;
      }

      id = R.id.tvEmptyNotes;
      TextView tvEmptyNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyNotes == null) {
        break missingId;
      }

      id = R.id.tvGenderMeta;
      TextView tvGenderMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvGenderMeta == null) {
        break missingId;
      }

      id = R.id.tvIpLocation;
      TextView tvIpLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvIpLocation == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNoteInboxUnread;
      TextView tvNoteInboxUnread = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteInboxUnread == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tvProfileBgAudit;
      TextView tvProfileBgAudit = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileBgAudit == null) {
        break missingId;
      }

      id = R.id.tvRealNameTag;
      TextView tvRealNameTag = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameTag == null) {
        break missingId;
      }

      id = R.id.tvStatFollowersValue;
      TextView tvStatFollowersValue = ViewBindings.findChildViewById(rootView, id);
      if (tvStatFollowersValue == null) {
        break missingId;
      }

      id = R.id.tvStatFollowingValue;
      TextView tvStatFollowingValue = ViewBindings.findChildViewById(rootView, id);
      if (tvStatFollowingValue == null) {
        break missingId;
      }

      id = R.id.tvStatGiftsValue;
      TextView tvStatGiftsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvStatGiftsValue == null) {
        break missingId;
      }

      id = R.id.tvStatLikesValue;
      TextView tvStatLikesValue = ViewBindings.findChildViewById(rootView, id);
      if (tvStatLikesValue == null) {
        break missingId;
      }

      id = R.id.tvStatVisitorsValue;
      TextView tvStatVisitorsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvStatVisitorsValue == null) {
        break missingId;
      }

      id = R.id.tvVisitorEntryBadge;
      TextView tvVisitorEntryBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvVisitorEntryBadge == null) {
        break missingId;
      }

      id = R.id.vHeaderFallback;
      View vHeaderFallback = ViewBindings.findChildViewById(rootView, id);
      if (vHeaderFallback == null) {
        break missingId;
      }

      id = R.id.vProfileHeroOverlay;
      // The last lookup. Once it passes, every local holds a non-null view or binding ready for
      // the constructor.
      View vProfileHeroOverlay = ViewBindings.findChildViewById(rootView, id);
      if (vProfileHeroOverlay == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast to LinearLayout throws
      // ClassCastException if rootView is another type, even though all lookups have already
      // passed. Argument order must match the constructor exactly: many neighbours share a type,
      // such as the TextViews, so a swap would compile but bind views to the wrong fields.
      return new ActivityUserInfoBinding((LinearLayout) rootView, barrierBelowAvatarRowMeta,
          barrierHeaderAboveStats, btnBack, btnEditProfileBg, btnFollow, btnIpHelp, btnNoteInbox,
          btnNoteInboxWrap, btnProfileMore, btnProfileNewNote, btnSendMessage, btnVisitorEntry,
          chipBeanBalance, chipBio, clProfileHeader, columnProfileMeta, companionNotesSubRow,
          flAvatarWrap, binding_friendProfileRoot, guidelineBioMaxWidth, guidelineBioRowMaxWidth,
          guidelineHeroBottom, ivAvatar, ivGenderMeta, ivProfileCover, ivRealNameIcon, ivWalletShortcut,
          llProfileNotesSection, notesKindSubRow, progressBar, rowBio, rowGenderChip, rowIp, rowName,
          rowRealNameTag, rowStatFollowersColumn, rowStatFollowingColumn, rowStatGiftsColumn,
          rowStatLikesColumn, rowStatTrailingSpace, rowStatVisitorsColumn, rowStatsBar,
          rowVisitorEntryWrap, rvProfileNotes, scrollUserInfo, spacerHeaderAboveStats,
          tabCompanionNotesActive, tabCompanionNotesDelisted, tabCompanionNotesRejected, tabFavorites,
          tabNotes, tabNotesKindCompanion, tabNotesKindRegular, tabPrivateNotes, tabUnderline,
          tvAccount, tvAccountInline, tvAccountMeta, tvAvatarText, tvBio, tvEmptyFavorites,
          tvEmptyNotes, tvGenderMeta, tvIpLocation, tvName, tvNoteInboxUnread, tvPhone,
          tvProfileBgAudit, tvRealNameTag, tvStatFollowersValue, tvStatFollowingValue,
          tvStatGiftsValue, tvStatLikesValue, tvStatVisitorsValue, tvVisitorEntryBadge, vHeaderFallback,
          vProfileHeroOverlay);
    }
    // Reached only through a break, so id is the value assigned just before the failing lookup.
    // getResourceName turns that integer into a readable name of the form package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces here, at bind time, as one NullPointerException naming the id,
    // rather than as a null field met later. Code that catches failures from bind or inflate
    // should expect this unchecked type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
