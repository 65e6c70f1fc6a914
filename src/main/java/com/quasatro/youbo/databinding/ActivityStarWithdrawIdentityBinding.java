/*
 * Wraps the activity_star_withdraw_identity layout, holding fourteen required views: three
 * MaterialButtons, three EditTexts, a Spinner, the app's IosSwitchView, a MaterialToolbar and five
 * TextViews. The inflate overloads inflate the layout without attaching it, optionally add it to a
 * parent, and pass the root to bind. bind resolves each id in a fixed sequence and constructs the
 * binding only if every view is present, throwing otherwise with the name of the first id it could
 * not find. The fields never change after construction, so a binding stays tied to one inflated
 * tree.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.IosSwitchView;

// Binding for activity_star_withdraw_identity.xml
public final class ActivityStarWithdrawIdentityBinding implements ViewBinding {
    /**
     * Private root, reachable only through getRoot; bind casts whatever view it was given to
     * LinearLayout before storing it here.
     */
    private final LinearLayout rootView;
    public final MaterialButton btnAlipayFace;
    public final MaterialButton btnSubmitBankCard;
    public final MaterialButton btnSubmitId2;
    public final EditText etBankCardNo;
    public final EditText etIdCard;
    public final EditText etRealName;
    public final Spinner spBankName;
    /**
     * Typed as the app's own IosSwitchView, so the layout must declare this id with that class or
     * a subclass, or bind fails with ClassCastException when assigning the lookup result.
     */
    public final IosSwitchView switchShowPlain;
    /**
     * A MaterialToolbar inside the layout; this binding only holds it and does not install it as
     * an action bar.
     */
    public final MaterialToolbar toolbar;
    public final TextView tvBankCardHint;
    public final TextView tvStep1Status;
    public final TextView tvStep2Status;
    public final TextView tvStep3Hint;
    public final TextView tvStep3Status;

    private ActivityStarWithdrawIdentityBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton btnAlipayFace, @NonNull MaterialButton btnSubmitBankCard,
            @NonNull MaterialButton btnSubmitId2, @NonNull EditText etBankCardNo,
            @NonNull EditText etIdCard, @NonNull EditText etRealName,
            @NonNull Spinner spBankName, @NonNull IosSwitchView switchShowPlain,
            @NonNull MaterialToolbar toolbar, @NonNull TextView tvBankCardHint,
            @NonNull TextView tvStep1Status, @NonNull TextView tvStep2Status,
            @NonNull TextView tvStep3Hint, @NonNull TextView tvStep3Status) {
        this.rootView = rootView;
        this.btnAlipayFace = btnAlipayFace;
        this.btnSubmitBankCard = btnSubmitBankCard;
        this.btnSubmitId2 = btnSubmitId2;
        this.etBankCardNo = etBankCardNo;
        this.etIdCard = etIdCard;
        this.etRealName = etRealName;
        this.spBankName = spBankName;
        this.switchShowPlain = switchShowPlain;
        this.toolbar = toolbar;
        this.tvBankCardHint = tvBankCardHint;
        this.tvStep1Status = tvStep1Status;
        this.tvStep2Status = tvStep2Status;
        this.tvStep3Hint = tvStep3Hint;
        this.tvStep3Status = tvStep3Status;
    }

    /**
     * Returns the stored root, the same object passed to bind, so it can be handed to whatever
     * displays or hosts the layout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent and no attaching; the root then carries no layout
     * parameters from a container.
     */
    @NonNull
    public static ActivityStarWithdrawIdentityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Combines inflation and binding; callers that pass attachToParent true must also pass a
     * non-null parent, because the parent is used without a null check.
     */
    @NonNull
    public static ActivityStarWithdrawIdentityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout's own root, which bind
        // expects, not the parent; the parent, if given, only shapes layout parameters.
        View root = inflater.inflate(R.layout.activity_star_withdraw_identity, parent, false);
        // Adding to the parent is done by hand after inflating, which keeps the return value above
        // pointing at the inflated root in both cases.
        if (attachToParent) {
            parent.addView(root);
        }
        // Any missing child makes bind throw here, so inflate never returns a partly filled
        // binding.
        return bind(root);
    }

    /**
     * Walks the fourteen ids through nested null checks, in the same order as the fields; each
     * later lookup runs only if every earlier one succeeded.
     */
    @NonNull
    public static ActivityStarWithdrawIdentityBinding bind(@NonNull View rootView) {
        // Tracks the id currently being resolved so that, after a failed lookup, the code below
        // can report it; with etIdCard missing, for instance, id equals R.id.etIdCard at the throw
        // and the later ids are never tried.
        int id;
        id = R.id.btnAlipayFace;
        MaterialButton btnAlipayFace = ViewBindings.findChildViewById(rootView, id);
        if (btnAlipayFace != null) {
            id = R.id.btnSubmitBankCard;
            MaterialButton btnSubmitBankCard = ViewBindings.findChildViewById(rootView, id);
            if (btnSubmitBankCard != null) {
                id = R.id.btnSubmitId2;
                MaterialButton btnSubmitId2 = ViewBindings.findChildViewById(rootView, id);
                if (btnSubmitId2 != null) {
                    id = R.id.etBankCardNo;
                    EditText etBankCardNo = ViewBindings.findChildViewById(rootView, id);
                    if (etBankCardNo != null) {
                        id = R.id.etIdCard;
                        EditText etIdCard = ViewBindings.findChildViewById(rootView, id);
                        if (etIdCard != null) {
                            id = R.id.etRealName;
                            EditText etRealName = ViewBindings.findChildViewById(rootView, id);
                            if (etRealName != null) {
                                id = R.id.spBankName;
                                Spinner spBankName = ViewBindings.findChildViewById(rootView, id);
                                if (spBankName != null) {
                                    id = R.id.switchShowPlain;
                                    // The lookup method is generic, so the result is assigned to
                                    // IosSwitchView through an unchecked cast; a matching id on a
                                    // different view class throws ClassCastException at this
                                    // assignment rather than returning null.
                                    IosSwitchView switchShowPlain = ViewBindings.findChildViewById(rootView, id);
                                    if (switchShowPlain != null) {
                                        id = R.id.toolbar;
                                        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                                        if (toolbar != null) {
                                            id = R.id.tvBankCardHint;
                                            TextView tvBankCardHint = ViewBindings.findChildViewById(rootView, id);
                                            if (tvBankCardHint != null) {
                                                id = R.id.tvStep1Status;
                                                TextView tvStep1Status = ViewBindings.findChildViewById(rootView, id);
                                                if (tvStep1Status != null) {
                                                    id = R.id.tvStep2Status;
                                                    TextView tvStep2Status = ViewBindings.findChildViewById(rootView, id);
                                                    if (tvStep2Status != null) {
                                                        id = R.id.tvStep3Hint;
                                                        TextView tvStep3Hint = ViewBindings.findChildViewById(rootView, id);
                                                        if (tvStep3Hint != null) {
                                                            id = R.id.tvStep3Status;
                                                            TextView tvStep3Status = ViewBindings.findChildViewById(rootView, id);
                                                            if (tvStep3Status != null) {
                                                                // Only reached with all fourteen views found;
                                                                // casting rootView to LinearLayout throws
                                                                // ClassCastException if the layout root is some
                                                                // other type.
                                                                return new ActivityStarWithdrawIdentityBinding((LinearLayout) rootView,
                                                                        btnAlipayFace, btnSubmitBankCard, btnSubmitId2,
                                                                        etBankCardNo, etIdCard, etRealName, spBankName,
                                                                        switchShowPlain, toolbar, tvBankCardHint,
                                                                        tvStep1Status, tvStep2Status, tvStep3Hint,
                                                                        tvStep3Status);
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
        }
        // Converts the failing numeric id to a resource name of the form package:type/entry so the
        // message names the view, for example one ending in id/spBankName.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws NullPointerException with that name instead of returning null, so a layout
        // lacking any required id fails at bind time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
