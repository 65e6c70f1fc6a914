/*
 * Wraps the inflated activity_anchor_live_room layout in an object whose final fields hold its
 * child views, so callers reach each one without their own findViewById calls. Both inflate
 * overloads inflate the layout and then pass its root to bind. bind looks up each required id
 * beneath that root, casts the result to the field's declared type and passes all of them to the
 * private constructor. If any lookup yields null, bind stops there and throws with the resource
 * name of the missing id, so an instance exists only when every view was found. The root is held
 * twice: privately for getRoot and publicly as flParent.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zhangyf.gift.RewardLayout;

/**
 * Holds no state besides view references assigned once in the constructor. It neither listens to
 * nor modifies any view, so every behavior tied to these views lives in the code that receives the
 * binding.
 */
public final class ActivityAnchorLiveRoomBinding implements ViewBinding {
    /**
     * Private and reachable only through getRoot. It is the same object as the public flParent
     * field, so a change made through either reference shows through the other.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Looked up first in bind, so a view tree that lacks all of these ids reports
     * R.id.btnAnchorCollapse in the exception message and nothing later.
     */
    @NonNull
    public final TextView btnAnchorCollapse;

    /**
     * Declared as TextView. The element under this id may be a TextView subclass such as Button,
     * but any other view class fails the cast in bind.
     */
    @NonNull
    public final TextView btnAnchorGoodsCollapse;

    /**
     * Declared as FrameLayout rather than a button widget. Whatever sits under
     * R.id.btnAnchorPraise must be a FrameLayout or a subclass, or bind throws ClassCastException
     * at its assignment.
     */
    @NonNull
    public final FrameLayout btnAnchorPraise;

    @NonNull
    public final TextView btnAnchorSend;

    /**
     * Follows the same FrameLayout rule as btnAnchorPraise. btnPreviewClose, btnShare and btnShop
     * are typed FrameLayout as well, so the same constraint applies to their layout elements.
     */
    @NonNull
    public final FrameLayout btnMore;

    @NonNull
    public final TextView btnMsg;

    @NonNull
    public final FrameLayout btnPreviewClose;

    /**
     * A LinearLayout, as are btnPreviewGoods, btnPreviewMore and btnPreviewShare, while
     * btnPreviewClose is a FrameLayout. If an element's type changes in the layout, the matching
     * field type here must change too, or the cast in bind fails.
     */
    @NonNull
    public final LinearLayout btnPreviewFlip;

    @NonNull
    public final LinearLayout btnPreviewGoods;

    @NonNull
    public final LinearLayout btnPreviewMore;

    @NonNull
    public final LinearLayout btnPreviewShare;

    /**
     * An ImageView, like btnRoomMini. bind requires these and the preview controls to all be
     * present in the same view tree, whether or not any of them is visible at the time.
     */
    @NonNull
    public final ImageView btnRoomClose;

    @NonNull
    public final ImageView btnRoomMini;

    @NonNull
    public final FrameLayout btnShare;

    @NonNull
    public final FrameLayout btnShop;

    /**
     * bind needs this view present even while it is hidden, because visibility does not affect a
     * lookup by id.
     */
    @NonNull
    public final TextView btnStartLive;

    /**
     * Uses CardView from the androidx cardview library, so that dependency must stay available for
     * this class to compile and bind.
     */
    @NonNull
    public final CardView cardLiveGoods;

    /**
     * The only EditText in the binding. Reading or clearing its text is left to callers, because
     * this class only holds the reference.
     */
    @NonNull
    public final EditText etAnchorChat;

    /**
     * Not found by id: bind assigns the root view itself, so flParent and getRoot() always refer
     * to the same RelativeLayout.
     */
    @NonNull
    public final RelativeLayout flParent;

    @NonNull
    public final FrameLayout flPreviewCover;

    @NonNull
    public final FrameLayout flPusherTxCloud;

    @NonNull
    public final ImageView ivAnchorHead;

    /**
     * First of three image views whose suffixes 1 to 3 are shared with tvLiveGoodsPrice1–3,
     * tvLiveT1–3 and rlWindow1–3. Each is a separate field, not an array, so code that walks them
     * as a group must list them itself.
     */
    @NonNull
    public final ImageView ivLiveGoods1;

    @NonNull
    public final ImageView ivLiveGoods2;

    @NonNull
    public final ImageView ivLiveGoods3;

    /**
     * Distinct from tvLiveGoodsImage, which is a TextView despite its name. The two come from
     * different ids and are checked separately in bind.
     */
    @NonNull
    public final ImageView ivLiveGoodsImage;

    @NonNull
    public final ImageView ivPreviewCover;

    @NonNull
    public final ImageView ivPreviewEdit;

