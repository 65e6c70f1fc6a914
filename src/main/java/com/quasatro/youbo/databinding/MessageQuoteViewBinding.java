/*
 * Wraps the message_quote_view layout with typed references to its seven views. inflate builds the
 * layout, and bind looks up each view by id in a fixed order. bind returns a binding only when all
 * seven are found; otherwise it throws with the resource name of the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

/**
 * Fields are final and non-null once constructed, since the private constructor is called only
 * after every lookup succeeds.
 */
public final class MessageQuoteViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton cancelQuoteButton;

  @NonNull
  public final ImageView quoteCardAvatar;

  @NonNull
  public final TextView quoteContent;

  @NonNull
  public final ImageView quoteImagePreview;

  @NonNull
  public final TextView quoteSender;

  @NonNull
  public final ImageView quoteTypeIcon;

  @NonNull
  public final ImageView quoteVideoPlayButton;

  private MessageQuoteViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton cancelQuoteButton, @NonNull ImageView quoteCardAvatar,
      @NonNull TextView quoteContent, @NonNull ImageView quoteImagePreview,
      @NonNull TextView quoteSender, @NonNull ImageView quoteTypeIcon,
      @NonNull ImageView quoteVideoPlayButton) {
    this.rootView = rootView;
    this.cancelQuoteButton = cancelQuoteButton;
    this.quoteCardAvatar = quoteCardAvatar;
    this.quoteContent = quoteContent;
    this.quoteImagePreview = quoteImagePreview;
    this.quoteSender = quoteSender;
    this.quoteTypeIcon = quoteTypeIcon;
    this.quoteVideoPlayButton = quoteVideoPlayButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageQuoteViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageQuoteViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here. Attaching happens on the next line and needs a
    // non-null parent when attachToParent is true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.message_quote_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageQuoteViewBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Some ids in this layout are snake_case while the fields are camelCase. The error message
      // uses the resource name, so a missing cancel button is reported as cancel_quote_button, not
      // cancelQuoteButton.
      id = R.id.cancel_quote_button;
      ImageButton cancelQuoteButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelQuoteButton == null) {
        break missingId;
      }

      id = R.id.quoteCardAvatar;
      ImageView quoteCardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (quoteCardAvatar == null) {
        break missingId;
      }

      id = R.id.quote_content;
      TextView quoteContent = ViewBindings.findChildViewById(rootView, id);
      if (quoteContent == null) {
        break missingId;
      }

      id = R.id.quoteImagePreview;
      ImageView quoteImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (quoteImagePreview == null) {
        break missingId;
      }

      id = R.id.quote_sender;
      TextView quoteSender = ViewBindings.findChildViewById(rootView, id);
      if (quoteSender == null) {
        break missingId;
      }

      id = R.id.quoteTypeIcon;
      ImageView quoteTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (quoteTypeIcon == null) {
        break missingId;
      }

      id = R.id.quoteVideoPlayButton;
      ImageView quoteVideoPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (quoteVideoPlayButton == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root class throws
      // ClassCastException after all lookups have passed.
      return new MessageQuoteViewBinding((LinearLayout) rootView, cancelQuoteButton, quoteCardAvatar,
          quoteContent, quoteImagePreview, quoteSender, quoteTypeIcon, quoteVideoPlayButton);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
