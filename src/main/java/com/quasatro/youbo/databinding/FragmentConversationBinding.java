/*
 * Binds the fragment_conversation layout, rooted at a ConstraintLayout, to typed final fields for
 * its top bar, header, search bar, connection status, plaza entry, conversation list with
 * pull-to-refresh and empty state. inflate builds the tree and hands its root to bind. bind
 * resolves each child by ID in alphabetical order and either passes all of them to the private
 * constructor or stops at the first missing one and throws a NullPointerException naming it.
 * Fields are set once and never reassigned, so a holder of an instance can use any view without
 * null checks.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.LiveWaveView;

public final class FragmentConversationBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, which narrows the ViewBinding return type to ConstraintLayout
   * so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bookingsIconWrap;

  @NonNull
  public final LinearLayout btnEmptyAddFriend;

  @NonNull
  public final LinearLayout btnEmptyCreateGroup;

  @NonNull
  public final ImageView btnGlobalSearch;

  @NonNull
  public final ImageView btnTopMore;

  @NonNull
  public final FrameLayout conversationTopBar;

  @NonNull
  public final ScrollView emptyStateScroll;

  /**
   * Exposed as EditText so callers can reach the search text directly; bind casts the found view
   * to this type on assignment.
   */
  @NonNull
  public final EditText etSearch;

  /**
   * Typed as LinearLayout, so bind throws ClassCastException unless the layout declares
   * flPlazaEntry on a LinearLayout or a subclass of it.
   */
  @NonNull
  public final LinearLayout flPlazaEntry;

  @NonNull
  public final ImageView ivBackgroundLogo;

  @NonNull
  public final ImageView ivBookings;

  @NonNull
  public final ImageView ivConnectionSpinner;

  @NonNull
  public final ImageView ivEmptyChatIllustration;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivWallet;

  @NonNull
  public final LinearLayout llConnectionStatus;

  @NonNull
  public final LinearLayout onlineStatusContainer;

  /**
   * A view class from the app's own ui.widget package, so its constructor runs during inflation
   * and any failure there surfaces from inflate before bind is reached.
   */
  @NonNull
  public final LiveWaveView plazaEntryWave;

  @NonNull
  public final RecyclerView rvConversations;

  @NonNull
  public final LinearLayout searchBarContainer;

  /**
   * swipeRefresh and rvConversations are each looked up from the root independently, so bind does
   * not depend on how the two are nested in the layout.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvBookingsBadge;

  @NonNull
  public final TextView tvConnectionDots;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvHeaderNickname;

  @NonNull
  public final TextView tvPartnerProgramAd;

  @NonNull
  public final TextView tvPlazaEntryLabel;

  @NonNull
  public final TextView tvSubtitle;

  /**
   * Shares the root's ConstraintLayout type but is a separate view, found by its own ID rather
   * than taken from rootView.
   */
  @NonNull
  public final ConstraintLayout userHeader;

  /**
   * Parameters follow the root plus the alphabetical ID order used in bind, and bind passes them
   * by position. Eight are ImageView, seven TextView and six LinearLayout, so swapping two of the
   * same type still compiles but wires a field to the wrong view. A new view must go at the same
   * position in the fields, this list, the assignments and the call in bind.
   */
  private FragmentConversationBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bookingsIconWrap, @NonNull LinearLayout btnEmptyAddFriend,
      @NonNull LinearLayout btnEmptyCreateGroup, @NonNull ImageView btnGlobalSearch,
      @NonNull ImageView btnTopMore, @NonNull FrameLayout conversationTopBar,
      @NonNull ScrollView emptyStateScroll, @NonNull EditText etSearch,
      @NonNull LinearLayout flPlazaEntry, @NonNull ImageView ivBackgroundLogo,
      @NonNull ImageView ivBookings, @NonNull ImageView ivConnectionSpinner,
      @NonNull ImageView ivEmptyChatIllustration, @NonNull ImageView ivMore,
      @NonNull ImageView ivWallet, @NonNull LinearLayout llConnectionStatus,
      @NonNull LinearLayout onlineStatusContainer, @NonNull LiveWaveView plazaEntryWave,
      @NonNull RecyclerView rvConversations, @NonNull LinearLayout searchBarContainer,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvBookingsBadge,
      @NonNull TextView tvConnectionDots, @NonNull TextView tvEmpty,
      @NonNull TextView tvHeaderNickname, @NonNull TextView tvPartnerProgramAd,
      @NonNull TextView tvPlazaEntryLabel, @NonNull TextView tvSubtitle,
      @NonNull ConstraintLayout userHeader) {
    this.rootView = rootView;
    this.bookingsIconWrap = bookingsIconWrap;
    this.btnEmptyAddFriend = btnEmptyAddFriend;
    this.btnEmptyCreateGroup = btnEmptyCreateGroup;
    this.btnGlobalSearch = btnGlobalSearch;
    this.btnTopMore = btnTopMore;
    this.conversationTopBar = conversationTopBar;
    this.emptyStateScroll = emptyStateScroll;
    this.etSearch = etSearch;
    this.flPlazaEntry = flPlazaEntry;
    this.ivBackgroundLogo = ivBackgroundLogo;
    this.ivBookings = ivBookings;
    this.ivConnectionSpinner = ivConnectionSpinner;
    this.ivEmptyChatIllustration = ivEmptyChatIllustration;
    this.ivMore = ivMore;
    this.ivWallet = ivWallet;
    this.llConnectionStatus = llConnectionStatus;
    this.onlineStatusContainer = onlineStatusContainer;
    this.plazaEntryWave = plazaEntryWave;
    this.rvConversations = rvConversations;
    this.searchBarContainer = searchBarContainer;
    this.swipeRefresh = swipeRefresh;
    this.tvBookingsBadge = tvBookingsBadge;
    this.tvConnectionDots = tvConnectionDots;
    this.tvEmpty = tvEmpty;
    this.tvHeaderNickname = tvHeaderNickname;
    this.tvPartnerProgramAd = tvPartnerProgramAd;
    this.tvPlazaEntryLabel = tvPlazaEntryLabel;
    this.tvSubtitle = tvSubtitle;
    this.userHeader = userHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout parameters have nothing to be resolved against
    // and the returned tree is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater: parent only supplies layout parameters,
    // and attaching is the separate addView below. Passing true with a null parent therefore fails
    // at addView after inflation has already happened.
    View root = inflater.inflate(R.layout.fragment_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversationBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the failure message names the first missing view.
    int id;
    // Lookups run in alphabetical ID order, so when several views are absent the message names the
    // alphabetically first, e.g. bookingsIconWrap rather than userHeader. Each assignment to a
    // typed local also casts the found view, so an ID used on a view of another class throws
    // ClassCastException instead of breaking here.
    missingId: {
      id = R.id.bookingsIconWrap;
      FrameLayout bookingsIconWrap = ViewBindings.findChildViewById(rootView, id);
      if (bookingsIconWrap == null) {
        break missingId;
      }

      id = R.id.btnEmptyAddFriend;
      LinearLayout btnEmptyAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyAddFriend == null) {
        break missingId;
      }

      id = R.id.btnEmptyCreateGroup;
      LinearLayout btnEmptyCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyCreateGroup == null) {
        break missingId;
      }

      id = R.id.btnGlobalSearch;
      ImageView btnGlobalSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnGlobalSearch == null) {
        break missingId;
      }

      id = R.id.btnTopMore;
      ImageView btnTopMore = ViewBindings.findChildViewById(rootView, id);
      if (btnTopMore == null) {
        break missingId;
      }

      id = R.id.conversationTopBar;
      FrameLayout conversationTopBar = ViewBindings.findChildViewById(rootView, id);
      if (conversationTopBar == null) {
        break missingId;
      }

      id = R.id.emptyStateScroll;
      ScrollView emptyStateScroll = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateScroll == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.flPlazaEntry;
      LinearLayout flPlazaEntry = ViewBindings.findChildViewById(rootView, id);
      if (flPlazaEntry == null) {
        break missingId;
      }

      id = R.id.ivBackgroundLogo;
      ImageView ivBackgroundLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBackgroundLogo == null) {
        break missingId;
      }

      id = R.id.ivBookings;
      ImageView ivBookings = ViewBindings.findChildViewById(rootView, id);
      if (ivBookings == null) {
        break missingId;
      }

      id = R.id.ivConnectionSpinner;
      ImageView ivConnectionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectionSpinner == null) {
        break missingId;
      }

      id = R.id.ivEmptyChatIllustration;
      ImageView ivEmptyChatIllustration = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyChatIllustration == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivWallet;
      ImageView ivWallet = ViewBindings.findChildViewById(rootView, id);
      if (ivWallet == null) {
        break missingId;
      }

      id = R.id.llConnectionStatus;
      LinearLayout llConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (llConnectionStatus == null) {
        break missingId;
      }

      id = R.id.onlineStatusContainer;
      LinearLayout onlineStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (onlineStatusContainer == null) {
        break missingId;
      }

      // The found view is cast to LiveWaveView, so the layout must use that class or a subclass
      // for this ID.
      id = R.id.plazaEntryWave;
      LiveWaveView plazaEntryWave = ViewBindings.findChildViewById(rootView, id);
      if (plazaEntryWave == null) {
        break missingId;
      }

      id = R.id.rvConversations;
      RecyclerView rvConversations = ViewBindings.findChildViewById(rootView, id);
      if (rvConversations == null) {
        break missingId;
      }

      id = R.id.searchBarContainer;
      LinearLayout searchBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchBarContainer == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tvBookingsBadge;
      TextView tvBookingsBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBookingsBadge == null) {
        break missingId;
      }

      id = R.id.tvConnectionDots;
      TextView tvConnectionDots = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionDots == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvHeaderNickname;
      TextView tvHeaderNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderNickname == null) {
        break missingId;
      }

      id = R.id.tvPartnerProgramAd;
      TextView tvPartnerProgramAd = ViewBindings.findChildViewById(rootView, id);
      if (tvPartnerProgramAd == null) {
        break missingId;
      }

      id = R.id.tvPlazaEntryLabel;
      TextView tvPlazaEntryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPlazaEntryLabel == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // Last lookup; getting past it means all 29 child views were found and the block returns.
      id = R.id.userHeader;
      ConstraintLayout userHeader = ViewBindings.findChildViewById(rootView, id);
      if (userHeader == null) {
        break missingId;
      }

      // The cast on rootView is the only check of the root's own type and comes after every child
      // lookup; a root of any other class throws ClassCastException here.
      return new FragmentConversationBinding((ConstraintLayout) rootView, bookingsIconWrap,
          btnEmptyAddFriend, btnEmptyCreateGroup, btnGlobalSearch, btnTopMore, conversationTopBar,
          emptyStateScroll, etSearch, flPlazaEntry, ivBackgroundLogo, ivBookings,
          ivConnectionSpinner, ivEmptyChatIllustration, ivMore, ivWallet, llConnectionStatus,
          onlineStatusContainer, plazaEntryWave, rvConversations, searchBarContainer, swipeRefresh,
          tvBookingsBadge, tvConnectionDots, tvEmpty, tvHeaderNickname, tvPartnerProgramAd,
          tvPlazaEntryLabel, tvSubtitle, userHeader);
    }
    // Runs only after a break, with id still holding the lookup that failed; getResourceName turns
    // it into the full resource name and throws Resources.NotFoundException if these resources do
    // not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
