/*
 * Binds the gift orders analytics layout, a NestedScrollView root holding a pie chart, a line
 * chart, month and ranking controls, two list containers and several labels. Every reference is
 * kept in a typed final field for the screen code to use. The inflate overloads create the tree
 * and pass it to bind. bind checks each child by id in order and throws on the first miss. The
 * root itself is exposed twice, as getRoot and as scrollGiftAnalytics. It is taken by casting
 * rather than by lookup, because the lookup only searches below the root.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.view.GiftLineChartView;
import com.quasatro.youbo.ui.view.GiftPieChartView;

public final class LayoutGiftOrdersAnalyticsBinding implements ViewBinding {
    /**
     * The whole layout's top view. It is the same object stored in scrollGiftAnalytics.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final TextView btnGiftMonthNext;

    @NonNull
    public final TextView btnGiftMonthPrev;

    @NonNull
    public final TextView btnTopByCount;

    @NonNull
    public final TextView btnTopByValue;

    /**
     * Custom chart views are found by id like the stock widgets, so they must carry the matching
     * ids in the layout.
     */
    @NonNull
    public final GiftPieChartView chartGiftPie;

    @NonNull
    public final GiftLineChartView chartGiftTrend;

    @NonNull
    public final LinearLayout layoutGiftPieLegend;

    @NonNull
    public final LinearLayout layoutGiftTopList;

    /**
     * Holds the root, not a child; bind fills it from the cast at the matching step, not from
     * findChildViewById.
     */
    @NonNull
    public final NestedScrollView scrollGiftAnalytics;

    @NonNull
    public final TextView tvGiftAnalyticsMonth;

    @NonNull
    public final TextView tvGiftAnalyticsTotal;

    @NonNull
    public final TextView tvGiftTopEmpty;

    private LayoutGiftOrdersAnalyticsBinding(
            @NonNull NestedScrollView rootView,
            @NonNull TextView btnGiftMonthNext,
            @NonNull TextView btnGiftMonthPrev,
            @NonNull TextView btnTopByCount,
            @NonNull TextView btnTopByValue,
            @NonNull GiftPieChartView chartGiftPie,
            @NonNull GiftLineChartView chartGiftTrend,
            @NonNull LinearLayout layoutGiftPieLegend,
            @NonNull LinearLayout layoutGiftTopList,
            @NonNull NestedScrollView scrollGiftAnalytics,
            @NonNull TextView tvGiftAnalyticsMonth,
            @NonNull TextView tvGiftAnalyticsTotal,
            @NonNull TextView tvGiftTopEmpty
    ) {
        this.rootView = rootView;
        this.btnGiftMonthNext = btnGiftMonthNext;
        this.btnGiftMonthPrev = btnGiftMonthPrev;
        this.btnTopByCount = btnTopByCount;
        this.btnTopByValue = btnTopByValue;
        this.chartGiftPie = chartGiftPie;
        this.chartGiftTrend = chartGiftTrend;
        this.layoutGiftPieLegend = layoutGiftPieLegend;
        this.layoutGiftTopList = layoutGiftTopList;
        this.scrollGiftAnalytics = scrollGiftAnalytics;
        this.tvGiftAnalyticsMonth = tvGiftAnalyticsMonth;
        this.tvGiftAnalyticsTotal = tvGiftAnalyticsTotal;
        this.tvGiftTopEmpty = tvGiftTopEmpty;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutGiftOrdersAnalyticsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment; the root's layout_* attributes are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGiftOrdersAnalyticsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The inflater is told never to attach, and addView does it below on request. The parent
        // is passed so the root gets matching layout params. attachToParent true with a null
        // parent throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_gift_orders_analytics, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutGiftOrdersAnalyticsBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup writes id before searching, so a break leaves id on the first missing view.
        // For instance, if chartGiftTrend is absent, the four buttons and the pie chart are found,
        // and nothing after it is searched.
        missingId: {
            id = R.id.btnGiftMonthNext;
            TextView btnGiftMonthNext = ViewBindings.findChildViewById(rootView, id);
            if (btnGiftMonthNext == null) {
                break missingId;
            }

            id = R.id.btnGiftMonthPrev;
            TextView btnGiftMonthPrev = ViewBindings.findChildViewById(rootView, id);
            if (btnGiftMonthPrev == null) {
                break missingId;
            }

            id = R.id.btnTopByCount;
            TextView btnTopByCount = ViewBindings.findChildViewById(rootView, id);
            if (btnTopByCount == null) {
                break missingId;
            }

            id = R.id.btnTopByValue;
            TextView btnTopByValue = ViewBindings.findChildViewById(rootView, id);
            if (btnTopByValue == null) {
                break missingId;
            }

            id = R.id.chartGiftPie;
            GiftPieChartView chartGiftPie = ViewBindings.findChildViewById(rootView, id);
            if (chartGiftPie == null) {
                break missingId;
            }

            id = R.id.chartGiftTrend;
            GiftLineChartView chartGiftTrend = ViewBindings.findChildViewById(rootView, id);
            if (chartGiftTrend == null) {
                break missingId;
            }

            id = R.id.layoutGiftPieLegend;
            LinearLayout layoutGiftPieLegend = ViewBindings.findChildViewById(rootView, id);
            if (layoutGiftPieLegend == null) {
                break missingId;
            }

            id = R.id.layoutGiftTopList;
            LinearLayout layoutGiftTopList = ViewBindings.findChildViewById(rootView, id);
            if (layoutGiftTopList == null) {
                break missingId;
            }

            // findChildViewById searches only the root's children and never matches the root
            // itself, so this view is cast directly. Because the cast sits between lookups, a root
            // that is not a NestedScrollView throws ClassCastException here, before the last three
            // ids are checked. A view missing earlier is still reported first.
            NestedScrollView scrollGiftAnalytics = (NestedScrollView) rootView;

            id = R.id.tvGiftAnalyticsMonth;
            TextView tvGiftAnalyticsMonth = ViewBindings.findChildViewById(rootView, id);
            if (tvGiftAnalyticsMonth == null) {
                break missingId;
            }

            id = R.id.tvGiftAnalyticsTotal;
            TextView tvGiftAnalyticsTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvGiftAnalyticsTotal == null) {
                break missingId;
            }

            id = R.id.tvGiftTopEmpty;
            TextView tvGiftTopEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvGiftTopEmpty == null) {
                break missingId;
            }

            // Reached only after all eleven lookups succeed. The root and scrollGiftAnalytics are
            // passed as the same object.
            return new LayoutGiftOrdersAnalyticsBinding(
                    (NestedScrollView) rootView,
                    btnGiftMonthNext,
                    btnGiftMonthPrev,
                    btnTopByCount,
                    btnTopByValue,
                    chartGiftPie,
                    chartGiftTrend,
                    layoutGiftPieLegend,
                    layoutGiftTopList,
                    scrollGiftAnalytics,
                    tvGiftAnalyticsMonth,
                    tvGiftAnalyticsTotal,
                    tvGiftTopEmpty
            );
        }
        // Only reached by a break. The id left by the failed step becomes a readable resource name
        // in the exception message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
