/*
 * Handles clicks on the project selection screen, with one action code fixed per listener
 * instance. Actions 0 and 1 switch mode and refresh the tabs. Action 2 either reselects the
 * my-project tab or switches to it. Action 3 opens the premium page or a subscribed message.
 * Action 4 and any other code show the aspect ratio dialog. Actions 3 and 4 are dropped while
 * ClickThrottle reports a debounced click.
 */
package com.torletro.videoaddesigner.activity;

import android.view.View;

import com.torletro.videoaddesigner.ui.widget.AspectRatioDialog;

import app.analytics2.AnalyticsTracker;
import app.background.ClickThrottle;

public final class ProjectSelectionClickListener implements View.OnClickListener {
    public final int action;
    public final ProjectSelectionActivity activity;

    public ProjectSelectionClickListener(ProjectSelectionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ProjectSelectionActivity a = activity;
        switch (action) {
            case 0: {
                a.setMode(ProjectSelectionActivity.ProjectSelectionMode.HomeMode);
                a.refreshTabs();
                return;
            }
            case 1: {
                a.setMode(ProjectSelectionActivity.ProjectSelectionMode.TemplateMode);
                a.refreshTabs();
                return;
            }
            case 2: {
                // When the screen is already in MyProjectMode, the click counts as a reselect and
                // no mode change or tracking happens.
                ProjectSelectionActivity.ProjectSelectionMode current = a.currentMode;
                if (current == ProjectSelectionActivity.ProjectSelectionMode.MyProjectMode)
                    a.onProjectTabReselected();
                else {
                    // prepareModeChange runs before the mode fields change, and previousMode is
                    // copied before currentMode is overwritten. After that the views are updated
                    // and onModeChanged gets the new mode.
                    a.prepareModeChange();
                    a.previousMode = a.currentMode;
                    a.currentMode = ProjectSelectionActivity.ProjectSelectionMode.MyProjectMode;
                    a.updateModeViews();
                    ProjectSelectionActivity.ProjectSelectionMode mode = a.currentMode;
                    a.onModeChanged(mode);
                    AnalyticsTracker.EntryData data = new AnalyticsTracker.EntryData(AnalyticsTracker.EntryCategory.PROJECTS.getValue(), "", "", "");
                    AnalyticsTracker.trackEntry(AnalyticsTracker.EntryType.VIDEO_PHOTO, data);
                }
                return;
            }
            case 3: {
                // A click inside the throttle window is ignored entirely.
                if (!ClickThrottle.Gate.isDebounced()) {
                    if (a.checkSubscribing()) {
                        a.showSubscribedMessage();
                    } else {
                        // Hides the premium hint and stores the click time under
                        // PREF_PREMIUM_CLICK_TIME. apply() writes the preference asynchronously.
                        a.showPremiumHint = false;
                        a.preferences.edit().putLong(ProjectSelectionActivity.PREF_PREMIUM_CLICK_TIME, System.currentTimeMillis()).apply();
                        a.openPremiumPage("tab_bar");
                        AnalyticsTracker.EntryData data = new AnalyticsTracker.EntryData(AnalyticsTracker.EntryCategory.PREMIUM.getValue(), "", "", "");
                        AnalyticsTracker.trackEntry(AnalyticsTracker.EntryType.VIDEO_PHOTO, data);
                    }
                }
                return;
            }
            case 4: {
                if (!ClickThrottle.Gate.isDebounced()) {
                    AspectRatioDialog dialog = new AspectRatioDialog();
                    // Auto-select is turned on only here. The default branch shows the same dialog
                    // without it and without throttling.
                    dialog.setAutoSelect(true);
                    dialog.show(a.getSupportFragmentManager(), AspectRatioDialog.class.getSimpleName());
                }
                return;
            }
            // Any action code outside 0 to 4 ends up here.
            default: {
                new AspectRatioDialog().show(a.getSupportFragmentManager(), AspectRatioDialog.class.getSimpleName());
                return;
            }
        }
    }
}
