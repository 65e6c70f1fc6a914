/*
 * Collects the thirty child views of the fragment_friends layout, plus its LinearLayout root, into
 * one object with a typed field for each. These include the shortcut rows and buttons, the search
 * box, the sort radio group and its three buttons, the letter index bar and hint, two badge
 * counters, and the list inside its refresh wrapper. A caller gets an instance from inflate, which
 * builds the tree from the layout and passes it to bind, or calls bind on a tree it already has.
 * bind looks up every ID in a fixed order and throws on the first one it cannot find. Because of
 * this, the private constructor only ever receives non-null views, and each public field keeps
 * that view for the life of the binding.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class FragmentFriendsBinding implements ViewBinding {
  /**
   * Exposed through getRoot with the narrower LinearLayout type, so callers need no cast. It comes
   * from the cast in bind, which throws ClassCastException if the layout's root is not a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAddCompanion;

  @NonNull
  public final TextView btnAddFriendTop;

  @NonNull
  public final LinearLayout btnBlacklist;

  @NonNull
  public final ImageView btnBlacklistTop;

  @NonNull
  public final LinearLayout btnGroupChat;

  @NonNull
  public final LinearLayout btnMessageRequests;

  @NonNull
  public final LinearLayout btnMyQrCode;

  @NonNull
  public final LinearLayout btnMyTeam;

  @NonNull
  public final LinearLayout btnNewFriendsEntry;

  @NonNull
  public final LinearLayout btnSelfChatEntry;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout friendEntryCard;

  @NonNull
  public final ImageView ivBackgroundLogo;

  @NonNull
  public final ImageView ivSelfAvatar;

  @NonNull
  public final LinearLayout letterIndexBar;

  @NonNull
  public final TextView messageRequestsBadgeCount;

  @NonNull
  public final TextView newFriendsBadgeCount;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RadioButton rbSortAiCompanion;

  @NonNull
  public final RadioButton rbSortAlphabetical;

  @NonNull
  public final RadioButton rbSortRecent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RadioGroup rgSortMode;

  @NonNull
  public final LinearLayout rowAddCompanion;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final LinearLayout shortcutsBar;

  @NonNull
  public final LinearLayout sortSwitcherBar;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvLetterHint;

  /**
   * Private, and reached only from the single return in bind. The order of its thirty-one
   * parameters must match that call argument for argument, because many neighbouring parameters
   * share a type. Swapping two LinearLayout arguments, for example, would compile but bind the
   * wrong views to the fields.
   */
  private FragmentFriendsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnAddCompanion, @NonNull TextView btnAddFriendTop,
      @NonNull LinearLayout btnBlacklist, @NonNull ImageView btnBlacklistTop,
      @NonNull LinearLayout btnGroupChat, @NonNull LinearLayout btnMessageRequests,
      @NonNull LinearLayout btnMyQrCode, @NonNull LinearLayout btnMyTeam,
      @NonNull LinearLayout btnNewFriendsEntry, @NonNull LinearLayout btnSelfChatEntry,
      @NonNull EditText etSearch, @NonNull LinearLayout friendEntryCard,
      @NonNull ImageView ivBackgroundLogo, @NonNull ImageView ivSelfAvatar,
      @NonNull LinearLayout letterIndexBar, @NonNull TextView messageRequestsBadgeCount,
      @NonNull TextView newFriendsBadgeCount, @NonNull ProgressBar progressBar,
      @NonNull RadioButton rbSortAiCompanion, @NonNull RadioButton rbSortAlphabetical,
      @NonNull RadioButton rbSortRecent, @NonNull RecyclerView recyclerView,
      @NonNull RadioGroup rgSortMode, @NonNull LinearLayout rowAddCompanion,
      @NonNull LinearLayout searchLayout, @NonNull LinearLayout shortcutsBar,
      @NonNull LinearLayout sortSwitcherBar, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvEmpty, @NonNull TextView tvLetterHint) {
    // The fields are final and set only here, so a binding always points at the same views. It
    // does not follow later changes to the tree.
    this.rootView = rootView;
    this.btnAddCompanion = btnAddCompanion;
    this.btnAddFriendTop = btnAddFriendTop;
    this.btnBlacklist = btnBlacklist;
    this.btnBlacklistTop = btnBlacklistTop;
    this.btnGroupChat = btnGroupChat;
    this.btnMessageRequests = btnMessageRequests;
    this.btnMyQrCode = btnMyQrCode;
    this.btnMyTeam = btnMyTeam;
    this.btnNewFriendsEntry = btnNewFriendsEntry;
    this.btnSelfChatEntry = btnSelfChatEntry;
    this.etSearch = etSearch;
    this.friendEntryCard = friendEntryCard;
    this.ivBackgroundLogo = ivBackgroundLogo;
    this.ivSelfAvatar = ivSelfAvatar;
    this.letterIndexBar = letterIndexBar;
    this.messageRequestsBadgeCount = messageRequestsBadgeCount;
    this.newFriendsBadgeCount = newFriendsBadgeCount;
    this.progressBar = progressBar;
    this.rbSortAiCompanion = rbSortAiCompanion;
    this.rbSortAlphabetical = rbSortAlphabetical;
    this.rbSortRecent = rbSortRecent;
    this.recyclerView = recyclerView;
    this.rgSortMode = rgSortMode;
    this.rowAddCompanion = rowAddCompanion;
    this.searchLayout = searchLayout;
    this.shortcutsBar = shortcutsBar;
    this.sortSwitcherBar = sortSwitcherBar;
    this.swipeRefresh = swipeRefresh;
    this.tvEmpty = tvEmpty;
    this.tvLetterHint = tvLetterHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no container layout params and is not attached
    // anywhere. The caller must add it itself, for example by returning it from the fragment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false. The parent, when given, only lets the inflater build
    // fitting layout params for the root.
    View root = inflater.inflate(R.layout.fragment_friends, parent, false);
    // Attaching by hand keeps the returned root the inflated LinearLayout itself. With
    // attachToParent true, parent must be non-null, or addView cannot be called.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFriendsBinding bind(@NonNull View rootView) {
    // On a missing view, the block is left with id set to that view's ID.
    int id;
    // The labelled block acts as a single exit for every failure. Each step writes its ID into id
    // before searching, so when a break leaves the block, id still names the view that was not
    // found, and the code after the block turns it into the error.
    missingId: {
      // findChildViewById searches beneath rootView for the ID. Because the method is generic,
      // assigning the result to a typed local adds a cast. A view found with the right ID but of
      // another type throws ClassCastException at that assignment instead of reaching the
      // missing-view error.
      id = R.id.btnAddCompanion;
      TextView btnAddCompanion = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCompanion == null) {
        break missingId;
      }

      id = R.id.btnAddFriendTop;
      TextView btnAddFriendTop = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFriendTop == null) {
        break missingId;
      }

      id = R.id.btnBlacklist;
      LinearLayout btnBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (btnBlacklist == null) {
        break missingId;
      }

      // The field types differ even among similar names: btnBlacklistTop is an ImageView while
      // btnBlacklist is a LinearLayout. The layout must declare each ID with exactly the type
      // shown, or the cast on that line fails.
      id = R.id.btnBlacklistTop;
      ImageView btnBlacklistTop = ViewBindings.findChildViewById(rootView, id);
      if (btnBlacklistTop == null) {
        break missingId;
      }

      id = R.id.btnGroupChat;
      LinearLayout btnGroupChat = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupChat == null) {
        break missingId;
      }

      id = R.id.btnMessageRequests;
      LinearLayout btnMessageRequests = ViewBindings.findChildViewById(rootView, id);
      if (btnMessageRequests == null) {
        break missingId;
      }

      id = R.id.btnMyQrCode;
      LinearLayout btnMyQrCode = ViewBindings.findChildViewById(rootView, id);
      if (btnMyQrCode == null) {
        break missingId;
      }

      id = R.id.btnMyTeam;
      LinearLayout btnMyTeam = ViewBindings.findChildViewById(rootView, id);
      if (btnMyTeam == null) {
        break missingId;
      }

      id = R.id.btnNewFriendsEntry;
      LinearLayout btnNewFriendsEntry = ViewBindings.findChildViewById(rootView, id);
      if (btnNewFriendsEntry == null) {
        break missingId;
      }

      id = R.id.btnSelfChatEntry;
      LinearLayout btnSelfChatEntry = ViewBindings.findChildViewById(rootView, id);
      if (btnSelfChatEntry == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.friendEntryCard;
      LinearLayout friendEntryCard = ViewBindings.findChildViewById(rootView, id);
      if (friendEntryCard == null) {
        break missingId;
      }

      id = R.id.ivBackgroundLogo;
      ImageView ivBackgroundLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBackgroundLogo == null) {
        break missingId;
      }

      id = R.id.ivSelfAvatar;
      ImageView ivSelfAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivSelfAvatar == null) {
        break missingId;
      }

      id = R.id.letterIndexBar;
      LinearLayout letterIndexBar = ViewBindings.findChildViewById(rootView, id);
      if (letterIndexBar == null) {
        break missingId;
      }

      // The two badge counters are TextView fields. Their content is set by whatever code uses
      // this binding, not by bind.
      id = R.id.messageRequestsBadgeCount;
      TextView messageRequestsBadgeCount = ViewBindings.findChildViewById(rootView, id);
      if (messageRequestsBadgeCount == null) {
        break missingId;
      }

      id = R.id.newFriendsBadgeCount;
      TextView newFriendsBadgeCount = ViewBindings.findChildViewById(rootView, id);
      if (newFriendsBadgeCount == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The three sort buttons and their group, rgSortMode, are looked up separately, so each must
      // carry its own ID in the layout.
      id = R.id.rbSortAiCompanion;
      RadioButton rbSortAiCompanion = ViewBindings.findChildViewById(rootView, id);
      if (rbSortAiCompanion == null) {
        break missingId;
      }

      id = R.id.rbSortAlphabetical;
      RadioButton rbSortAlphabetical = ViewBindings.findChildViewById(rootView, id);
      if (rbSortAlphabetical == null) {
        break missingId;
      }

      id = R.id.rbSortRecent;
      RadioButton rbSortRecent = ViewBindings.findChildViewById(rootView, id);
      if (rbSortRecent == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rgSortMode;
      RadioGroup rgSortMode = ViewBindings.findChildViewById(rootView, id);
      if (rgSortMode == null) {
        break missingId;
      }

      id = R.id.rowAddCompanion;
      LinearLayout rowAddCompanion = ViewBindings.findChildViewById(rootView, id);
      if (rowAddCompanion == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.shortcutsBar;
      LinearLayout shortcutsBar = ViewBindings.findChildViewById(rootView, id);
      if (shortcutsBar == null) {
        break missingId;
      }

      id = R.id.sortSwitcherBar;
      LinearLayout sortSwitcherBar = ViewBindings.findChildViewById(rootView, id);
      if (sortSwitcherBar == null) {
        break missingId;
      }

      // Order matters only for the error message. If both swipeRefresh and tvEmpty were missing,
      // the break would happen here with id set to R.id.swipeRefresh, and tvEmpty would never be
      // checked.
      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvLetterHint;
      TextView tvLetterHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLetterHint == null) {
        break missingId;
      }

      // Reached only when all thirty locals are non-null. The cast of rootView to LinearLayout
      // happens last, so a wrong root type is reported only after every child has been found.
      return new FragmentFriendsBinding((LinearLayout) rootView, btnAddCompanion, btnAddFriendTop,
          btnBlacklist, btnBlacklistTop, btnGroupChat, btnMessageRequests, btnMyQrCode, btnMyTeam,
          btnNewFriendsEntry, btnSelfChatEntry, etSearch, friendEntryCard, ivBackgroundLogo,
          ivSelfAvatar, letterIndexBar, messageRequestsBadgeCount, newFriendsBadgeCount, progressBar,
          rbSortAiCompanion, rbSortAlphabetical, rbSortRecent, recyclerView, rgSortMode,
          rowAddCompanion, searchLayout, shortcutsBar, sortSwitcherBar, swipeRefresh, tvEmpty,
          tvLetterHint);
    }
    // getResourceName gives the package:type/entry form of the ID held in id. For example, a
    // missing letter index bar produces a message ending in id/letterIndexBar, which matches the
    // ID's name in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
