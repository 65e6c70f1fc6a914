/*
 * Binds the explore quick-entries layout, whose LinearLayout root holds eight LinearLayout
 * children: six cards plus a bottom row and a right column, all kept as typed fields. The inflate
 * overloads build the view tree and pass it to bind. bind looks up each child by id in field order
 * and stops at the first one absent from the tree, throwing with that id's name. When all are
 * found, it returns one instance that holds every reference for the life of the tree.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class LayoutConversationExploreQuickEntriesBinding implements ViewBinding {
    /**
     * Top of the inflated tree, exposed through getRoot. It is not one of the eight looked-up
     * children.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout bottomRow;

    @NonNull
    public final LinearLayout cardCompanion;

    @NonNull
    public final LinearLayout cardFriendWall;

    @NonNull
    public final LinearLayout cardLuckyStar;

    @NonNull
    public final LinearLayout cardNearby;

    @NonNull
    public final LinearLayout cardSquare;

    @NonNull
    public final LinearLayout cardVideoChat;

    @NonNull
    public final LinearLayout rightColumn;

    private LayoutConversationExploreQuickEntriesBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout bottomRow,
            @NonNull LinearLayout cardCompanion,
            @NonNull LinearLayout cardFriendWall,
            @NonNull LinearLayout cardLuckyStar,
            @NonNull LinearLayout cardNearby,
            @NonNull LinearLayout cardSquare,
            @NonNull LinearLayout cardVideoChat,
            @NonNull LinearLayout rightColumn
    ) {
        this.rootView = rootView;
        this.bottomRow = bottomRow;
        this.cardCompanion = cardCompanion;
        this.cardFriendWall = cardFriendWall;
        this.cardLuckyStar = cardLuckyStar;
        this.cardNearby = cardNearby;
        this.cardSquare = cardSquare;
        this.cardVideoChat = cardVideoChat;
        this.rightColumn = rightColumn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutConversationExploreQuickEntriesBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form: no parent, no attachment, so the root's layout_* attributes are not
        // applied against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutConversationExploreQuickEntriesBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passes the parent only so layout params can be built for it, and never lets the inflater
        // attach. When attachToParent is true, the view is added after inflation; a null parent
        // then throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_conversation_explore_quick_entries, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutConversationExploreQuickEntriesBinding bind(@NonNull View rootView) {
        int id;
        // Eight lookups run in order, and each sets id first, so a break exits with id naming the
        // culprit. For example, if cardLuckyStar is missing, bottomRow, cardCompanion and
        // cardFriendWall are found, and cardNearby through rightColumn are never searched.
        missingId: {
            id = R.id.bottomRow;
            LinearLayout bottomRow = ViewBindings.findChildViewById(rootView, id);
            if (bottomRow == null) {
                break missingId;
            }

            id = R.id.cardCompanion;
            LinearLayout cardCompanion = ViewBindings.findChildViewById(rootView, id);
            if (cardCompanion == null) {
                break missingId;
            }

            id = R.id.cardFriendWall;
            LinearLayout cardFriendWall = ViewBindings.findChildViewById(rootView, id);
            if (cardFriendWall == null) {
                break missingId;
            }

            id = R.id.cardLuckyStar;
            LinearLayout cardLuckyStar = ViewBindings.findChildViewById(rootView, id);
            if (cardLuckyStar == null) {
                break missingId;
            }

            id = R.id.cardNearby;
            LinearLayout cardNearby = ViewBindings.findChildViewById(rootView, id);
            if (cardNearby == null) {
                break missingId;
            }

            id = R.id.cardSquare;
            LinearLayout cardSquare = ViewBindings.findChildViewById(rootView, id);
            if (cardSquare == null) {
                break missingId;
            }

            id = R.id.cardVideoChat;
            LinearLayout cardVideoChat = ViewBindings.findChildViewById(rootView, id);
            if (cardVideoChat == null) {
                break missingId;
            }

            id = R.id.rightColumn;
            LinearLayout rightColumn = ViewBindings.findChildViewById(rootView, id);
            if (rightColumn == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeed. The root cast comes after the checks,
            // so a root that is not a LinearLayout fails with ClassCastException, not the
            // missing-view message.
            return new LayoutConversationExploreQuickEntriesBinding(
                    (LinearLayout) rootView,
                    bottomRow,
                    cardCompanion,
                    cardFriendWall,
                    cardLuckyStar,
                    cardNearby,
                    cardSquare,
                    cardVideoChat,
                    rightColumn
            );
        }
        // Only a break from the block reaches this line. getResourceName turns the stored id into
        // its readable resource name for the exception text.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
