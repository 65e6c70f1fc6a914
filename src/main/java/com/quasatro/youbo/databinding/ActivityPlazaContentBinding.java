/*
 * Wraps an inflated content-detail layout, rooted at a FrameLayout, in an object that keeps typed
 * references to twenty-four named children. Among them are a media3 PlayerView, a RecyclerView, a
 * ViewPager2, a FlexboxLayout, a NestedScrollView and an EditText. inflate creates the tree from
 * R.layout.activity_plaza_content and passes its root to bind. bind looks up every child by id,
 * stops at the first one that is absent and throws, and otherwise builds the instance through the
 * private constructor. Every field is final and non-null once construction finishes, so callers
 * can use them without null checks.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.flexbox.FlexboxLayout;
import com.quasatro.youbo.R;

public final class ActivityPlazaContentBinding implements ViewBinding {
    /**
     * Root of the bound tree as received by bind and cast to FrameLayout there; getRoot returns
     * this exact object.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnCommentSend;

    /**
     * btnContentBack and btnContentLike are ImageView, not TextView like the other btn fields.
     * bind's assignment casts enforce these exact types at lookup time.
     */
    @NonNull
    public final ImageView btnContentBack;

    @NonNull
    public final TextView btnContentFollow;

    @NonNull
    public final ImageView btnContentLike;

    @NonNull
    public final TextView btnContentRetry;

    @NonNull
    public final TextView btnContentShare;

    @NonNull
    public final EditText etComment;

    @NonNull
    public final FlexboxLayout flexContentTags;

    @NonNull
    public final ImageView ivContentAuthor;

    @NonNull
    public final LinearLayout llContentState;

    @NonNull
    public final ProgressBar pbContentLoading;

    /**
     * PlayerView comes from androidx.media3.ui. The binding only stores the reference and attaches
     * no player to it.
     */
    @NonNull
    public final PlayerView playerContent;

    @NonNull
    public final RecyclerView rvContentComments;

    @NonNull
    public final NestedScrollView scrollContent;

    @NonNull
    public final TextView tvContentAuthor;

    @NonNull
    public final TextView tvContentCommentCount;

    @NonNull
    public final TextView tvContentCommentsTitle;

    @NonNull
    public final TextView tvContentImageIndex;

    @NonNull
    public final TextView tvContentLike;

    @NonNull
    public final TextView tvContentMeta;

    @NonNull
    public final TextView tvContentNoComment;

    @NonNull
    public final TextView tvContentState;

    @NonNull
    public final TextView tvContentText;

    @NonNull
    public final ViewPager2 vpContentImages;

    /**
     * Takes the root first and then the children in the same alphabetical-by-id order used by bind
     * and by the field declarations. Since most parameters share the TextView type, swapping two
     * of them at the call site would still compile, so the argument order in bind must match this
     * list exactly.
     */
    private ActivityPlazaContentBinding(@NonNull FrameLayout rootView,
            @NonNull TextView btnCommentSend, @NonNull ImageView btnContentBack,
            @NonNull TextView btnContentFollow, @NonNull ImageView btnContentLike,
            @NonNull TextView btnContentRetry, @NonNull TextView btnContentShare,
            @NonNull EditText etComment, @NonNull FlexboxLayout flexContentTags,
            @NonNull ImageView ivContentAuthor, @NonNull LinearLayout llContentState,
            @NonNull ProgressBar pbContentLoading, @NonNull PlayerView playerContent,
            @NonNull RecyclerView rvContentComments, @NonNull NestedScrollView scrollContent,
            @NonNull TextView tvContentAuthor, @NonNull TextView tvContentCommentCount,
            @NonNull TextView tvContentCommentsTitle, @NonNull TextView tvContentImageIndex,
            @NonNull TextView tvContentLike, @NonNull TextView tvContentMeta,
            @NonNull TextView tvContentNoComment, @NonNull TextView tvContentState,
            @NonNull TextView tvContentText, @NonNull ViewPager2 vpContentImages) {
        this.rootView = rootView;
        this.btnCommentSend = btnCommentSend;
        this.btnContentBack = btnContentBack;
        this.btnContentFollow = btnContentFollow;
        this.btnContentLike = btnContentLike;
        this.btnContentRetry = btnContentRetry;
        this.btnContentShare = btnContentShare;
        this.etComment = etComment;
        this.flexContentTags = flexContentTags;
        this.ivContentAuthor = ivContentAuthor;
        this.llContentState = llContentState;
        this.pbContentLoading = pbContentLoading;
        this.playerContent = playerContent;
        this.rvContentComments = rvContentComments;
        this.scrollContent = scrollContent;
        this.tvContentAuthor = tvContentAuthor;
        this.tvContentCommentCount = tvContentCommentCount;
        this.tvContentCommentsTitle = tvContentCommentsTitle;
        this.tvContentImageIndex = tvContentImageIndex;
        this.tvContentLike = tvContentLike;
        this.tvContentMeta = tvContentMeta;
        this.tvContentNoComment = tvContentNoComment;
        this.tvContentState = tvContentState;
        this.tvContentText = tvContentText;
        this.vpContentImages = vpContentImages;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPlazaContentBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root gets no parent layout params and stays unattached until the
        // caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPlazaContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false lets the inflater build layout params for that
        // parent type while still returning the layout root. The manual addView that follows
        // throws if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.activity_plaza_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPlazaContentBinding bind(@NonNull View rootView) {
        // Updated before each lookup so that, on a break, it holds the id of the absent view. The
        // code after the block reads it to build the message.
        int id;
        // The block has one normal exit, the return at its end; each failed lookup breaks out of
        // it instead. With twenty-four lookups in sequence, the reported id is always the earliest
        // absent one in this order. For example, if both etComment and tvContentText are absent,
        // etComment is named.
        missingId: {
            id = R.id.btnCommentSend;
            TextView btnCommentSend = ViewBindings.findChildViewById(rootView, id);
            if (btnCommentSend == null) {
                break missingId;
            }

            id = R.id.btnContentBack;
            ImageView btnContentBack = ViewBindings.findChildViewById(rootView, id);
            if (btnContentBack == null) {
                break missingId;
            }

            id = R.id.btnContentFollow;
            TextView btnContentFollow = ViewBindings.findChildViewById(rootView, id);
            if (btnContentFollow == null) {
                break missingId;
            }

            id = R.id.btnContentLike;
            ImageView btnContentLike = ViewBindings.findChildViewById(rootView, id);
            if (btnContentLike == null) {
                break missingId;
            }

            id = R.id.btnContentRetry;
            TextView btnContentRetry = ViewBindings.findChildViewById(rootView, id);
            if (btnContentRetry == null) {
                break missingId;
            }

            id = R.id.btnContentShare;
            TextView btnContentShare = ViewBindings.findChildViewById(rootView, id);
            if (btnContentShare == null) {
                break missingId;
            }

            id = R.id.etComment;
            // Typed as EditText; findChildViewById's generic result is cast on assignment. A plain
            // TextView with this id would therefore throw ClassCastException rather than be
            // accepted.
            EditText etComment = ViewBindings.findChildViewById(rootView, id);
            if (etComment == null) {
                break missingId;
            }

            id = R.id.flexContentTags;
            FlexboxLayout flexContentTags = ViewBindings.findChildViewById(rootView, id);
            if (flexContentTags == null) {
                break missingId;
            }

            id = R.id.ivContentAuthor;
            ImageView ivContentAuthor = ViewBindings.findChildViewById(rootView, id);
            if (ivContentAuthor == null) {
                break missingId;
            }

            id = R.id.llContentState;
            LinearLayout llContentState = ViewBindings.findChildViewById(rootView, id);
            if (llContentState == null) {
                break missingId;
            }

            id = R.id.pbContentLoading;
            ProgressBar pbContentLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbContentLoading == null) {
                break missingId;
            }

            id = R.id.playerContent;
            PlayerView playerContent = ViewBindings.findChildViewById(rootView, id);
            if (playerContent == null) {
                break missingId;
            }

            id = R.id.rvContentComments;
            // Only the RecyclerView itself is captured; no adapter or layout manager is set here.
            RecyclerView rvContentComments = ViewBindings.findChildViewById(rootView, id);
            if (rvContentComments == null) {
                break missingId;
            }

            id = R.id.scrollContent;
            NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
            if (scrollContent == null) {
                break missingId;
            }

            id = R.id.tvContentAuthor;
            TextView tvContentAuthor = ViewBindings.findChildViewById(rootView, id);
            if (tvContentAuthor == null) {
                break missingId;
            }

            id = R.id.tvContentCommentCount;
            TextView tvContentCommentCount = ViewBindings.findChildViewById(rootView, id);
            if (tvContentCommentCount == null) {
                break missingId;
            }

            id = R.id.tvContentCommentsTitle;
            TextView tvContentCommentsTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvContentCommentsTitle == null) {
                break missingId;
            }

            id = R.id.tvContentImageIndex;
            TextView tvContentImageIndex = ViewBindings.findChildViewById(rootView, id);
            if (tvContentImageIndex == null) {
                break missingId;
            }

            id = R.id.tvContentLike;
            TextView tvContentLike = ViewBindings.findChildViewById(rootView, id);
            if (tvContentLike == null) {
                break missingId;
            }

            id = R.id.tvContentMeta;
            TextView tvContentMeta = ViewBindings.findChildViewById(rootView, id);
            if (tvContentMeta == null) {
                break missingId;
            }

            id = R.id.tvContentNoComment;
            TextView tvContentNoComment = ViewBindings.findChildViewById(rootView, id);
            if (tvContentNoComment == null) {
                break missingId;
            }

            id = R.id.tvContentState;
            TextView tvContentState = ViewBindings.findChildViewById(rootView, id);
            if (tvContentState == null) {
                break missingId;
            }

            id = R.id.tvContentText;
            TextView tvContentText = ViewBindings.findChildViewById(rootView, id);
            if (tvContentText == null) {
                break missingId;
            }

            id = R.id.vpContentImages;
            // Last lookup; once it passes, every reference in the constructor call below is known
            // to be non-null.
            ViewPager2 vpContentImages = ViewBindings.findChildViewById(rootView, id);
            if (vpContentImages == null) {
                break missingId;
            }

            // The cast assumes the layout root is a FrameLayout. Any other root class throws
            // ClassCastException even after all child lookups succeeded.
            return new ActivityPlazaContentBinding((FrameLayout) rootView, btnCommentSend,
                    btnContentBack, btnContentFollow, btnContentLike, btnContentRetry,
                    btnContentShare, etComment, flexContentTags, ivContentAuthor, llContentState,
                    pbContentLoading, playerContent, rvContentComments, scrollContent,
                    tvContentAuthor, tvContentCommentCount, tvContentCommentsTitle,
                    tvContentImageIndex, tvContentLike, tvContentMeta, tvContentNoComment,
                    tvContentState, tvContentText, vpContentImages);
        }
        // getResourceName maps the stored integer id to a readable name such as
        // package:id/vpContentImages, so the NullPointerException text identifies the absent view
        // directly.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
