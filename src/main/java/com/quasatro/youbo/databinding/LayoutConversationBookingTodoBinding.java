/*
 * Wraps the booking to-do layout, a FrameLayout root holding a close ImageButton, two FrameLayout
 * cards and two TextView counters, in one object with typed, non-null fields. Callers use inflate
 * to build the view tree, or call bind on a tree they already have. Both end in bind, which looks
 * up each child by id and either returns a filled instance or throws, naming the first id it could
 * not find.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class LayoutConversationBookingTodoBinding implements ViewBinding {
    /**
     * The layout's top view. It is reachable only through getRoot, and bind fills it by casting
     * the view it was given.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton btnCloseBookingTodo;

    @NonNull
    public final FrameLayout cardTodayBookingTodo;

    @NonNull
    public final FrameLayout cardUpcomingBookingTodo;

    @NonNull
    public final TextView tvTodayBookingCount;

    @NonNull
    public final TextView tvUpcomingBookingCount;

    /**
     * Private, so every instance comes from bind, which has already checked each view for null.
     */
    private LayoutConversationBookingTodoBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageButton btnCloseBookingTodo,
            @NonNull FrameLayout cardTodayBookingTodo,
            @NonNull FrameLayout cardUpcomingBookingTodo,
            @NonNull TextView tvTodayBookingCount,
            @NonNull TextView tvUpcomingBookingCount
    ) {
        this.rootView = rootView;
        this.btnCloseBookingTodo = btnCloseBookingTodo;
        this.cardTodayBookingTodo = cardTodayBookingTodo;
        this.cardUpcomingBookingTodo = cardUpcomingBookingTodo;
        this.tvTodayBookingCount = tvTodayBookingCount;
        this.tvUpcomingBookingCount = tvUpcomingBookingCount;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutConversationBookingTodoBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_* attributes are not resolved against any container,
        // and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutConversationBookingTodoBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Always passes false to the inflater and attaches by hand below. The parent is still
        // passed so the root gets layout params suited to it. When attachToParent is true, parent
        // must be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_conversation_booking_todo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutConversationBookingTodoBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before searching, so breaking out of this labeled block leaves
        // id set to the first missing view, in field order. For example, if only
        // cardUpcomingBookingTodo is absent, the first two lookups succeed and the message names
        // that id.
        missingId: {
            id = R.id.btnCloseBookingTodo;
            ImageButton btnCloseBookingTodo = ViewBindings.findChildViewById(rootView, id);
            if (btnCloseBookingTodo == null) {
                break missingId;
            }

            id = R.id.cardTodayBookingTodo;
            FrameLayout cardTodayBookingTodo = ViewBindings.findChildViewById(rootView, id);
            if (cardTodayBookingTodo == null) {
                break missingId;
            }

            id = R.id.cardUpcomingBookingTodo;
            FrameLayout cardUpcomingBookingTodo = ViewBindings.findChildViewById(rootView, id);
            if (cardUpcomingBookingTodo == null) {
                break missingId;
            }

            id = R.id.tvTodayBookingCount;
            TextView tvTodayBookingCount = ViewBindings.findChildViewById(rootView, id);
            if (tvTodayBookingCount == null) {
                break missingId;
            }

            id = R.id.tvUpcomingBookingCount;
            TextView tvUpcomingBookingCount = ViewBindings.findChildViewById(rootView, id);
            if (tvUpcomingBookingCount == null) {
                break missingId;
            }

            // The cast runs only after every lookup succeeds, so a root that is not a FrameLayout
            // fails with ClassCastException rather than the missing-view message.
            return new LayoutConversationBookingTodoBinding(
                    (FrameLayout) rootView,
                    btnCloseBookingTodo,
                    cardTodayBookingTodo,
                    cardUpcomingBookingTodo,
                    tvTodayBookingCount,
                    tvUpcomingBookingCount
            );
        }
        // Reached only through a break. getResourceName turns the numeric id into its readable
        // resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
