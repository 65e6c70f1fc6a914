/*
 * Wraps an inflated emoji_panel layout and keeps direct references to its tabs, tab indicator,
 * swipe arrows, emoji pager and custom emoji list. Both inflate overloads build the view tree and
 * pass its root to bind. bind looks up every required child by ID and only then creates an
 * instance through the private constructor, so every instance holds all seven views.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.quasatro.youbo.R;

public final class EmojiPanelBinding implements ViewBinding {
  /**
   * Private and returned through getRoot, which narrows the ViewBinding return type to
   * LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView customEmojiRecyclerView;

  @NonNull
  public final ViewPager2 emojiViewPager;

  @NonNull
  public final ImageView leftSwipeIndicator;

  @NonNull
  public final ImageView rightSwipeIndicator;

  @NonNull
  public final TextView tabBasicEmoji;

  @NonNull
  public final TextView tabCustomEmoji;

  @NonNull
  public final View tabIndicator;

  /**
   * Private so that bind is the only way to get an instance; bind finishes every lookup before
   * calling here, so no argument arrives null.
   */
  private EmojiPanelBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView customEmojiRecyclerView, @NonNull ViewPager2 emojiViewPager,
      @NonNull ImageView leftSwipeIndicator, @NonNull ImageView rightSwipeIndicator,
      @NonNull TextView tabBasicEmoji, @NonNull TextView tabCustomEmoji, @NonNull View tabIndicator) {
    this.rootView = rootView;
    this.customEmojiRecyclerView = customEmojiRecyclerView;
    this.emojiViewPager = emojiViewPager;
    this.leftSwipeIndicator = leftSwipeIndicator;
    this.rightSwipeIndicator = rightSwipeIndicator;
    this.tabBasicEmoji = tabBasicEmoji;
    this.tabCustomEmoji = tabCustomEmoji;
    this.tabIndicator = tabIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmojiPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded, so parent only supplies layout parameters and attaching is
    // done by the separate addView. Passing true with a null parent therefore fails at addView
    // after inflation has already run.
    View root = inflater.inflate(R.layout.emoji_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiPanelBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the failure message names the first missing view.
    int id;
    // Lookups run in alphabetical ID order and success returns from inside the block. Example: if
    // tabCustomEmoji and tabIndicator are both absent, the tabCustomEmoji break fires first, so
    // only that ID is reported.
    missingId: {
      id = R.id.customEmojiRecyclerView;
      RecyclerView customEmojiRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (customEmojiRecyclerView == null) {
        break missingId;
      }

      id = R.id.emojiViewPager;
      ViewPager2 emojiViewPager = ViewBindings.findChildViewById(rootView, id);
      if (emojiViewPager == null) {
        break missingId;
      }

      id = R.id.leftSwipeIndicator;
      ImageView leftSwipeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (leftSwipeIndicator == null) {
        break missingId;
      }

      id = R.id.rightSwipeIndicator;
      ImageView rightSwipeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rightSwipeIndicator == null) {
        break missingId;
      }

      id = R.id.tabBasicEmoji;
      TextView tabBasicEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tabBasicEmoji == null) {
        break missingId;
      }

      id = R.id.tabCustomEmoji;
      TextView tabCustomEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tabCustomEmoji == null) {
        break missingId;
      }

      id = R.id.tabIndicator;
      View tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      // This cast is the only check on the root's own type; a root that is not a LinearLayout
      // throws ClassCastException even after every child was found.
      return new EmojiPanelBinding((LinearLayout) rootView, customEmojiRecyclerView, emojiViewPager,
          leftSwipeIndicator, rightSwipeIndicator, tabBasicEmoji, tabCustomEmoji, tabIndicator);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
