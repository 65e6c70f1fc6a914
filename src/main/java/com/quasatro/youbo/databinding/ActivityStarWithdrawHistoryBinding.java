/*
 * Wraps the view tree inflated from the activity_star_withdraw_history layout and exposes its
 * thirteen required child views as public final fields, so callers reach them without their own
 * lookups. An instance comes from either inflate overload, which inflates the layout and hands the
 * root to bind, or from calling bind directly on a root the caller already holds. bind looks every
 * child up by id in one fixed order and reaches the private constructor only when all are found;
 * otherwise it throws, so a returned binding never has a null field. getRoot hands back that same
 * root for the caller to display or attach.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

// Binding for activity_star_withdraw_history.xml
public final class ActivityStarWithdrawHistoryBinding implements ViewBinding {
    /**
     * The layout's root, kept private and exposed only through getRoot; it holds exactly the view
     * bind received, cast to LinearLayout.
     */
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final ImageButton btnCustomerService;
    public final TextView btnMonthSwitch;
    public final TextView btnTaxRule;
    /**
     * Looked up as a LinearLayout, unlike the TextView and ImageButton fields, so the view with
     * this id in the layout must be a LinearLayout or a subclass; a view of another type fails
     * with ClassCastException inside bind.
     */
    public final LinearLayout cardMonthlyTax;
    public final RecyclerView rvWithdrawHistory;
    public final TextView tvEmpty;
    public final TextView tvMonthlyCum;
    public final TextView tvTaxBracket;
    public final TextView tvTaxCum;
    public final TextView tvTaxName;
    public final TextView tvTaxWithheld;
    public final TextView tvTaxable;

    /**
     * Private, so bind is the only way to build an instance; it stores each view as given, after
     * bind has already checked every one for null.
     */
    private ActivityStarWithdrawHistoryBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton btnBack, @NonNull ImageButton btnCustomerService,
            @NonNull TextView btnMonthSwitch, @NonNull TextView btnTaxRule,
            @NonNull LinearLayout cardMonthlyTax, @NonNull RecyclerView rvWithdrawHistory,
            @NonNull TextView tvEmpty, @NonNull TextView tvMonthlyCum,
            @NonNull TextView tvTaxBracket, @NonNull TextView tvTaxCum,
            @NonNull TextView tvTaxName, @NonNull TextView tvTaxWithheld,
            @NonNull TextView tvTaxable) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnCustomerService = btnCustomerService;
        this.btnMonthSwitch = btnMonthSwitch;
        this.btnTaxRule = btnTaxRule;
        this.cardMonthlyTax = cardMonthlyTax;
        this.rvWithdrawHistory = rvWithdrawHistory;
        this.tvEmpty = tvEmpty;
        this.tvMonthlyCum = tvMonthlyCum;
        this.tvTaxBracket = tvTaxBracket;
        this.tvTaxCum = tvTaxCum;
        this.tvTaxName = tvTaxName;
        this.tvTaxWithheld = tvTaxWithheld;
        this.tvTaxable = tvTaxable;
    }

    /**
     * Returns the field set by the constructor, so repeated calls give the same LinearLayout that
     * bind received rather than a new lookup.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attaching; with no parent, LayoutInflater has no
     * container from which to build layout parameters for the root.
     */
    @NonNull
    public static ActivityStarWithdrawHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates and binds in one step, giving the same result as inflating by hand and then calling
     * bind on the root.
     */
    @NonNull
    public static ActivityStarWithdrawHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that inflate returns the inflated root rather than the
        // parent, which is the view bind must receive; a given parent still supplies layout
        // parameters.
        View root = inflater.inflate(R.layout.activity_star_withdraw_history, parent, false);
        // Attaching happens separately after inflation; passing true with a null parent reaches
        // parent.addView and throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the children in declaration order, each nested if moving to the next lookup only when
     * the previous view exists; the first null skips the rest of the chain and lands at the throw
     * below.
     */
    @NonNull
    public static ActivityStarWithdrawHistoryBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a failed lookup it still names the
        // missing view; for example, if btnBack, btnCustomerService and btnMonthSwitch are found
        // but btnTaxRule is not, id is R.id.btnTaxRule when control reaches the throw.
        int id;
        id = R.id.btnBack;
        ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
        if (btnBack != null) {
            id = R.id.btnCustomerService;
            ImageButton btnCustomerService = ViewBindings.findChildViewById(rootView, id);
            if (btnCustomerService != null) {
                id = R.id.btnMonthSwitch;
                TextView btnMonthSwitch = ViewBindings.findChildViewById(rootView, id);
                if (btnMonthSwitch != null) {
                    id = R.id.btnTaxRule;
                    TextView btnTaxRule = ViewBindings.findChildViewById(rootView, id);
                    if (btnTaxRule != null) {
                        id = R.id.cardMonthlyTax;
                        LinearLayout cardMonthlyTax = ViewBindings.findChildViewById(rootView, id);
                        if (cardMonthlyTax != null) {
                            id = R.id.rvWithdrawHistory;
                            RecyclerView rvWithdrawHistory = ViewBindings.findChildViewById(rootView, id);
                            if (rvWithdrawHistory != null) {
                                id = R.id.tvEmpty;
                                TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
                                if (tvEmpty != null) {
                                    id = R.id.tvMonthlyCum;
                                    TextView tvMonthlyCum = ViewBindings.findChildViewById(rootView, id);
                                    if (tvMonthlyCum != null) {
                                        id = R.id.tvTaxBracket;
                                        TextView tvTaxBracket = ViewBindings.findChildViewById(rootView, id);
                                        if (tvTaxBracket != null) {
                                            id = R.id.tvTaxCum;
                                            TextView tvTaxCum = ViewBindings.findChildViewById(rootView, id);
                                            if (tvTaxCum != null) {
                                                id = R.id.tvTaxName;
                                                TextView tvTaxName = ViewBindings.findChildViewById(rootView, id);
                                                if (tvTaxName != null) {
                                                    id = R.id.tvTaxWithheld;
                                                    TextView tvTaxWithheld = ViewBindings.findChildViewById(rootView, id);
                                                    if (tvTaxWithheld != null) {
                                                        id = R.id.tvTaxable;
                                                        TextView tvTaxable = ViewBindings.findChildViewById(rootView, id);
                                                        if (tvTaxable != null) {
                                                            // Reached only when all thirteen lookups succeeded;
                                                            // the cast throws ClassCastException if rootView is
                                                            // not a LinearLayout.
                                                            return new ActivityStarWithdrawHistoryBinding((LinearLayout) rootView,
                                                                    btnBack, btnCustomerService, btnMonthSwitch,
                                                                    btnTaxRule, cardMonthlyTax, rvWithdrawHistory,
                                                                    tvEmpty, tvMonthlyCum, tvTaxBracket, tvTaxCum,
                                                                    tvTaxName, tvTaxWithheld, tvTaxable);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry form, so a missing
        // tvEmpty yields a name ending in id/tvEmpty; when several views are absent, only the
        // first in lookup order is reported.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as an exception rather than a returned null, so callers never
        // need to null-check the binding or its fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