    @NonNull
    public final ImageView ivRedBag;

    /**
     * A RelativeLayout despite the ll prefix that most LinearLayout fields here carry. The layout
     * element under R.id.llAnchorName must be a RelativeLayout or a subclass.
     */
    @NonNull
    public final RelativeLayout llAnchorName;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final LinearLayout llCardActions;

    @NonNull
    public final LinearLayout llData;

    @NonNull
    public final LinearLayout llHelpList;

    @NonNull
    public final LinearLayout llInput;

    @NonNull
    public final LinearLayout llLikeTotal;

    @NonNull
    public final LinearLayout llMsgArea;

    @NonNull
    public final LinearLayout llPreviewInfoCard;

    /**
     * Typed FrameLayout, not LinearLayout, even with the ll prefix, and llRedBag just below is a
     * RelativeLayout. The prefix is no guide to the type the layout must use.
     */
    @NonNull
    public final FrameLayout llPreviewTop;

    @NonNull
    public final RelativeLayout llRedBag;

    @NonNull
    public final LinearLayout llRight;

    @NonNull
    public final LinearLayout llRoomInfo;

    @NonNull
    public final LinearLayout llShopWindow;

    @NonNull
    public final LinearLayout llStartArea;

    @NonNull
    public final LinearLayout llTop;

    /**
     * A RewardLayout from an imported package. The layout must declare that class or a subclass
     * under R.id.rewardLayout for the cast in bind to pass.
     */
    @NonNull
    public final RewardLayout rewardLayout;

    /**
     * One of three RelativeLayouts, each found by its own id. Nothing in this class groups them,
     * so removing any one from the layout makes bind throw, even if the other two remain.
     */
    @NonNull
    public final RelativeLayout rlWindow1;

    @NonNull
    public final RelativeLayout rlWindow2;

    @NonNull
    public final RelativeLayout rlWindow3;

    /**
     * Only the reference is held. This class sets no adapter or layout manager, and a RecyclerView
     * shows no items until a caller supplies both.
     */
    @NonNull
    public final RecyclerView rvAnchorChat;

    @NonNull
    public final TextView tvAnchorGoodsTab;

    @NonNull
    public final TextView tvAnchorName;

    @NonNull
    public final TextView tvChange;

    @NonNull
    public final TextView tvCloseShopWindow;

    @NonNull
    public final TextView tvCountdown;

    @NonNull
    public final TextView tvLikeTotal;

    @NonNull
    public final TextView tvLiveGoodsImage;

    @NonNull
    public final TextView tvLiveGoodsPrice;

    /**
     * Separate from tvLiveGoodsPrice, which has no suffix. Both ids must exist in the layout,
     * because each has its own required lookup.
     */
    @NonNull
    public final TextView tvLiveGoodsPrice1;

    @NonNull
    public final TextView tvLiveGoodsPrice2;

    @NonNull
    public final TextView tvLiveGoodsPrice3;

    /**
     * tvLiveT1 to tvLiveT3 are three independent TextViews found by three ids, not entries of a
     * list.
     */
    @NonNull
    public final TextView tvLiveT1;

    @NonNull
    public final TextView tvLiveT2;

    @NonNull
    public final TextView tvLiveT3;

    @NonNull
    public final TextView tvLiveTag;

    @NonNull
    public final TextView tvPlus;

    @NonNull
    public final TextView tvPreviewCate;

    @NonNull
    public final TextView tvPreviewChangeCover;

    @NonNull
    public final TextView tvPreviewGoodsBadge;

    @NonNull
    public final TextView tvPreviewRoomName;

    @NonNull
    public final TextView tvRedBagMoney;

    @NonNull
    public final TextView tvRedBagTime;

    @NonNull
    public final TextView tvRoomId;

    @NonNull
    public final TextView tvSendRedBag;

    @NonNull
    public final TextView tvShopBadge;

    @NonNull
    public final TextView tvSpecialMsg;

    @NonNull
    public final TextView tvStartHint;

    @NonNull
    public final TextView tvViewers;

    /**
     * Typed as plain View, so any view class under R.id.viewBottomMask passes the cast.
     * viewPreviewScrim and viewStatus are typed the same way and carry only the presence
     * requirement.
     */
    @NonNull
    public final View viewBottomMask;

    @NonNull
    public final View viewPreviewScrim;

    @NonNull
    public final View viewStatus;

    /**
     * A TXCloudVideoView from an imported SDK package. It is the last view bind looks up, so its
     * absence is reported only when every earlier id was found.
     */
    @NonNull
    public final TXCloudVideoView vvPreview;

