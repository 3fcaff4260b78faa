/*
 * Click handler for the try-for-free confirmation dialog, where the variant picks the button's
 * role. Variant 0, and any value other than 1, reports onConfirm to the dialog's listener and
 * closes the dialog. Variant 1 opens the in-app purchase dialog instead, tagged with source and
 * reason strings chosen from the dialog's feature type through FeatureTypeOrdinalMap. It also
 * wires InAppPurchaseDialogBridge so the purchase dialog's outcome comes back to this
 * confirmation.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.torletro.videoaddesigner.log.LogAgentUtils;
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment;

import app.background.ClickThrottle;
import kotlin.NoWhenBranchMatchedException;

public final class TryForFreeConfirmClickListener implements View.OnClickListener {
    public final TryForFreeConfirmDialogFragment fragment;

    public TryForFreeConfirmClickListener(TryForFreeConfirmDialogFragment tryForFreeConfirmDialogFragment, int i) {
        this.variant = i;
        this.fragment = tryForFreeConfirmDialogFragment;
    }

    public final int variant;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TryForFreeConfirmDialogFragment tryForFreeConfirmDialogFragment = this.fragment;
        switch (this.variant) {
            case 0:
                TryForFreeConfirmDialogFragment.TryForFreeConfirmDialogListener tryForFreeConfirmDialogListener = tryForFreeConfirmDialogFragment.listener;
                if (tryForFreeConfirmDialogListener != null) {
                    tryForFreeConfirmDialogListener.onConfirm();
                }
                tryForFreeConfirmDialogFragment.dismiss();
                break;
            case 1:
                // When the gate reports debounced, the whole branch is skipped and the click has
                // no effect.
                if (!ClickThrottle.Gate.isDebounced()) {
                    InAppPurchaseDialogFragment inAppPurchaseDialogFragment = new InAppPurchaseDialogFragment();
                    // Logged before the feature switch, so this object-removal reason is recorded
                    // for every feature type, including AI enhance.
                    LogAgentUtils.logMonetizeSubscriptionAppear("object_removal_iap_dialogue_upgrade", null);
                    // With the table's values, AI_ENHANCE gives 1, OBJECT_REMOVAL gives 2 and
                    // UNKNOWN gives 3; an ordinal left at 0 lands on default and throws
                    // NoWhenBranchMatchedException.
                    switch (FeatureTypeOrdinalMap.CONFIRM_FEATURE_TYPE_CASES[tryForFreeConfirmDialogFragment.feature.ordinal()]) {
                        case 1:
                            inAppPurchaseDialogFragment.from = "from_ai_enhance";
                            inAppPurchaseDialogFragment.reason = "ai_enhance_iap_dialogue_upgrade";
                            inAppPurchaseDialogFragment.extra = null;
                            break;
                        case 2:
                            inAppPurchaseDialogFragment.from = "from_object_removal";
                            inAppPurchaseDialogFragment.reason = "object_removal_iap_dialogue_upgrade";
                            inAppPurchaseDialogFragment.extra = null;
                            break;
                        case 3:
                            tryForFreeConfirmDialogFragment.dismiss();
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    // The bridge holds the confirmation fragment, so the purchase dialog's dismiss
                    // or success calls onConfirm and then dismisses the confirmation.
                    inAppPurchaseDialogFragment.dialogListener = new InAppPurchaseDialogBridge(tryForFreeConfirmDialogFragment);
                    try {
                        FragmentManager supportFragmentManager = tryForFreeConfirmDialogFragment.getFragmentManager();
                        if (supportFragmentManager != null) {
                            // show can throw IllegalStateException, for instance after the host's
                            // state has been saved; the catch then falls back to adding the
                            // fragment by hand.
                            inAppPurchaseDialogFragment.show(supportFragmentManager, InAppPurchaseDialogFragment.class.getSimpleName());
                        }
                    } catch (IllegalStateException exception) {
                        FragmentManager supportFragmentManager2 = tryForFreeConfirmDialogFragment.getFragmentManager();
                        if (supportFragmentManager2 != null) {
                            FragmentTransaction backStackRecord = supportFragmentManager2.beginTransaction();
                            // Container id 0 adds the dialog fragment without placing it in a
                            // view, and commitAllowingStateLoss accepts that the addition may be
                            // lost if state is restored.
                            backStackRecord.add(0, inAppPurchaseDialogFragment, InAppPurchaseDialogFragment.class.getSimpleName());
                            backStackRecord.commitAllowingStateLoss();
                            break;
                        }
                    }
                }
                break;
            default:
                TryForFreeConfirmDialogFragment.TryForFreeConfirmDialogListener tryForFreeConfirmDialogListener2 = tryForFreeConfirmDialogFragment.listener;
                if (tryForFreeConfirmDialogListener2 != null) {
                    tryForFreeConfirmDialogListener2.onConfirm();
                }
                tryForFreeConfirmDialogFragment.dismiss();
                break;
        }
    }
}
