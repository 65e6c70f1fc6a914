/*
 * Binds the activity_conversation_media layout, rooted in a LinearLayout, to four public final
 * fields: a back image, a RecyclerView, a RelativeLayout and a title text view. The inflate
 * overloads inflate the layout, attach it only on request, and pass the root to bind, which either
 * returns a full instance or throws naming the first missing id.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ✅ ViewBinding 类
 * 自动生成，用于访问 activity_conversation_media.xml 中的视图
 */
public final class ActivityConversationMediaBinding implements ViewBinding {
    /**
     * Private; returned by getRoot as a LinearLayout, matching the cast in bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RelativeLayout topBar;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private; only bind calls it, once all four views were found.
     */
    private ActivityConversationMediaBinding(@NonNull LinearLayout rootView,
                                            @NonNull ImageView btnBack,
                                            @NonNull RecyclerView recyclerView,
                                            @NonNull RelativeLayout topBar,
                                            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.recyclerView = recyclerView;
        this.topBar = topBar;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityConversationMediaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A non-null parent only supplies layout params. The inflater returns the layout root rather
     * than the parent, so bind gets the right view.
     */
    @NonNull
    public static ActivityConversationMediaBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        View root = inflater.inflate(com.quasatro.youbo.R.layout.activity_conversation_media, parent, false);
        // Precondition: attachToParent true with a null parent throws NullPointerException at
        // addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityConversationMediaBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block with its id set.
        int id;
        // Four lookups in this order; the first null stops the block and fixes which id is
        // reported.
        missingId: {
            id = com.quasatro.youbo.R.id.btnBack;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.topBar;
            RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new ActivityConversationMediaBinding((LinearLayout) rootView, btnBack, recyclerView,
                    topBar, tvTitle);
        }
        // Reached only through a break. For example, if btnBack and recyclerView resolve but
        // topBar is absent, id is R.id.topBar and its full resource name is appended to the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
