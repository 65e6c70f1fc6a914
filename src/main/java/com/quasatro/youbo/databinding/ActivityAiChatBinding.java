/*
 * Holds typed references to the views of the activity_ai_chat layout so callers reach them without
 * searching by id. Callers either inflate the layout through one of the inflate overloads, which
 * pass the new view tree to bind, or hand an existing tree straight to bind. bind looks up sixteen
 * child views in alphabetical order and builds the object only when every one is present.
 * Otherwise it throws, naming the first id it could not find. The fields are final and set once,
 * so an instance stays tied to the tree it was built from.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityAiChatBinding implements ViewBinding {
  /**
   * The layout's top view, kept private and exposed only through getRoot; bind casts the passed
   * root to ConstraintLayout before it gets here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout aiComposer;

  @NonNull
  public final TextView aiDisclaimer;

  @NonNull
  public final RelativeLayout aiHeader;

  @NonNull
  public final FrameLayout aiMessageArea;

  @NonNull
  public final ImageView btnAiScrollBottom;

  @NonNull
  public final TextView btnAiSend;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final ImageView btnNetworkToggle;

  @NonNull
  public final ImageView btnTtsToggle;

  @NonNull
  public final EditText etAiPrompt;

  @NonNull
  public final LinearLayout headerCenter;

  @NonNull
  public final ImageView ivHeaderAvatar;

  @NonNull
  public final RecyclerView rvAiChatMessages;

  @NonNull
  public final TextView tvHeaderCaption;

  @NonNull
  public final TextView tvHeaderSubtitle;

  /**
   * Private, so bind is the only way to get an instance; every argument has already passed its
   * null check there.
   */
  private ActivityAiChatBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout aiComposer,
      @NonNull TextView aiDisclaimer, @NonNull RelativeLayout aiHeader,
      @NonNull FrameLayout aiMessageArea, @NonNull ImageView btnAiScrollBottom,
      @NonNull TextView btnAiSend, @NonNull ImageView btnBack, @NonNull ImageView btnMore,
      @NonNull ImageView btnNetworkToggle, @NonNull ImageView btnTtsToggle,
      @NonNull EditText etAiPrompt, @NonNull LinearLayout headerCenter,
      @NonNull ImageView ivHeaderAvatar, @NonNull RecyclerView rvAiChatMessages,
      @NonNull TextView tvHeaderCaption, @NonNull TextView tvHeaderSubtitle) {
    this.rootView = rootView;
    this.aiComposer = aiComposer;
    this.aiDisclaimer = aiDisclaimer;
    this.aiHeader = aiHeader;
    this.aiMessageArea = aiMessageArea;
    this.btnAiScrollBottom = btnAiScrollBottom;
    this.btnAiSend = btnAiSend;
    this.btnBack = btnBack;
    this.btnMore = btnMore;
    this.btnNetworkToggle = btnNetworkToggle;
    this.btnTtsToggle = btnTtsToggle;
    this.etAiPrompt = etAiPrompt;
    this.headerCenter = headerCenter;
    this.ivHeaderAvatar = ivHeaderAvatar;
    this.rvAiChatMessages = rvAiChatMessages;
    this.tvHeaderCaption = tvHeaderCaption;
    this.tvHeaderSubtitle = tvHeaderSubtitle;
  }

  /**
   * Returns the exact view tree bind was given, the one that contains every child view the public
   * fields point at.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is left
   * detached.
   */
  @NonNull
  public static ActivityAiChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always off during inflation, and the parent only supplies layout parameters;
    // attaching happens below, so passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_ai_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs the same checks as a direct bind call, so a layout lacking any required id fails at
    // inflate time.
    return bind(root);
  }

  @NonNull
  public static ActivityAiChatBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Breaking out of this labeled block skips the constructor and lands on the error path, with
    // id still holding the id that failed.
    missingId: {
      // Lookups run in this fixed order, so if both aiComposer and aiDisclaimer were absent, the
      // block stops at aiComposer and only that name is reported.
      id = R.id.aiComposer;
      LinearLayout aiComposer = ViewBindings.findChildViewById(rootView, id);
      if (aiComposer == null) {
        break missingId;
      }

      id = R.id.aiDisclaimer;
      TextView aiDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (aiDisclaimer == null) {
        break missingId;
      }

      id = R.id.aiHeader;
      RelativeLayout aiHeader = ViewBindings.findChildViewById(rootView, id);
      if (aiHeader == null) {
        break missingId;
      }

      id = R.id.aiMessageArea;
      FrameLayout aiMessageArea = ViewBindings.findChildViewById(rootView, id);
      if (aiMessageArea == null) {
        break missingId;
      }

      id = R.id.btnAiScrollBottom;
      ImageView btnAiScrollBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnAiScrollBottom == null) {
        break missingId;
      }

      id = R.id.btnAiSend;
      TextView btnAiSend = ViewBindings.findChildViewById(rootView, id);
      if (btnAiSend == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnMore;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btnNetworkToggle;
      ImageView btnNetworkToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnNetworkToggle == null) {
        break missingId;
      }

      id = R.id.btnTtsToggle;
      ImageView btnTtsToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnTtsToggle == null) {
        break missingId;
      }

      id = R.id.etAiPrompt;
      EditText etAiPrompt = ViewBindings.findChildViewById(rootView, id);
      if (etAiPrompt == null) {
        break missingId;
      }

      id = R.id.headerCenter;
      LinearLayout headerCenter = ViewBindings.findChildViewById(rootView, id);
      if (headerCenter == null) {
        break missingId;
      }

      id = R.id.ivHeaderAvatar;
      ImageView ivHeaderAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderAvatar == null) {
        break missingId;
      }

      id = R.id.rvAiChatMessages;
      RecyclerView rvAiChatMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvAiChatMessages == null) {
        break missingId;
      }

      id = R.id.tvHeaderCaption;
      TextView tvHeaderCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderCaption == null) {
        break missingId;
      }

      id = R.id.tvHeaderSubtitle;
      TextView tvHeaderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderSubtitle == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the cast throws ClassCastException if the
      // root is some other view type.
      return new ActivityAiChatBinding((ConstraintLayout) rootView, aiComposer, aiDisclaimer,
          aiHeader, aiMessageArea, btnAiScrollBottom, btnAiSend, btnBack, btnMore,
          btnNetworkToggle, btnTtsToggle, etAiPrompt, headerCenter, ivHeaderAvatar, rvAiChatMessages,
          tvHeaderCaption, tvHeaderSubtitle);
    }
    // Turns the numeric id into its full resource name, in the package:id/entry form, so a missing
    // etAiPrompt is reported by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never hold a binding with an absent field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