    /**
     * Private, so instances come only from bind, which has already null-checked every argument.
     * The constructor copies references and does no lookup or validation. Argument order must
     * match the call in bind position by position. Because many parameters share a type, such as
     * the many TextViews, swapping two still compiles and silently binds the wrong views.
     */
    private ActivityAnchorLiveRoomBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView btnAnchorCollapse, @NonNull TextView btnAnchorGoodsCollapse,
            @NonNull FrameLayout btnAnchorPraise, @NonNull TextView btnAnchorSend,
            @NonNull FrameLayout btnMore, @NonNull TextView btnMsg,
            @NonNull FrameLayout btnPreviewClose, @NonNull LinearLayout btnPreviewFlip,
            @NonNull LinearLayout btnPreviewGoods, @NonNull LinearLayout btnPreviewMore,
            @NonNull LinearLayout btnPreviewShare, @NonNull ImageView btnRoomClose,
            @NonNull ImageView btnRoomMini, @NonNull FrameLayout btnShare,
            @NonNull FrameLayout btnShop, @NonNull TextView btnStartLive,
            @NonNull CardView cardLiveGoods, @NonNull EditText etAnchorChat,
            @NonNull RelativeLayout flParent, @NonNull FrameLayout flPreviewCover,
            @NonNull FrameLayout flPusherTxCloud, @NonNull ImageView ivAnchorHead,
            @NonNull ImageView ivLiveGoods1, @NonNull ImageView ivLiveGoods2,
            @NonNull ImageView ivLiveGoods3, @NonNull ImageView ivLiveGoodsImage,
            @NonNull ImageView ivPreviewCover, @NonNull ImageView ivPreviewEdit,
            @NonNull ImageView ivRedBag, @NonNull RelativeLayout llAnchorName,
            @NonNull LinearLayout llBottom, @NonNull LinearLayout llCardActions,
            @NonNull LinearLayout llData, @NonNull LinearLayout llHelpList,
            @NonNull LinearLayout llInput, @NonNull LinearLayout llLikeTotal,
            @NonNull LinearLayout llMsgArea, @NonNull LinearLayout llPreviewInfoCard,
            @NonNull FrameLayout llPreviewTop, @NonNull RelativeLayout llRedBag,
            @NonNull LinearLayout llRight, @NonNull LinearLayout llRoomInfo,
            @NonNull LinearLayout llShopWindow, @NonNull LinearLayout llStartArea,
            @NonNull LinearLayout llTop, @NonNull RewardLayout rewardLayout,
            @NonNull RelativeLayout rlWindow1, @NonNull RelativeLayout rlWindow2,
            @NonNull RelativeLayout rlWindow3, @NonNull RecyclerView rvAnchorChat,
            @NonNull TextView tvAnchorGoodsTab, @NonNull TextView tvAnchorName,
            @NonNull TextView tvChange, @NonNull TextView tvCloseShopWindow,
            @NonNull TextView tvCountdown, @NonNull TextView tvLikeTotal,
            @NonNull TextView tvLiveGoodsImage, @NonNull TextView tvLiveGoodsPrice,
            @NonNull TextView tvLiveGoodsPrice1, @NonNull TextView tvLiveGoodsPrice2,
            @NonNull TextView tvLiveGoodsPrice3, @NonNull TextView tvLiveT1,
            @NonNull TextView tvLiveT2, @NonNull TextView tvLiveT3, @NonNull TextView tvLiveTag,
            @NonNull TextView tvPlus, @NonNull TextView tvPreviewCate,
            @NonNull TextView tvPreviewChangeCover, @NonNull TextView tvPreviewGoodsBadge,
            @NonNull TextView tvPreviewRoomName, @NonNull TextView tvRedBagMoney,
            @NonNull TextView tvRedBagTime, @NonNull TextView tvRoomId,
            @NonNull TextView tvSendRedBag, @NonNull TextView tvShopBadge,
            @NonNull TextView tvSpecialMsg, @NonNull TextView tvStartHint,
            @NonNull TextView tvViewers, @NonNull View viewBottomMask,
            @NonNull View viewPreviewScrim, @NonNull View viewStatus,
            @NonNull TXCloudVideoView vvPreview) {
        this.rootView = rootView;
        this.btnAnchorCollapse = btnAnchorCollapse;
        this.btnAnchorGoodsCollapse = btnAnchorGoodsCollapse;
        this.btnAnchorPraise = btnAnchorPraise;
        this.btnAnchorSend = btnAnchorSend;
        this.btnMore = btnMore;
        this.btnMsg = btnMsg;
        this.btnPreviewClose = btnPreviewClose;
        this.btnPreviewFlip = btnPreviewFlip;
        this.btnPreviewGoods = btnPreviewGoods;
        this.btnPreviewMore = btnPreviewMore;
        this.btnPreviewShare = btnPreviewShare;
        this.btnRoomClose = btnRoomClose;
        this.btnRoomMini = btnRoomMini;
        this.btnShare = btnShare;
        this.btnShop = btnShop;
        this.btnStartLive = btnStartLive;
        this.cardLiveGoods = cardLiveGoods;
        this.etAnchorChat = etAnchorChat;
        this.flParent = flParent;
        this.flPreviewCover = flPreviewCover;
        this.flPusherTxCloud = flPusherTxCloud;
        this.ivAnchorHead = ivAnchorHead;
        this.ivLiveGoods1 = ivLiveGoods1;
        this.ivLiveGoods2 = ivLiveGoods2;
        this.ivLiveGoods3 = ivLiveGoods3;
        this.ivLiveGoodsImage = ivLiveGoodsImage;
        this.ivPreviewCover = ivPreviewCover;
        this.ivPreviewEdit = ivPreviewEdit;
        this.ivRedBag = ivRedBag;
        this.llAnchorName = llAnchorName;
        this.llBottom = llBottom;
        this.llCardActions = llCardActions;
        this.llData = llData;
        this.llHelpList = llHelpList;
        this.llInput = llInput;
        this.llLikeTotal = llLikeTotal;
        this.llMsgArea = llMsgArea;
        this.llPreviewInfoCard = llPreviewInfoCard;
        this.llPreviewTop = llPreviewTop;
        this.llRedBag = llRedBag;
        this.llRight = llRight;
        this.llRoomInfo = llRoomInfo;
        this.llShopWindow = llShopWindow;
        this.llStartArea = llStartArea;
        this.llTop = llTop;
        this.rewardLayout = rewardLayout;
        this.rlWindow1 = rlWindow1;
        this.rlWindow2 = rlWindow2;
        this.rlWindow3 = rlWindow3;
        this.rvAnchorChat = rvAnchorChat;
        this.tvAnchorGoodsTab = tvAnchorGoodsTab;
        this.tvAnchorName = tvAnchorName;
        this.tvChange = tvChange;
        this.tvCloseShopWindow = tvCloseShopWindow;
        this.tvCountdown = tvCountdown;
        this.tvLikeTotal = tvLikeTotal;
        this.tvLiveGoodsImage = tvLiveGoodsImage;
        this.tvLiveGoodsPrice = tvLiveGoodsPrice;
        this.tvLiveGoodsPrice1 = tvLiveGoodsPrice1;
        this.tvLiveGoodsPrice2 = tvLiveGoodsPrice2;
        this.tvLiveGoodsPrice3 = tvLiveGoodsPrice3;
        this.tvLiveT1 = tvLiveT1;
        this.tvLiveT2 = tvLiveT2;
        this.tvLiveT3 = tvLiveT3;
        this.tvLiveTag = tvLiveTag;
        this.tvPlus = tvPlus;
        this.tvPreviewCate = tvPreviewCate;
        this.tvPreviewChangeCover = tvPreviewChangeCover;
        this.tvPreviewGoodsBadge = tvPreviewGoodsBadge;
        this.tvPreviewRoomName = tvPreviewRoomName;
        this.tvRedBagMoney = tvRedBagMoney;
        this.tvRedBagTime = tvRedBagTime;
        this.tvRoomId = tvRoomId;
        this.tvSendRedBag = tvSendRedBag;
        this.tvShopBadge = tvShopBadge;
        this.tvSpecialMsg = tvSpecialMsg;
        this.tvStartHint = tvStartHint;
        this.tvViewers = tvViewers;
        this.viewBottomMask = viewBottomMask;
        this.viewPreviewScrim = viewPreviewScrim;
        this.viewStatus = viewStatus;
        this.vvPreview = vvPreview;
    }

    /**
     * Returns the root typed as RelativeLayout rather than View, so callers can use RelativeLayout
     * methods on it without casting, or pass it straight to setContentView.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attach. Because LayoutInflater needs a parent to build
     * LayoutParams, the root's own layout width and height attributes are not turned into
     * LayoutParams on this path.
     */
    @NonNull
    public static ActivityAnchorLiveRoomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent serves two roles: it is used to build the root's LayoutParams, and it is the
     * container when attachToParent is true. If attachToParent is true and parent is null, the
     * addView call throws NullPointerException before bind runs.
     */
    @NonNull
    public static ActivityAnchorLiveRoomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false for attachToRoot. When LayoutInflater attaches, it returns the
        // parent instead of the layout root. Adding the view afterwards keeps root pointing at the
        // layout's own top element, which bind casts to RelativeLayout.
        View root = inflater.inflate(R.layout.activity_anchor_live_room, parent, false);
        if (attachToParent) {
            // Runs before bind, so if bind then throws for a missing id, the inflated view is
            // already inside parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any already-inflated instance of this layout, not only on views from inflate.
     * Lookups run in field order and the first null ends the search, discarding the views found
     * before it.
     */
    @NonNull
    public static ActivityAnchorLiveRoomBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it holds the id of the view that was missing.
        int id;
        // Labeled block: break missingId jumps past the return to the error path and skips every
        // later lookup. For example, if btnAnchorSend is absent, the first three lookups succeed,
        // id becomes R.id.btnAnchorSend, the null check breaks, and the exception names that id.
        missingId: {
            id = R.id.btnAnchorCollapse;
            // findChildViewById is generic over View, so the result is cast to TextView at this
            // assignment. A view with this id but an unrelated class throws ClassCastException
            // here instead of producing null.
            TextView btnAnchorCollapse = ViewBindings.findChildViewById(rootView, id);
            // Null means no view beneath rootView carries this id. Checking before use keeps null
            // out of the constructor, which the NonNull fields rely on.
            if (btnAnchorCollapse == null) {
                break missingId;
            }

            id = R.id.btnAnchorGoodsCollapse;
            TextView btnAnchorGoodsCollapse = ViewBindings.findChildViewById(rootView, id);
            if (btnAnchorGoodsCollapse == null) {
                break missingId;
            }

            id = R.id.btnAnchorPraise;
            FrameLayout btnAnchorPraise = ViewBindings.findChildViewById(rootView, id);
            if (btnAnchorPraise == null) {
                break missingId;
            }

            id = R.id.btnAnchorSend;
            TextView btnAnchorSend = ViewBindings.findChildViewById(rootView, id);
            if (btnAnchorSend == null) {
                break missingId;
            }

            // Because lookups follow field order, the reported id depends on that order. If
            // btnMore and tvViewers are both absent, only btnMore is named, and the tvViewers
            // lookup never runs.
            id = R.id.btnMore;
            FrameLayout btnMore = ViewBindings.findChildViewById(rootView, id);
            if (btnMore == null) {
                break missingId;
            }

            id = R.id.btnMsg;
            TextView btnMsg = ViewBindings.findChildViewById(rootView, id);
            if (btnMsg == null) {
                break missingId;
            }

            id = R.id.btnPreviewClose;
            FrameLayout btnPreviewClose = ViewBindings.findChildViewById(rootView, id);
            if (btnPreviewClose == null) {
                break missingId;
            }

            id = R.id.btnPreviewFlip;
            LinearLayout btnPreviewFlip = ViewBindings.findChildViewById(rootView, id);
            if (btnPreviewFlip == null) {
                break missingId;
            }

            id = R.id.btnPreviewGoods;
            LinearLayout btnPreviewGoods = ViewBindings.findChildViewById(rootView, id);
            if (btnPreviewGoods == null) {
                break missingId;
            }

            id = R.id.btnPreviewMore;
            LinearLayout btnPreviewMore = ViewBindings.findChildViewById(rootView, id);
            if (btnPreviewMore == null) {
                break missingId;
            }

            id = R.id.btnPreviewShare;
            LinearLayout btnPreviewShare = ViewBindings.findChildViewById(rootView, id);
            if (btnPreviewShare == null) {
                break missingId;
            }

            id = R.id.btnRoomClose;
            ImageView btnRoomClose = ViewBindings.findChildViewById(rootView, id);
            if (btnRoomClose == null) {
                break missingId;
            }

            id = R.id.btnRoomMini;
            ImageView btnRoomMini = ViewBindings.findChildViewById(rootView, id);
            if (btnRoomMini == null) {
                break missingId;
            }

            id = R.id.btnShare;
            FrameLayout btnShare = ViewBindings.findChildViewById(rootView, id);
            if (btnShare == null) {
                break missingId;
            }

            id = R.id.btnShop;
            FrameLayout btnShop = ViewBindings.findChildViewById(rootView, id);
            if (btnShop == null) {
                break missingId;
            }

            id = R.id.btnStartLive;
            TextView btnStartLive = ViewBindings.findChildViewById(rootView, id);
            if (btnStartLive == null) {
                break missingId;
            }

            id = R.id.cardLiveGoods;
            CardView cardLiveGoods = ViewBindings.findChildViewById(rootView, id);
            if (cardLiveGoods == null) {
                break missingId;
            }

            id = R.id.etAnchorChat;
            EditText etAnchorChat = ViewBindings.findChildViewById(rootView, id);
            if (etAnchorChat == null) {
                break missingId;
            }

            // Taken from rootView by cast instead of by id, because flParent is the root itself. A
            // root that is not a RelativeLayout throws ClassCastException here, before any of the
            // remaining lookups.
            RelativeLayout flParent = (RelativeLayout) rootView;

            id = R.id.flPreviewCover;
            FrameLayout flPreviewCover = ViewBindings.findChildViewById(rootView, id);
            if (flPreviewCover == null) {
                break missingId;
            }

            // Uses the underscore id fl_pusher_tx_cloud while the field name is camel case.
            // Searching the layout for flPusherTxCloud will not find it, and renaming the id means
            // editing this line.
            id = R.id.fl_pusher_tx_cloud;
            FrameLayout flPusherTxCloud = ViewBindings.findChildViewById(rootView, id);
            if (flPusherTxCloud == null) {
                break missingId;
            }

            id = R.id.ivAnchorHead;
            ImageView ivAnchorHead = ViewBindings.findChildViewById(rootView, id);
            if (ivAnchorHead == null) {
                break missingId;
            }

            id = R.id.ivLiveGoods1;
            ImageView ivLiveGoods1 = ViewBindings.findChildViewById(rootView, id);
            if (ivLiveGoods1 == null) {
                break missingId;
            }

            id = R.id.ivLiveGoods2;
            ImageView ivLiveGoods2 = ViewBindings.findChildViewById(rootView, id);
            if (ivLiveGoods2 == null) {
                break missingId;
            }

            id = R.id.ivLiveGoods3;
            ImageView ivLiveGoods3 = ViewBindings.findChildViewById(rootView, id);
            if (ivLiveGoods3 == null) {
                break missingId;
            }

            id = R.id.ivLiveGoodsImage;
            ImageView ivLiveGoodsImage = ViewBindings.findChildViewById(rootView, id);
            if (ivLiveGoodsImage == null) {
                break missingId;
            }

            id = R.id.ivPreviewCover;
            ImageView ivPreviewCover = ViewBindings.findChildViewById(rootView, id);
            if (ivPreviewCover == null) {
                break missingId;
            }

            id = R.id.ivPreviewEdit;
            ImageView ivPreviewEdit = ViewBindings.findChildViewById(rootView, id);
            if (ivPreviewEdit == null) {
                break missingId;
            }

            id = R.id.ivRedBag;
            ImageView ivRedBag = ViewBindings.findChildViewById(rootView, id);
            if (ivRedBag == null) {
                break missingId;
            }

            id = R.id.llAnchorName;
            RelativeLayout llAnchorName = ViewBindings.findChildViewById(rootView, id);
            if (llAnchorName == null) {
                break missingId;
            }

            id = R.id.llBottom;
            LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
            if (llBottom == null) {
                break missingId;
            }

            id = R.id.llCardActions;
            LinearLayout llCardActions = ViewBindings.findChildViewById(rootView, id);
            if (llCardActions == null) {
                break missingId;
            }

            id = R.id.llData;
            LinearLayout llData = ViewBindings.findChildViewById(rootView, id);
            if (llData == null) {
                break missingId;
            }

            id = R.id.llHelpList;
            LinearLayout llHelpList = ViewBindings.findChildViewById(rootView, id);
            if (llHelpList == null) {
                break missingId;
            }

            id = R.id.llInput;
            LinearLayout llInput = ViewBindings.findChildViewById(rootView, id);
            if (llInput == null) {
                break missingId;
            }

            id = R.id.llLikeTotal;
            LinearLayout llLikeTotal = ViewBindings.findChildViewById(rootView, id);
            if (llLikeTotal == null) {
                break missingId;
            }

            id = R.id.llMsgArea;
            LinearLayout llMsgArea = ViewBindings.findChildViewById(rootView, id);
            if (llMsgArea == null) {
                break missingId;
            }

            id = R.id.llPreviewInfoCard;
            LinearLayout llPreviewInfoCard = ViewBindings.findChildViewById(rootView, id);
            if (llPreviewInfoCard == null) {
                break missingId;
            }

            id = R.id.llPreviewTop;
            FrameLayout llPreviewTop = ViewBindings.findChildViewById(rootView, id);
            if (llPreviewTop == null) {
                break missingId;
            }

            id = R.id.llRedBag;
            RelativeLayout llRedBag = ViewBindings.findChildViewById(rootView, id);
            if (llRedBag == null) {
                break missingId;
            }

            id = R.id.llRight;
            LinearLayout llRight = ViewBindings.findChildViewById(rootView, id);
            if (llRight == null) {
                break missingId;
            }

            id = R.id.llRoomInfo;
            LinearLayout llRoomInfo = ViewBindings.findChildViewById(rootView, id);
            if (llRoomInfo == null) {
                break missingId;
            }

            id = R.id.llShopWindow;
            LinearLayout llShopWindow = ViewBindings.findChildViewById(rootView, id);
            if (llShopWindow == null) {
                break missingId;
            }

            id = R.id.llStartArea;
            LinearLayout llStartArea = ViewBindings.findChildViewById(rootView, id);
            if (llStartArea == null) {
                break missingId;
            }

            id = R.id.llTop;
            LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
            if (llTop == null) {
                break missingId;
            }

            id = R.id.rewardLayout;
            RewardLayout rewardLayout = ViewBindings.findChildViewById(rootView, id);
            if (rewardLayout == null) {
                break missingId;
            }

            id = R.id.rlWindow1;
            RelativeLayout rlWindow1 = ViewBindings.findChildViewById(rootView, id);
            if (rlWindow1 == null) {
                break missingId;
            }

            id = R.id.rlWindow2;
            RelativeLayout rlWindow2 = ViewBindings.findChildViewById(rootView, id);
            if (rlWindow2 == null) {
                break missingId;
            }

            id = R.id.rlWindow3;
            RelativeLayout rlWindow3 = ViewBindings.findChildViewById(rootView, id);
            if (rlWindow3 == null) {
                break missingId;
            }

            id = R.id.rvAnchorChat;
            RecyclerView rvAnchorChat = ViewBindings.findChildViewById(rootView, id);
            if (rvAnchorChat == null) {
                break missingId;
            }

            id = R.id.tvAnchorGoodsTab;
            TextView tvAnchorGoodsTab = ViewBindings.findChildViewById(rootView, id);
            if (tvAnchorGoodsTab == null) {
                break missingId;
            }

            id = R.id.tvAnchorName;
            TextView tvAnchorName = ViewBindings.findChildViewById(rootView, id);
            if (tvAnchorName == null) {
                break missingId;
            }

            id = R.id.tvChange;
            TextView tvChange = ViewBindings.findChildViewById(rootView, id);
            if (tvChange == null) {
                break missingId;
            }

            id = R.id.tvCloseShopWindow;
            TextView tvCloseShopWindow = ViewBindings.findChildViewById(rootView, id);
            if (tvCloseShopWindow == null) {
                break missingId;
            }

            id = R.id.tvCountdown;
            TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
            if (tvCountdown == null) {
                break missingId;
            }

            id = R.id.tvLikeTotal;
            TextView tvLikeTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvLikeTotal == null) {
                break missingId;
            }

            id = R.id.tvLiveGoodsImage;
            TextView tvLiveGoodsImage = ViewBindings.findChildViewById(rootView, id);
            if (tvLiveGoodsImage == null) {
                break missingId;
            }

            id = R.id.tvLiveGoodsPrice;
            TextView tvLiveGoodsPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvLiveGoodsPrice == null) {
                break missingId;
            }

            id = R.id.tvLiveGoodsPrice1;
            TextView tvLiveGoodsPrice1 = ViewBindings.findChildViewById(rootView, id);
            if (tvLiveGoodsPrice1 == null) {
                break missingId;
            }

            id = R.id.tvLiveGoodsPrice2;
            TextView tvLiveGoodsPrice2 = ViewBindings.findChildViewById(rootView, id);
            if (tvLiveGoodsPrice2 == null) {
                break missingId;
            }

            id = R.id.tvLiveGoodsPrice3;
            TextView tvLiveGoodsPrice3 = ViewBindings.findChildViewById(rootView, id);
            if (tvLiveGoodsPrice3 == null) {
                break missingId;
            }

            id = R.id.tvLiveT1;
            TextView tvLiveT1 = ViewBindings.findChildViewById(rootView, id);
            if (tvLiveT1 == null) {
                break missingId;
            }

            id = R.id.tvLiveT2;
            TextView tvLiveT2 = ViewBindings.findChildViewById(rootView, id);
            if (tvLiveT2 == null) {
                break missingId;
            }

            id = R.id.tvLiveT3;
            TextView tvLiveT3 = ViewBindings.findChildViewById(rootView, id);
            if (tvLiveT3 == null) {
                break missingId;
            }

            id = R.id.tvLiveTag;
            TextView tvLiveTag = ViewBindings.findChildViewById(rootView, id);
            if (tvLiveTag == null) {
                break missingId;
            }

            id = R.id.tvPlus;
            TextView tvPlus = ViewBindings.findChildViewById(rootView, id);
            if (tvPlus == null) {
                break missingId;
            }

            id = R.id.tvPreviewCate;
            TextView tvPreviewCate = ViewBindings.findChildViewById(rootView, id);
            if (tvPreviewCate == null) {
                break missingId;
            }

            id = R.id.tvPreviewChangeCover;
            TextView tvPreviewChangeCover = ViewBindings.findChildViewById(rootView, id);
            if (tvPreviewChangeCover == null) {
                break missingId;
            }

            id = R.id.tvPreviewGoodsBadge;
            TextView tvPreviewGoodsBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvPreviewGoodsBadge == null) {
                break missingId;
            }

            id = R.id.tvPreviewRoomName;
            TextView tvPreviewRoomName = ViewBindings.findChildViewById(rootView, id);
            if (tvPreviewRoomName == null) {
                break missingId;
            }

            id = R.id.tvRedBagMoney;
            TextView tvRedBagMoney = ViewBindings.findChildViewById(rootView, id);
            if (tvRedBagMoney == null) {
                break missingId;
            }

            id = R.id.tvRedBagTime;
            TextView tvRedBagTime = ViewBindings.findChildViewById(rootView, id);
            if (tvRedBagTime == null) {
                break missingId;
            }

            id = R.id.tvRoomId;
            TextView tvRoomId = ViewBindings.findChildViewById(rootView, id);
            if (tvRoomId == null) {
                break missingId;
            }

            id = R.id.tvSendRedBag;
            TextView tvSendRedBag = ViewBindings.findChildViewById(rootView, id);
            if (tvSendRedBag == null) {
                break missingId;
            }

            id = R.id.tvShopBadge;
            TextView tvShopBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvShopBadge == null) {
                break missingId;
            }

            id = R.id.tvSpecialMsg;
            TextView tvSpecialMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvSpecialMsg == null) {
                break missingId;
            }

            id = R.id.tvStartHint;
            TextView tvStartHint = ViewBindings.findChildViewById(rootView, id);
            if (tvStartHint == null) {
                break missingId;
            }

            id = R.id.tvViewers;
            TextView tvViewers = ViewBindings.findChildViewById(rootView, id);
            if (tvViewers == null) {
                break missingId;
            }

            id = R.id.viewBottomMask;
            View viewBottomMask = ViewBindings.findChildViewById(rootView, id);
            if (viewBottomMask == null) {
                break missingId;
            }

            id = R.id.viewPreviewScrim;
            View viewPreviewScrim = ViewBindings.findChildViewById(rootView, id);
            if (viewPreviewScrim == null) {
                break missingId;
            }

            // Another underscore id, view_status, feeds the camel-case field viewStatus, so the
            // layout id and the field name differ in form.
            id = R.id.view_status;
            View viewStatus = ViewBindings.findChildViewById(rootView, id);
            if (viewStatus == null) {
                break missingId;
            }

            id = R.id.vvPreview;
            TXCloudVideoView vvPreview = ViewBindings.findChildViewById(rootView, id);
            if (vvPreview == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. rootView is cast again for the first
            // argument; it is the same object already cast into flParent, so both receive the same
            // reference.
            return new ActivityAnchorLiveRoomBinding((RelativeLayout) rootView, btnAnchorCollapse,
                    btnAnchorGoodsCollapse, btnAnchorPraise, btnAnchorSend, btnMore, btnMsg,
                    btnPreviewClose, btnPreviewFlip, btnPreviewGoods, btnPreviewMore, btnPreviewShare,
                    btnRoomClose, btnRoomMini, btnShare, btnShop, btnStartLive, cardLiveGoods,
                    etAnchorChat, flParent, flPreviewCover, flPusherTxCloud, ivAnchorHead,
                    ivLiveGoods1, ivLiveGoods2, ivLiveGoods3, ivLiveGoodsImage, ivPreviewCover,
                    ivPreviewEdit, ivRedBag, llAnchorName, llBottom, llCardActions, llData, llHelpList,
                    llInput, llLikeTotal, llMsgArea, llPreviewInfoCard, llPreviewTop, llRedBag,
                    llRight, llRoomInfo, llShopWindow, llStartArea, llTop, rewardLayout, rlWindow1,
                    rlWindow2, rlWindow3, rvAnchorChat, tvAnchorGoodsTab, tvAnchorName, tvChange,
                    tvCloseShopWindow, tvCountdown, tvLikeTotal, tvLiveGoodsImage, tvLiveGoodsPrice,
                    tvLiveGoodsPrice1, tvLiveGoodsPrice2, tvLiveGoodsPrice3, tvLiveT1, tvLiveT2,
                    tvLiveT3, tvLiveTag, tvPlus, tvPreviewCate, tvPreviewChangeCover,
                    tvPreviewGoodsBadge, tvPreviewRoomName, tvRedBagMoney, tvRedBagTime, tvRoomId,
                    tvSendRedBag, tvShopBadge, tvSpecialMsg, tvStartHint, tvViewers,
                    viewBottomMask, viewPreviewScrim, viewStatus, vvPreview);
        }
        // Reached only through a break, since the block ends in a return. getResourceName turns
        // the numeric id into its full package:type/entry name, so the message names a layout id
        // rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means that bind and both inflate overloads give
        // either a complete binding or an exception, never a partial one.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
