/*
 * Holds typed references to the views of the sheet_pdf_preview layout so that callers do not have
 * to look each one up by id. Callers get an instance through inflate, which builds the view tree
 * and hands it to bind, or they call bind directly on a tree they already have. bind resolves each
 * required child by id. It either returns a binding with every field set or throws, naming the
 * first id it could not find. All fields are final and are set once in the private constructor, so
 * an instance keeps pointing at the same views for its whole life.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.quasatro.youbo.R;

public final class SheetPdfPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnPdfClose;

  @NonNull
  public final TextView btnPdfExternal;

  @NonNull
  public final ImageView btnPdfNext;

  @NonNull
  public final ImageView btnPdfPrev;

  @NonNull
  public final TextView btnPdfRetry;

  @NonNull
  public final ImageView btnPdfShare;

  @NonNull
  public final FrameLayout flPdfContent;

  @NonNull
  public final ImageView ivPdfIcon;

  @NonNull
  public final LinearLayout llPdfError;

  @NonNull
  public final LinearLayout llPdfLoading;

  @NonNull
  public final LinearLayout llPdfPageBar;

  @NonNull
  public final ProgressBar pbPdf;

  /**
   * Not looked up by id. bind casts the root view itself into this field, so it is the same
   * LinearLayout that getRoot returns.
   */
  @NonNull
  public final LinearLayout rootPdfSheet;

  @NonNull
  public final TextView tvPdfError;

  @NonNull
  public final TextView tvPdfLoading;

  @NonNull
  public final TextView tvPdfMeta;

  @NonNull
  public final TextView tvPdfName;

  @NonNull
  public final TextView tvPdfPage;

  @NonNull
  public final ViewPager2 vpPdf;

  /**
   * Private, so bind is the only place an instance is made. Each argument has either passed bind's
   * null check or is the cast root.
   */
  private SheetPdfPreviewBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnPdfClose,
      @NonNull TextView btnPdfExternal, @NonNull ImageView btnPdfNext,
      @NonNull ImageView btnPdfPrev, @NonNull TextView btnPdfRetry,
      @NonNull ImageView btnPdfShare, @NonNull FrameLayout flPdfContent,
      @NonNull ImageView ivPdfIcon, @NonNull LinearLayout llPdfError,
      @NonNull LinearLayout llPdfLoading, @NonNull LinearLayout llPdfPageBar,
      @NonNull ProgressBar pbPdf, @NonNull LinearLayout rootPdfSheet, @NonNull TextView tvPdfError,
      @NonNull TextView tvPdfLoading, @NonNull TextView tvPdfMeta, @NonNull TextView tvPdfName,
      @NonNull TextView tvPdfPage, @NonNull ViewPager2 vpPdf) {
    this.rootView = rootView;
    this.btnPdfClose = btnPdfClose;
    this.btnPdfExternal = btnPdfExternal;
    this.btnPdfNext = btnPdfNext;
    this.btnPdfPrev = btnPdfPrev;
    this.btnPdfRetry = btnPdfRetry;
    this.btnPdfShare = btnPdfShare;
    this.flPdfContent = flPdfContent;
    this.ivPdfIcon = ivPdfIcon;
    this.llPdfError = llPdfError;
    this.llPdfLoading = llPdfLoading;
    this.llPdfPageBar = llPdfPageBar;
    this.pbPdf = pbPdf;
    this.rootPdfSheet = rootPdfSheet;
    this.tvPdfError = tvPdfError;
    this.tvPdfLoading = tvPdfLoading;
    this.tvPdfMeta = tvPdfMeta;
    this.tvPdfName = tvPdfName;
    this.tvPdfPage = tvPdfPage;
    this.vpPdf = vpPdf;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetPdfPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetPdfPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view. The attach is done separately below, so bind receives the layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.sheet_pdf_preview, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetPdfPreviewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it still names the missing view, and
    // the error message is built from it.
    int id;
    // Any failed lookup breaks out of this labelled block, skipping the constructor call and
    // falling through to the throw. Only a run in which every lookup succeeds reaches the return.
    missingId: {
      // Lookups run in field-name order, and the first one that fails is the one reported. For
      // example, if both tvPdfError and vpPdf are absent, the message names tvPdfError and vpPdf
      // is never checked.
      id = R.id.btnPdfClose;
      ImageView btnPdfClose = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfClose == null) {
        break missingId;
      }

      id = R.id.btnPdfExternal;
      TextView btnPdfExternal = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfExternal == null) {
        break missingId;
      }

      id = R.id.btnPdfNext;
      ImageView btnPdfNext = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfNext == null) {
        break missingId;
      }

      id = R.id.btnPdfPrev;
      ImageView btnPdfPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfPrev == null) {
        break missingId;
      }

      id = R.id.btnPdfRetry;
      TextView btnPdfRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfRetry == null) {
        break missingId;
      }

      id = R.id.btnPdfShare;
      ImageView btnPdfShare = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfShare == null) {
        break missingId;
      }

      id = R.id.flPdfContent;
      FrameLayout flPdfContent = ViewBindings.findChildViewById(rootView, id);
      if (flPdfContent == null) {
        break missingId;
      }

      id = R.id.ivPdfIcon;
      ImageView ivPdfIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPdfIcon == null) {
        break missingId;
      }

      id = R.id.llPdfError;
      LinearLayout llPdfError = ViewBindings.findChildViewById(rootView, id);
      if (llPdfError == null) {
        break missingId;
      }

      id = R.id.llPdfLoading;
      LinearLayout llPdfLoading = ViewBindings.findChildViewById(rootView, id);
      if (llPdfLoading == null) {
        break missingId;
      }

      id = R.id.llPdfPageBar;
      LinearLayout llPdfPageBar = ViewBindings.findChildViewById(rootView, id);
      if (llPdfPageBar == null) {
        break missingId;
      }

      id = R.id.pbPdf;
      ProgressBar pbPdf = ViewBindings.findChildViewById(rootView, id);
      if (pbPdf == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a LinearLayout. It runs
      // after the pbPdf lookup, so a missing earlier view is reported before a wrong root type.
      LinearLayout rootPdfSheet = (LinearLayout) rootView;

      id = R.id.tvPdfError;
      TextView tvPdfError = ViewBindings.findChildViewById(rootView, id);
      if (tvPdfError == null) {
        break missingId;
      }

      id = R.id.tvPdfLoading;
      TextView tvPdfLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvPdfLoading == null) {
        break missingId;
      }

      id = R.id.tvPdfMeta;
      TextView tvPdfMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvPdfMeta == null) {
        break missingId;
      }

      id = R.id.tvPdfName;
      TextView tvPdfName = ViewBindings.findChildViewById(rootView, id);
      if (tvPdfName == null) {
        break missingId;
      }

      id = R.id.tvPdfPage;
      TextView tvPdfPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPdfPage == null) {
        break missingId;
      }

      id = R.id.vpPdf;
      ViewPager2 vpPdf = ViewBindings.findChildViewById(rootView, id);
      if (vpPdf == null) {
        break missingId;
      }

      return new SheetPdfPreviewBinding((LinearLayout) rootView, btnPdfClose, btnPdfExternal,
          btnPdfNext, btnPdfPrev, btnPdfRetry, btnPdfShare, flPdfContent, ivPdfIcon, llPdfError,
          llPdfLoading, llPdfPageBar, pbPdf, rootPdfSheet, tvPdfError, tvPdfLoading, tvPdfMeta,
          tvPdfName, tvPdfPage, vpPdf);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means a caller gets either a complete binding or an
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
