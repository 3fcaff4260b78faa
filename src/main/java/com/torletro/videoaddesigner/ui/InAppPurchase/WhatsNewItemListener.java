/*
 * Handles a tap on a feature row by closing the dialog, looking up the tapped feature and
 * launching its screen in the host activity. The choice is made by comparing the feature's title
 * with localized strings. The four branches match the titles of the dialog's third, first, second
 * and fourth features. Every launch passes "trypro" as the source, and a title that matches none
 * only dismisses.
 */
package com.torletro.videoaddesigner.ui.InAppPurchase;

import app.template.AiFeatureType;
import app.log.LogHelper;

import com.torletro.videoaddesigner.activity.ProjectSelectionActivity;
import com.torletro.videoaddesigner.log.LogAgentUtils;

import java.util.ArrayList;
import java.util.Objects;

public final class WhatsNewItemListener implements WhatsNewFeatureRecyclerAdapter.Listener {
  public final WhatsNewDialogFragment fragment;
  public final ArrayList features;

  public WhatsNewItemListener(WhatsNewDialogFragment fragment, ArrayList features) {
    this.fragment = fragment;
    this.features = features;
  }

  // Opens the feature whose title matches the selected item
  @Override
  public void onItemsSelectedAt(int position) {
    WhatsNewDialogFragment fragment = this.fragment;
    fragment.dismiss();
    // The position must lie inside the shared list, or get throws IndexOutOfBoundsException.
    WhatsNewFeature feature = (WhatsNewFeature) this.features.get(position);
    // Matching compares text rather than type, so two features with equal titles would both take
    // the first branch that matches.
    if (Objects.equals(feature.title, this.fragment.getResources().getString(2131757057))) {
      LogHelper.info("WhatsNewDialogFragment", "[Launcher] initRecyclerView / AI Enhance");
      ((ProjectSelectionActivity) this.fragment.requireActivity()).showElmeToFeature("trypro");
    } else if (Objects.equals(
            feature.title,
            this.fragment.getResources().getString(2131757635))) {
      LogHelper.info("WhatsNewDialogFragment", "[Launcher] initRecyclerView / AI Product Background");
      ((ProjectSelectionActivity) this.fragment.requireActivity()).launchBackgroundGenerator(
              "trypro",
              AiFeatureType.AI_PRODUCT_BACKGROUND);
    } else if (Objects.equals(
            feature.title,
            this.fragment.getResources().getString(2131757636))) {
      LogHelper.info(
              "WhatsNewDialogFragment",
              "[Launcher] initRecyclerView / Object Removal"
                      .concat(" / activity = ")
                      .concat(this.fragment.requireActivity().getClass().getSimpleName()));
      ((ProjectSelectionActivity) this.fragment.requireActivity()).showObjectRemovalFeature("trypro");
    } else if (Objects.equals(
            feature.title,
            this.fragment.getResources().getString(2131757634))) {
      LogHelper.info("WhatsNewDialogFragment", "[Launcher] initRecyclerView / AI Magic Designer");
      // Only this branch logs an appearance event itself before switching the activity.
      LogAgentUtils.logElteTiaAppear("trypro");
      ProjectSelectionActivity activity = (ProjectSelectionActivity) this.fragment.requireActivity();
      LogHelper.info("ProjectSelectionActivity", "[Launcher] showElteTiaFeature - in");
      ProjectSelectionActivity.ProjectSelectionMode mode = ProjectSelectionActivity.ProjectSelectionMode.HomeMode;
      // Switching to HomeMode before setting requestedFeature means whatever observes that value
      // sees the home screen already selected.
      activity.setMode(mode);
      activity.requestedFeature.setValue("ai_magic_designer");
    }
  }
}
