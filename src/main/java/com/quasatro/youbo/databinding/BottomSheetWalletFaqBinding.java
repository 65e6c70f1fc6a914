/*
 * Binds the bottom_sheet_wallet_faq layout. inflate creates the tree and bind resolves a close
 * ImageView and two LinearLayout containers, dkBeanFaqContainer and starFaqContainer, storing them
 * with the root. The lookups stop at the first child that is missing.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class BottomSheetWalletFaqBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final LinearLayout dkBeanFaqContainer;

    @NonNull
    public final LinearLayout starFaqContainer;

    private BottomSheetWalletFaqBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView btnClose,
            @NonNull LinearLayout dkBeanFaqContainer,
            @NonNull LinearLayout starFaqContainer
    ) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.dkBeanFaqContainer = dkBeanFaqContainer;
        this.starFaqContainer = starFaqContainer;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetWalletFaqBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, so the root is neither given container layout
        // params nor attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetWalletFaqBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Attachment happens here by hand rather than in the inflater; a true attachToParent
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.bottom_sheet_wallet_faq, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetWalletFaqBinding bind(@NonNull View rootView) {
        int id;
        // Lookup order is btnClose, then dkBeanFaqContainer, then starFaqContainer. If only
        // starFaqContainer is missing, two lookups succeed and the message names starFaqContainer.
        id = R.id.btnClose;
        ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
        if (btnClose != null) {
            id = R.id.dkBeanFaqContainer;
            LinearLayout dkBeanFaqContainer = ViewBindings.findChildViewById(rootView, id);
            if (dkBeanFaqContainer != null) {
                id = R.id.starFaqContainer;
                LinearLayout starFaqContainer = ViewBindings.findChildViewById(rootView, id);
                if (starFaqContainer != null) {
                    // Casting rootView requires the layout root to be a LinearLayout.
                    return new BottomSheetWalletFaqBinding(
                            (LinearLayout) rootView,
                            btnClose,
                            dkBeanFaqContainer,
                            starFaqContainer
                    );
                }
            }
        }
        // The exception text resolves id to its resource name so the missing view can be
        // identified.
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id)
        );
    }
}
