/*
 * One click handler serves the clip selection screen's buttons and tabs, and the mode fixed at
 * construction picks the action. The actions are opening the purchase dialog, launching the media
 * picker for the current video or photo fragment, and opening this app's settings. Others switch
 * source tabs, go back, open the Pixabay site, call animatePanel on the current source fragment,
 * or hide the upgrade panel. Each tab mode acts only when its tab is not already selected, so
 * tapping the current tab does nothing.
 */
package com.torletro.videoaddesigner.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.background.ClickThrottle;
import app.billing.GoogleBillingWrapper;
import com.torletro.videoaddesigner.databinding.ActivityClipSelectionBinding;
import checks.ActivityChecker;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.log.AppLogEvent;
import com.torletro.videoaddesigner.log.LogAgentUtils;
import com.torletro.videoaddesigner.ui.ClipSelection.ClipFragmentBase;
import com.torletro.videoaddesigner.ui.ClipSelection.SourceCategoryFragment;
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment;
import com.torletro.videoaddesigner.ui.widget.CampaignDialog;
import com.torletro.videoaddesigner.ui.widget.DialogManager;

import java.util.HashMap;

public final class ClipSelectionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 to 13 each have their own action, and any other
     * value hides the upgrade panel.
     */
    public final int mode;
    public final ClipSelectionActivity activity;

    public ClipSelectionClickListener(ClipSelectionActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ConstraintLayout constraintLayout = null;
        ClipSelectionActivity activity = this.activity;
        switch (mode) {
            case 0: {
                int requestCode = ClipSelectionActivity.REQUEST_CODE;
                activity.getClass();
                ClickThrottle.Gate.getClass();
                // The purchase dialog opens only when neither the throttle is active nor the
                // activity checker blocks dialogs on this screen; otherwise nothing happens.
                if (!(ClickThrottle.Gate.isDebounced() || ActivityChecker.isBlocked(activity))) {
                    LogAgentUtils.logMonetizeSubscriptionAppear("premium_content_open_photopicker", null);
                    LogAgentUtils.logIapPopup("using_premium_video_or_photo");
                    InAppPurchaseDialogFragment dialog = new InAppPurchaseDialogFragment();
                    dialog.from = "using_premium_video_or_photo";
                    dialog.reason = "premium_content_open_photopicker";
                    dialog.dialogListener = null;
                    dialog.show(activity.getSupportFragmentManager(), InAppPurchaseDialogFragment.class.getSimpleName());
                    return;
                }
                return;
            }
            case 1: {
                // The media type comes from which fragment is current, compared by identity; if it
                // is neither the video nor the photo fragment, the click has no effect.
                ClipFragmentBase current = activity.currentFragment;
                if (current == activity.videoFragment) {
                    activity.openMediaPicker(MediaPicker.ClipMediaType.VIDEO);
                } else if (current == activity.photoFragment) {
                    activity.openMediaPicker(MediaPicker.ClipMediaType.PHOTO);
                }
                return;
            }
            case 2: {
                int requestCode = ClipSelectionActivity.REQUEST_CODE;
                activity.getClass();
                // The confirm dialog takes its text from two string resources; confirming runs
                // OpenAppSettingsRunnable, which opens this app's system settings page.
                DialogManager.showConfirmDialog(activity, 2131757036, 2131757037, new OpenAppSettingsRunnable(activity));
                return;
            }
            case 3:
                // Every category tab below follows this pattern: if its label is not selected yet,
                // selectTab marks it and showSource loads the matching source type. Tabs that have
                // no container view pass null as the first selectTab argument.
                if (!activity.binding.photoCategoryText.isSelected()) {
                    activity.selectTab(null, activity.binding.photoCategoryText);
                    activity.showSource(SourceCategoryFragment.SourceType.Photo);
                    return;
                }
                return;
            case 4:
                if (!activity.binding.aiImageCategoryText.isSelected()) {
                    activity.selectTab(null, activity.binding.aiImageCategoryText);
                    activity.showSource(SourceCategoryFragment.SourceType.AiImage);
                    return;
                }
                return;
            case 5:
                if (!activity.binding.aiVideoCategoryText.isSelected()) {
                    activity.selectTab(null, activity.binding.aiVideoCategoryText);
                    activity.showSource(SourceCategoryFragment.SourceType.AiVideo);
                    return;
                }
                return;
            case 6:
                if (!activity.binding.colorBoardCategoryText.isSelected()) {
                    activity.selectTab(null, activity.binding.colorBoardCategoryText);
                    activity.showSource(SourceCategoryFragment.SourceType.ColorBoard);
                    return;
                }
                return;
            case 7:
                // Unlike the label-only tabs, the stock tab checks and selects its container view
                // together with its label.
                if (!activity.binding.stockCategory.isSelected()) {
                    ActivityClipSelectionBinding binding = activity.binding;
                    activity.selectTab(binding.stockCategory, binding.stockCategoryText);
                    activity.showSource(SourceCategoryFragment.SourceType.GettyImages);
                    // The campaign dialog is shown only to users who are not subscribed, and
                    // setting campaignDialogShown first keeps later switches to this tab from
                    // showing it again while the flag stays set.
                    if (!activity.campaignDialogShown) {
                        App app = App.instance;
                        if (!GoogleBillingWrapper.Companion.getInstance(app).isSubscribing2()) {
                            activity.campaignDialogShown = true;
                            CampaignDialog.Companion.getClass();
                            new CampaignDialog().show(activity.getSupportFragmentManager(), null);
                        }
                    }
                    return;
                }
                return;
            case 8:
                if (!activity.binding.pixabayCategory.isSelected()) {
                    ActivityClipSelectionBinding screenBinding = activity.binding;
                    activity.selectTab(screenBinding.pixabayCategory, screenBinding.pixabayCategoryText);
                    activity.showSource(SourceCategoryFragment.SourceType.Pixabay);
                    return;
                }
                return;
            case 9:
                if (!activity.binding.favoriteCategoryText.isSelected()) {
                    // Logs a favourite-tab event with an empty parameter map before the tab
                    // switches.
                    LogAgentUtils.logEvent(AppLogEvent.StockFavoriteTab, new HashMap());
                    activity.selectTab(null, activity.binding.favoriteCategoryText);
                    activity.showSource(SourceCategoryFragment.SourceType.Favorite);
                    return;
                }
                return;
            case 10: {
                int requestCode = ClipSelectionActivity.REQUEST_CODE;
                // Goes through onBackPressed so the activity's own back handling decides how the
                // screen is left.
                activity.onBackPressed();
                return;
            }
            case 11: {
                int requestCode = ClipSelectionActivity.REQUEST_CODE;
                activity.getClass();
                try {
                    // Asks the system for any app able to view the Pixabay URL, usually a browser.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://pixabay.com"));
                    activity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    ActivityClipSelectionBinding binding = activity.binding;
                    if (binding != null) {
                        constraintLayout = binding.getRoot();
                    }
                    App.setViewTextFormatted(constraintLayout, 2131756178, "https://pixabay.com");
                    return;
                }
            }
            case 12:
                // The same tab pattern is used for the video tab.
                if (!activity.binding.videoCategoryText.isSelected()) {
                    activity.selectTab(null, activity.binding.videoCategoryText);
                    activity.showSource(SourceCategoryFragment.SourceType.Video);
                    return;
                }
                return;
            case 13: {
                ClipFragmentBase selected = activity.currentFragment;
                // Only a SourceCategoryFragment gets animatePanel(true); any other current
                // fragment, or none, makes instanceof false and the click does nothing.
                if (selected instanceof SourceCategoryFragment) {
                    ((SourceCategoryFragment) selected).animatePanel(true);
                    return;
                }
                return;
            }
            default:
                // Any unlisted mode dismisses the inner panel: it is hidden with INVISIBLE so
                // layout space is kept, and its buttons stop taking clicks.
                activity.panelDismissed = true;
                activity.binding.premiumUpgradeView.getRoot().setVisibility(View.INVISIBLE);
                activity.binding.premiumUpgradeView.btnUpgrade.setClickable(false);
                activity.binding.premiumUpgradeView.btnCancelUpgrade.setClickable(false);
                return;
        }
    }
}
