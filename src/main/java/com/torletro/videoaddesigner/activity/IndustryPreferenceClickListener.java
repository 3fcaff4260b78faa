/*
 * Handles the two buttons of the industry preference screen: actionCode 0 closes it, and any other
 * code saves the choices and leaves. After saving, a non-empty selection opens
 * ProjectSelectionActivity with the "special_ForYou" categories extra, while an empty one only
 * goes back.
 */
package com.torletro.videoaddesigner.activity;

import android.content.Intent;
import android.view.View;

public final class IndustryPreferenceClickListener implements View.OnClickListener {
    public final int actionCode;
    public final IndustryPreferenceActivity activity;

    public IndustryPreferenceClickListener(IndustryPreferenceActivity activity, int actionCode) {
        this.actionCode = actionCode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.actionCode;
        IndustryPreferenceActivity preferenceActivity = this.activity;
        switch (action) {
            case 0:
                preferenceActivity.finish();
                return;
            default:
                // Saving comes before the size check, so an empty selection is saved too.
                preferenceActivity.industryPreferences.save();
                // At least one selected industry is needed to open the project screen; zero items
                // takes the back path.
                if (preferenceActivity.industryPreferences.selectedIndustries.getItems().size() > 0) {
                    Intent intent = new Intent(preferenceActivity, ProjectSelectionActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing
                    // ProjectSelectionActivity and clears the activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("categories", "special_ForYou");
                    preferenceActivity.startActivity(intent);
                } else {
                    preferenceActivity.onBackPressed();
                }
                return;
        }
    }
}
