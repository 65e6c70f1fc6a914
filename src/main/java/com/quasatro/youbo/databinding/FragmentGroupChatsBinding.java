/*
 * Holds typed references to the views of the fragment_group_chats layout so callers can reach them
 * without repeated lookups. Callers get an instance from inflate, which builds the layout and
 * hands its root to bind, or they call bind directly on a view tree already inflated. bind looks
 * up fifteen child views by id in a fixed order and either returns a binding with every field set
 * or throws. A returned binding therefore never has a null field, and its fields are final and
 * assigned once in the private constructor.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class FragmentGroupChatsBinding implements ViewBinding {
  /**
   * The root of the bound tree, exposed only through getRoot; it is the same object that was
   * passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnCreateGroup;

  @NonNull
  public final EditText etSearchGroup;

  @NonNull
  public final SwipeRefreshLayout groupSwipeRefresh;

  @NonNull
  public final LinearLayout groupTopBar;

  @NonNull
  public final RecyclerView rvGroups;

  @NonNull
  public final LinearLayout tabCreated;

  @NonNull
  public final LinearLayout tabJoined;

  @NonNull
  public final LinearLayout tabManaged;

  @NonNull
  public final TextView tvGroupEmpty;

  @NonNull
  public final TextView tvTabCreated;

  @NonNull
  public final TextView tvTabJoined;

  @NonNull
  public final TextView tvTabManaged;

  @NonNull
  public final View underlineCreated;

  @NonNull
  public final View underlineJoined;

  @NonNull
  public final View underlineManaged;

  /**
   * Private so that instances come only from bind, after every view has been found; it only stores
   * the references.
   */
  private FragmentGroupChatsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnCreateGroup, @NonNull EditText etSearchGroup,
      @NonNull SwipeRefreshLayout groupSwipeRefresh, @NonNull LinearLayout groupTopBar,
      @NonNull RecyclerView rvGroups, @NonNull LinearLayout tabCreated,
      @NonNull LinearLayout tabJoined, @NonNull LinearLayout tabManaged,
      @NonNull TextView tvGroupEmpty, @NonNull TextView tvTabCreated,
      @NonNull TextView tvTabJoined, @NonNull TextView tvTabManaged,
      @NonNull View underlineCreated, @NonNull View underlineJoined,
      @NonNull View underlineManaged) {
    this.rootView = rootView;
    this.btnCreateGroup = btnCreateGroup;
    this.etSearchGroup = etSearchGroup;
    this.groupSwipeRefresh = groupSwipeRefresh;
    this.groupTopBar = groupTopBar;
    this.rvGroups = rvGroups;
    this.tabCreated = tabCreated;
    this.tabJoined = tabJoined;
    this.tabManaged = tabManaged;
    this.tvGroupEmpty = tvGroupEmpty;
    this.tvTabCreated = tvTabCreated;
    this.tvTabJoined = tvTabJoined;
    this.tvTabManaged = tvTabManaged;
    this.underlineCreated = underlineCreated;
    this.underlineJoined = underlineJoined;
    this.underlineManaged = underlineManaged;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupChatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupChatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout parameters from it
    // while leaving attachment to the next step, so the returned view is the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_group_chats, parent, false);
    // Attaching by hand keeps root pointing at the layout itself, which bind needs both to search
    // its children and to cast it to LinearLayout.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupChatsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // Each lookup stores its id before searching, so when a search returns null the break leaves
    // id naming that view; reaching the return means all fifteen were found.
    missingId: {
      id = R.id.btnCreateGroup;
      // findChildViewById searches beneath rootView and returns null when no view has the id. Its
      // result is cast to the declared type on assignment, so a view of another class throws
      // ClassCastException here rather than being reported as missing.
      LinearLayout btnCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateGroup == null) {
        break missingId;
      }

      id = R.id.etSearchGroup;
      EditText etSearchGroup = ViewBindings.findChildViewById(rootView, id);
      if (etSearchGroup == null) {
        break missingId;
      }

      id = R.id.groupSwipeRefresh;
      SwipeRefreshLayout groupSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (groupSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.groupTopBar;
      LinearLayout groupTopBar = ViewBindings.findChildViewById(rootView, id);
      if (groupTopBar == null) {
        break missingId;
      }

      id = R.id.rvGroups;
      RecyclerView rvGroups = ViewBindings.findChildViewById(rootView, id);
      if (rvGroups == null) {
        break missingId;
      }

      id = R.id.tabCreated;
      LinearLayout tabCreated = ViewBindings.findChildViewById(rootView, id);
      if (tabCreated == null) {
        break missingId;
      }

      // For example, if the layout lacks tabJoined, the six lookups above succeed, id becomes
      // R.id.tabJoined, and the break skips every later lookup, so only that first missing view is
      // named.
      id = R.id.tabJoined;
      LinearLayout tabJoined = ViewBindings.findChildViewById(rootView, id);
      if (tabJoined == null) {
        break missingId;
      }

      id = R.id.tabManaged;
      LinearLayout tabManaged = ViewBindings.findChildViewById(rootView, id);
      if (tabManaged == null) {
        break missingId;
      }

      id = R.id.tvGroupEmpty;
      TextView tvGroupEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupEmpty == null) {
        break missingId;
      }

      id = R.id.tvTabCreated;
      TextView tvTabCreated = ViewBindings.findChildViewById(rootView, id);
      if (tvTabCreated == null) {
        break missingId;
      }

      id = R.id.tvTabJoined;
      TextView tvTabJoined = ViewBindings.findChildViewById(rootView, id);
      if (tvTabJoined == null) {
        break missingId;
      }

      id = R.id.tvTabManaged;
      TextView tvTabManaged = ViewBindings.findChildViewById(rootView, id);
      if (tvTabManaged == null) {
        break missingId;
      }

      id = R.id.underlineCreated;
      View underlineCreated = ViewBindings.findChildViewById(rootView, id);
      if (underlineCreated == null) {
        break missingId;
      }

      id = R.id.underlineJoined;
      View underlineJoined = ViewBindings.findChildViewById(rootView, id);
      if (underlineJoined == null) {
        break missingId;
      }

      id = R.id.underlineManaged;
      View underlineManaged = ViewBindings.findChildViewById(rootView, id);
      if (underlineManaged == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout; any other root type throws
      // ClassCastException even when every child was found.
      return new FragmentGroupChatsBinding((LinearLayout) rootView, btnCreateGroup, etSearchGroup,
          groupSwipeRefresh, groupTopBar, rvGroups, tabCreated, tabJoined, tabManaged, tvGroupEmpty,
          tvTabCreated, tvTabJoined, tvTabManaged, underlineCreated, underlineJoined,
          underlineManaged);
    }
    // Turns the last id tried into a name such as "com.quasatro.youbo:id/rvGroups". An id
    // unknown to these resources throws NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the readable resource name rather than the raw integer id, so the
    // failing view can be located in the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
