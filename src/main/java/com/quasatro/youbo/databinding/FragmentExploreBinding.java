/*
 * Gives typed, non-null references to the views of the explore fragment's layout, so callers need
 * no repeated findViewById calls or casts. There are two ways in: an inflate overload inflates
 * R.layout.fragment_explore and hands the inflated root to bind, or a caller passes an already
 * inflated view to bind directly. bind looks up each id under the root in a fixed order and builds
 * the binding only once every lookup has found a view. Every field is final and set once by the
 * private constructor, so a binding stays tied to the view tree it was made from, and a newly
 * inflated tree needs a new binding.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.explore.ExplorePrimaryTabSwipeLayout;
import com.quasatro.youbo.ui.view.MeteorShowerView;

/**
 * Implements ViewBinding, whose contract is getRoot; the class is final, and with a private
 * constructor the static inflate and bind methods are its only factories.
 */
public final class FragmentExploreBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot; bind casts the root to
   * ExplorePrimaryTabSwipeLayout, so a layout whose root is another class cannot produce a
   * binding.
   */
  @NonNull
  private final ExplorePrimaryTabSwipeLayout rootView;

  /**
   * Each public field below is non-null for the binding's whole life, because bind throws before
   * construction if any of these views is missing; the FlexboxLayout type comes from the Google
   * flexbox library.
   */
  @NonNull
  public final FlexboxLayout companionTypeFilterContainer;

  /**
   * A MeteorShowerView from the app's ui.view package; the layout must declare that class, or a
   * subclass, at this id for bind's typed lookup to succeed.
   */
  @NonNull
  public final MeteorShowerView exploreCompanionMeteor;

  @NonNull
  public final FrameLayout exploreCompanionSky;

  @NonNull
  public final FrameLayout exploreContentHost;

  @NonNull
  public final LinearLayout exploreMainColumn;

  @NonNull
  public final LinearLayout fabCompanionActionRow;

  @NonNull
  public final MaterialButton fabCompanionBookings;

  @NonNull
  public final TextView fabCompanionBookingsBadge;

  @NonNull
  public final LinearLayout fabFriendWallActionRow;

  @NonNull
  public final MaterialButton fabFriendWallOrders;

  @NonNull
  public final MaterialButton fabFriendWallPublish;

  @NonNull
  public final LinearLayout fabPublishNote;

  @NonNull
  public final ProgressBar footerLoading;

  @NonNull
  public final FrameLayout friendWallContainer;

  /**
   * Only this ImageView field and the ProgressBar footerLoading are typed as those widget classes;
   * the other leaves are TextView, MaterialButton or plain View.
   */
  @NonNull
  public final ImageView ivExploreCompanionSky;

  @NonNull
  public final FrameLayout luckyStarContainer;

  @NonNull
  public final FrameLayout nearbyContainer;

  @NonNull
  public final LinearLayout notesSubFilterRow;

  /**
   * The notes list; bind needs a RecyclerView or subclass at this id, and the binding itself sets
   * no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView recyclerNotes;

  @NonNull
  public final FrameLayout rtcEntryContainer;

  /**
   * A SwipeRefreshLayout from AndroidX; the binding only holds the reference and adds no refresh
   * listener.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout tabBar;

  @NonNull
  public final TextView tabCompanion;

  @NonNull
  public final LinearLayout tabCompanionColumn;

  /**
   * Declared as plain View, so any view class at this id satisfies bind, but callers get only View
   * methods without their own cast.
   */
  @NonNull
  public final View tabCompanionUnderline;

  @NonNull
  public final TextView tabConnect;

  @NonNull
  public final LinearLayout tabConnectColumn;

  /**
   * The only TextView with Queue in its name; like the other fields, it is bound by id alone, and
   * what it shows is set outside this class.
   */
  @NonNull
  public final TextView tabConnectQueueBadge;

  @NonNull
  public final View tabConnectUnderline;

  @NonNull
  public final TextView tabFollowing;

  @NonNull
  public final LinearLayout tabFollowingColumn;

  @NonNull
  public final View tabFollowingUnderline;

  @NonNull
  public final TextView tabFriendWall;

  @NonNull
  public final LinearLayout tabFriendWallColumn;

  @NonNull
  public final View tabFriendWallUnderline;

  @NonNull
  public final TextView tabLocal;

  @NonNull
  public final TextView tabLuckyStar;

  @NonNull
  public final LinearLayout tabLuckyStarColumn;

  @NonNull
  public final View tabLuckyStarUnderline;

  @NonNull
  public final TextView tabNear;

  @NonNull
  public final LinearLayout tabNearColumn;

  @NonNull
  public final View tabNearUnderline;

  @NonNull
  public final LinearLayout tabRow;

  @NonNull
  public final TextView tabSquare;

  @NonNull
  public final LinearLayout tabSquareColumn;

  @NonNull
  public final View tabSquareUnderline;

  @NonNull
  public final TextView tvCompanionIntro;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvFabPublishNote;

  @NonNull
  public final TextView tvNotesFilterFollowing;

  @NonNull
  public final TextView tvNotesFilterSquare;

  /**
   * Private, so only bind calls it. Many parameters share a type (more than twenty are TextView or
   * LinearLayout), so swapping two arguments in the call from bind would still compile but
   * silently attach the wrong views to the fields; parameter order must match that call exactly.
   */
  private FragmentExploreBinding(@NonNull ExplorePrimaryTabSwipeLayout rootView,
      @NonNull FlexboxLayout companionTypeFilterContainer,
      @NonNull MeteorShowerView exploreCompanionMeteor, @NonNull FrameLayout exploreCompanionSky,
      @NonNull FrameLayout exploreContentHost, @NonNull LinearLayout exploreMainColumn,
      @NonNull LinearLayout fabCompanionActionRow, @NonNull MaterialButton fabCompanionBookings,
      @NonNull TextView fabCompanionBookingsBadge, @NonNull LinearLayout fabFriendWallActionRow,
      @NonNull MaterialButton fabFriendWallOrders, @NonNull MaterialButton fabFriendWallPublish,
      @NonNull LinearLayout fabPublishNote, @NonNull ProgressBar footerLoading,
      @NonNull FrameLayout friendWallContainer, @NonNull ImageView ivExploreCompanionSky,
      @NonNull FrameLayout luckyStarContainer, @NonNull FrameLayout nearbyContainer,
      @NonNull LinearLayout notesSubFilterRow, @NonNull RecyclerView recyclerNotes,
      @NonNull FrameLayout rtcEntryContainer, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull LinearLayout tabBar, @NonNull TextView tabCompanion,
      @NonNull LinearLayout tabCompanionColumn, @NonNull View tabCompanionUnderline,
      @NonNull TextView tabConnect, @NonNull LinearLayout tabConnectColumn,
      @NonNull TextView tabConnectQueueBadge, @NonNull View tabConnectUnderline,
      @NonNull TextView tabFollowing, @NonNull LinearLayout tabFollowingColumn,
      @NonNull View tabFollowingUnderline, @NonNull TextView tabFriendWall,
      @NonNull LinearLayout tabFriendWallColumn, @NonNull View tabFriendWallUnderline,
      @NonNull TextView tabLocal, @NonNull TextView tabLuckyStar,
      @NonNull LinearLayout tabLuckyStarColumn, @NonNull View tabLuckyStarUnderline,
      @NonNull TextView tabNear, @NonNull LinearLayout tabNearColumn,
      @NonNull View tabNearUnderline, @NonNull LinearLayout tabRow, @NonNull TextView tabSquare,
      @NonNull LinearLayout tabSquareColumn, @NonNull View tabSquareUnderline,
      @NonNull TextView tvCompanionIntro, @NonNull TextView tvEmpty,
      @NonNull TextView tvFabPublishNote, @NonNull TextView tvNotesFilterFollowing,
      @NonNull TextView tvNotesFilterSquare) {
    // Plain assignments with no checks or copies; the non-null guarantee comes from bind having
    // checked every value before calling here.
    this.rootView = rootView;
    this.companionTypeFilterContainer = companionTypeFilterContainer;
    this.exploreCompanionMeteor = exploreCompanionMeteor;
    this.exploreCompanionSky = exploreCompanionSky;
    this.exploreContentHost = exploreContentHost;
    this.exploreMainColumn = exploreMainColumn;
    this.fabCompanionActionRow = fabCompanionActionRow;
    this.fabCompanionBookings = fabCompanionBookings;
    this.fabCompanionBookingsBadge = fabCompanionBookingsBadge;
    this.fabFriendWallActionRow = fabFriendWallActionRow;
    this.fabFriendWallOrders = fabFriendWallOrders;
    this.fabFriendWallPublish = fabFriendWallPublish;
    this.fabPublishNote = fabPublishNote;
    this.footerLoading = footerLoading;
    this.friendWallContainer = friendWallContainer;
    this.ivExploreCompanionSky = ivExploreCompanionSky;
    this.luckyStarContainer = luckyStarContainer;
    this.nearbyContainer = nearbyContainer;
    this.notesSubFilterRow = notesSubFilterRow;
    this.recyclerNotes = recyclerNotes;
    this.rtcEntryContainer = rtcEntryContainer;
    this.swipeRefresh = swipeRefresh;
    this.tabBar = tabBar;
    this.tabCompanion = tabCompanion;
    this.tabCompanionColumn = tabCompanionColumn;
    this.tabCompanionUnderline = tabCompanionUnderline;
    this.tabConnect = tabConnect;
    this.tabConnectColumn = tabConnectColumn;
    this.tabConnectQueueBadge = tabConnectQueueBadge;
    this.tabConnectUnderline = tabConnectUnderline;
    this.tabFollowing = tabFollowing;
    this.tabFollowingColumn = tabFollowingColumn;
    this.tabFollowingUnderline = tabFollowingUnderline;
    this.tabFriendWall = tabFriendWall;
    this.tabFriendWallColumn = tabFriendWallColumn;
    this.tabFriendWallUnderline = tabFriendWallUnderline;
    this.tabLocal = tabLocal;
    this.tabLuckyStar = tabLuckyStar;
    this.tabLuckyStarColumn = tabLuckyStarColumn;
    this.tabLuckyStarUnderline = tabLuckyStarUnderline;
    this.tabNear = tabNear;
    this.tabNearColumn = tabNearColumn;
    this.tabNearUnderline = tabNearUnderline;
    this.tabRow = tabRow;
    this.tabSquare = tabSquare;
    this.tabSquareColumn = tabSquareColumn;
    this.tabSquareUnderline = tabSquareUnderline;
    this.tvCompanionIntro = tvCompanionIntro;
    this.tvEmpty = tvEmpty;
    this.tvFabPublishNote = tvFabPublishNote;
    this.tvNotesFilterFollowing = tvNotesFilterFollowing;
    this.tvNotesFilterSquare = tvNotesFilterSquare;
  }

  /**
   * Narrows ViewBinding's View return type to ExplorePrimaryTabSwipeLayout, so callers can use the
   * custom layout's API on the root without casting.
   */
  @Override
  @NonNull
  public ExplorePrimaryTabSwipeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so LayoutInflater has no parent from which to build layout params for
   * the root, and the root's layout attributes are not applied until the caller adds the view to a
   * container.
   */
  @NonNull
  public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the caller must pass a non-null parent, because the code calls
   * parent.addView directly; with false, parent only supplies layout params and may be null.
   */
  @NonNull
  public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attachToParent is true.
    // LayoutInflater.inflate with attach true returns the parent instead of the inflated view, and
    // bind needs the layout's own root to search under and to cast.
    View root = inflater.inflate(R.layout.fragment_explore, parent, false);
    // Attaching after inflation gives the same end result as inflating with attach true, while
    // root still refers to the layout root; for example, calling with a FrameLayout parent and
    // true adds root as that FrameLayout's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when attaching, the view is already in the parent's hierarchy if
    // a lookup throws.
    return bind(root);
  }

  /**
   * Works on any already inflated view, for example one a Fragment received in onViewCreated. It
   * makes 51 lookups, one for each public field, and returns a fully populated binding or throws;
   * it never returns a binding with missing views.
   */
  @NonNull
  public static FragmentExploreBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id set for the error message.
    int id;
    // Only the return at the block's end leaves it normally; each failed lookup breaks out past
    // that return to the error code, so reaching the code after the block always means some view
    // was missing.
    missingId: {
      // id is reassigned before every lookup so it always holds the id currently being searched.
      // Lookups run in a fixed order, so only the first missing view is reported: if both tabBar
      // and tvEmpty were absent, the message would name tabBar, since its lookup comes earlier.
      id = R.id.companionTypeFilterContainer;
      // ViewBindings.findChildViewById is generic and the target type is inferred from the local
      // variable. If a view exists at this id but is not a FlexboxLayout, the result is a
      // ClassCastException at this assignment rather than the missing-view exception.
      FlexboxLayout companionTypeFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (companionTypeFilterContainer == null) {
        break missingId;
      }

      id = R.id.exploreCompanionMeteor;
      // Same typed lookup as above: a view of any other class at this id fails with
      // ClassCastException, while an absent view falls to the break.
      MeteorShowerView exploreCompanionMeteor = ViewBindings.findChildViewById(rootView, id);
      if (exploreCompanionMeteor == null) {
        break missingId;
      }

      id = R.id.exploreCompanionSky;
      FrameLayout exploreCompanionSky = ViewBindings.findChildViewById(rootView, id);
      if (exploreCompanionSky == null) {
        break missingId;
      }

      id = R.id.exploreContentHost;
      FrameLayout exploreContentHost = ViewBindings.findChildViewById(rootView, id);
      if (exploreContentHost == null) {
        break missingId;
      }

      id = R.id.exploreMainColumn;
      LinearLayout exploreMainColumn = ViewBindings.findChildViewById(rootView, id);
      if (exploreMainColumn == null) {
        break missingId;
      }

      id = R.id.fabCompanionActionRow;
      LinearLayout fabCompanionActionRow = ViewBindings.findChildViewById(rootView, id);
      if (fabCompanionActionRow == null) {
        break missingId;
      }

      id = R.id.fabCompanionBookings;
      MaterialButton fabCompanionBookings = ViewBindings.findChildViewById(rootView, id);
      if (fabCompanionBookings == null) {
        break missingId;
      }

      id = R.id.fabCompanionBookingsBadge;
      TextView fabCompanionBookingsBadge = ViewBindings.findChildViewById(rootView, id);
      if (fabCompanionBookingsBadge == null) {
        break missingId;
      }

      id = R.id.fabFriendWallActionRow;
      LinearLayout fabFriendWallActionRow = ViewBindings.findChildViewById(rootView, id);
      if (fabFriendWallActionRow == null) {
        break missingId;
      }

      id = R.id.fabFriendWallOrders;
      MaterialButton fabFriendWallOrders = ViewBindings.findChildViewById(rootView, id);
      if (fabFriendWallOrders == null) {
        break missingId;
      }

      id = R.id.fabFriendWallPublish;
      MaterialButton fabFriendWallPublish = ViewBindings.findChildViewById(rootView, id);
      if (fabFriendWallPublish == null) {
        break missingId;
      }

      id = R.id.fabPublishNote;
      LinearLayout fabPublishNote = ViewBindings.findChildViewById(rootView, id);
      if (fabPublishNote == null) {
        break missingId;
      }

      id = R.id.footerLoading;
      ProgressBar footerLoading = ViewBindings.findChildViewById(rootView, id);
      if (footerLoading == null) {
        break missingId;
      }

      id = R.id.friendWallContainer;
      FrameLayout friendWallContainer = ViewBindings.findChildViewById(rootView, id);
      if (friendWallContainer == null) {
        break missingId;
      }

      id = R.id.ivExploreCompanionSky;
      ImageView ivExploreCompanionSky = ViewBindings.findChildViewById(rootView, id);
      if (ivExploreCompanionSky == null) {
        break missingId;
      }

      id = R.id.luckyStarContainer;
      FrameLayout luckyStarContainer = ViewBindings.findChildViewById(rootView, id);
      if (luckyStarContainer == null) {
        break missingId;
      }

      id = R.id.nearbyContainer;
      FrameLayout nearbyContainer = ViewBindings.findChildViewById(rootView, id);
      if (nearbyContainer == null) {
        break missingId;
      }

      id = R.id.notesSubFilterRow;
      LinearLayout notesSubFilterRow = ViewBindings.findChildViewById(rootView, id);
      if (notesSubFilterRow == null) {
        break missingId;
      }

      id = R.id.recyclerNotes;
      // A found view is usable only if it is a RecyclerView or subclass; a missing one breaks out
      // before any later lookups, so tabBar, tvEmpty and the rest are never searched.
      RecyclerView recyclerNotes = ViewBindings.findChildViewById(rootView, id);
      if (recyclerNotes == null) {
        break missingId;
      }

      id = R.id.rtcEntryContainer;
      FrameLayout rtcEntryContainer = ViewBindings.findChildViewById(rootView, id);
      if (rtcEntryContainer == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      // Each lookup searches under rootView only, so a SwipeRefreshLayout elsewhere in the
      // activity does not satisfy this id.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabBar;
      LinearLayout tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.tabCompanion;
      TextView tabCompanion = ViewBindings.findChildViewById(rootView, id);
      if (tabCompanion == null) {
        break missingId;
      }

      id = R.id.tabCompanionColumn;
      LinearLayout tabCompanionColumn = ViewBindings.findChildViewById(rootView, id);
      if (tabCompanionColumn == null) {
        break missingId;
      }

      id = R.id.tabCompanionUnderline;
      // Because the local is typed View, any widget class with this id passes, so the only
      // possible failure here is an absent view.
      View tabCompanionUnderline = ViewBindings.findChildViewById(rootView, id);
      if (tabCompanionUnderline == null) {
        break missingId;
      }

      id = R.id.tabConnect;
      TextView tabConnect = ViewBindings.findChildViewById(rootView, id);
      if (tabConnect == null) {
        break missingId;
      }

      id = R.id.tabConnectColumn;
      LinearLayout tabConnectColumn = ViewBindings.findChildViewById(rootView, id);
      if (tabConnectColumn == null) {
        break missingId;
      }

      id = R.id.tabConnectQueueBadge;
      // Lookups are independent; finding this TextView does not depend on the tab views found
      // before it, only on the id being present under the root.
      TextView tabConnectQueueBadge = ViewBindings.findChildViewById(rootView, id);
      if (tabConnectQueueBadge == null) {
        break missingId;
      }

      id = R.id.tabConnectUnderline;
      View tabConnectUnderline = ViewBindings.findChildViewById(rootView, id);
      if (tabConnectUnderline == null) {
        break missingId;
      }

      id = R.id.tabFollowing;
      TextView tabFollowing = ViewBindings.findChildViewById(rootView, id);
      if (tabFollowing == null) {
        break missingId;
      }

      id = R.id.tabFollowingColumn;
      LinearLayout tabFollowingColumn = ViewBindings.findChildViewById(rootView, id);
      if (tabFollowingColumn == null) {
        break missingId;
      }

      id = R.id.tabFollowingUnderline;
      View tabFollowingUnderline = ViewBindings.findChildViewById(rootView, id);
      if (tabFollowingUnderline == null) {
        break missingId;
      }

      id = R.id.tabFriendWall;
      TextView tabFriendWall = ViewBindings.findChildViewById(rootView, id);
      if (tabFriendWall == null) {
        break missingId;
      }

      id = R.id.tabFriendWallColumn;
      LinearLayout tabFriendWallColumn = ViewBindings.findChildViewById(rootView, id);
      if (tabFriendWallColumn == null) {
        break missingId;
      }

      id = R.id.tabFriendWallUnderline;
      View tabFriendWallUnderline = ViewBindings.findChildViewById(rootView, id);
      if (tabFriendWallUnderline == null) {
        break missingId;
      }

      id = R.id.tabLocal;
      // tabLocal has no Column or Underline sibling among the lookups, unlike the other tab
      // TextViews; it is still required, so its absence makes bind throw.
      TextView tabLocal = ViewBindings.findChildViewById(rootView, id);
      if (tabLocal == null) {
        break missingId;
      }

      id = R.id.tabLuckyStar;
      TextView tabLuckyStar = ViewBindings.findChildViewById(rootView, id);
      if (tabLuckyStar == null) {
        break missingId;
      }

      id = R.id.tabLuckyStarColumn;
      LinearLayout tabLuckyStarColumn = ViewBindings.findChildViewById(rootView, id);
      if (tabLuckyStarColumn == null) {
        break missingId;
      }

      id = R.id.tabLuckyStarUnderline;
      View tabLuckyStarUnderline = ViewBindings.findChildViewById(rootView, id);
      if (tabLuckyStarUnderline == null) {
        break missingId;
      }

      id = R.id.tabNear;
      TextView tabNear = ViewBindings.findChildViewById(rootView, id);
      if (tabNear == null) {
        break missingId;
      }

      id = R.id.tabNearColumn;
      LinearLayout tabNearColumn = ViewBindings.findChildViewById(rootView, id);
      if (tabNearColumn == null) {
        break missingId;
      }

      id = R.id.tabNearUnderline;
      View tabNearUnderline = ViewBindings.findChildViewById(rootView, id);
      if (tabNearUnderline == null) {
        break missingId;
      }

      // Ordering follows the field names alphabetically rather than the view tree's nesting, so
      // reported ids do not show which container was meant to hold the missing view.
      id = R.id.tabRow;
      LinearLayout tabRow = ViewBindings.findChildViewById(rootView, id);
      if (tabRow == null) {
        break missingId;
      }

      id = R.id.tabSquare;
      TextView tabSquare = ViewBindings.findChildViewById(rootView, id);
      if (tabSquare == null) {
        break missingId;
      }

      id = R.id.tabSquareColumn;
      LinearLayout tabSquareColumn = ViewBindings.findChildViewById(rootView, id);
      if (tabSquareColumn == null) {
        break missingId;
      }

      id = R.id.tabSquareUnderline;
      View tabSquareUnderline = ViewBindings.findChildViewById(rootView, id);
      if (tabSquareUnderline == null) {
        break missingId;
      }

      id = R.id.tvCompanionIntro;
      TextView tvCompanionIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanionIntro == null) {
        break missingId;
      }

      // tvEmpty is required like every other view; its visibility is not checked here, so a view
      // declared gone in the layout still passes.
      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvFabPublishNote;
      TextView tvFabPublishNote = ViewBindings.findChildViewById(rootView, id);
      if (tvFabPublishNote == null) {
        break missingId;
      }

      id = R.id.tvNotesFilterFollowing;
      TextView tvNotesFilterFollowing = ViewBindings.findChildViewById(rootView, id);
      if (tvNotesFilterFollowing == null) {
        break missingId;
      }

      // Last lookup; once it succeeds, every local holds a non-null view of its declared type and
      // the block can only end by returning.
      id = R.id.tvNotesFilterSquare;
      TextView tvNotesFilterSquare = ViewBindings.findChildViewById(rootView, id);
      if (tvNotesFilterSquare == null) {
        break missingId;
      }

      // The cast of rootView runs only after all 51 lookups succeed. If every child is present but
      // the root is not an ExplorePrimaryTabSwipeLayout, a ClassCastException is thrown here
      // instead of the missing-view exception below.
      return new FragmentExploreBinding((ExplorePrimaryTabSwipeLayout) rootView,
          companionTypeFilterContainer, exploreCompanionMeteor, exploreCompanionSky,
          exploreContentHost, exploreMainColumn, fabCompanionActionRow, fabCompanionBookings,
          fabCompanionBookingsBadge, fabFriendWallActionRow, fabFriendWallOrders,
          fabFriendWallPublish, fabPublishNote, footerLoading, friendWallContainer,
          ivExploreCompanionSky, luckyStarContainer, nearbyContainer, notesSubFilterRow,
          recyclerNotes, rtcEntryContainer, swipeRefresh, tabBar, tabCompanion, tabCompanionColumn,
          tabCompanionUnderline, tabConnect, tabConnectColumn, tabConnectQueueBadge,
          tabConnectUnderline, tabFollowing, tabFollowingColumn, tabFollowingUnderline,
          tabFriendWall, tabFriendWallColumn, tabFriendWallUnderline, tabLocal, tabLuckyStar,
          tabLuckyStarColumn, tabLuckyStarUnderline, tabNear, tabNearColumn, tabNearUnderline,
          tabRow, tabSquare, tabSquareColumn, tabSquareUnderline, tvCompanionIntro, tvEmpty,
          tvFabPublishNote, tvNotesFilterFollowing, tvNotesFilterSquare);
    }
    // Turns the numeric id into its full resource name for the message, e.g.
    // "com.quasatro.youbo:id/tabBar" when tabBar was the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as NullPointerException, not a resource exception. With tabBar missing,
    // the message reads "Missing required view with ID: com.quasatro.youbo:id/tabBar".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
