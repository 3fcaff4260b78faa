/*
 * Carries out the aspect ratio dialog's actions by code: close, pick one of three ratios, or
 * confirm. Picking writes the dialog's aspectRatio and refreshes its highlight. Confirming
 * dismisses the dialog, chooses a template folder from a stored deep link preference and records
 * analytics built from the chosen ratio. It then starts TemplatePreviewActivity with the template
 * path, ratio and analytics event as extras, and logs the blank project creation.
 */
package com.torletro.videoaddesigner.ui.widget

import app.analytics2.AnalyticsTracker
import android.content.Intent
import android.view.View
import androidx.preference.PreferenceManager
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.TemplatePreviewActivity
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.templatexml.APPTemplateParser.AspectRatio
import com.torletro.videoaddesigner.util.ProjectManager

class TemplateOptionClickListener(
    val dialog: AspectRatioDialog,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> dialog.dismiss()
            1 -> {
                dialog.aspectRatio = AspectRatio.TAR_1_1

                dialog.updateSelection()
            }
            2 -> {
                dialog.aspectRatio = AspectRatio.TAR_16_9

                dialog.updateSelection()
            }
            3 -> {
                dialog.aspectRatio = AspectRatio.TAR_9_16

                dialog.updateSelection()
            }
            else -> {
                // Any code other than 0 to 3 confirms, not only 4.
                dialog.dismiss()

                val activity = dialog.activity
                val intent = Intent(activity, TemplatePreviewActivity::class.java)

                // A missing or null preference becomes an empty string, which matches neither
                // keyword and selects the default template.
                val isDependent = PreferenceManager.getDefaultSharedPreferences(dialog.requireContext())
                    .getString("deep_link_function", "") ?: ""

                val firstPath: String

                // Matching is by substring in this order, so a value containing both keywords,
                // such as "objectRemoval_aiZenvino", takes the object removal folder.
                when {
                    "objectRemoval" in isDependent -> {
                        intent.putExtra("com.torletro.vad.FROM_INTERNAL_PROJECT", true)
                        firstPath = App.getObjectRemovalTemplateDir()
                    }
                    "aiZenvino" in isDependent -> {
                        intent.putExtra("com.torletro.vad.FROM_INTERNAL_PROJECT", true)
                        firstPath = App.getAiZenvinoTemplateDir()
                    }
                    else -> {
                        intent.putExtra("com.torletro.vad.FROM_CREATE_BLANK", true)
                        firstPath = App.getDefaultTemplate0002Dir()
                    }
                }

                val categoryName = AnalyticsTracker.EntryCategory.SCRATCH_PLUS.value
                // Any ratio besides the three presets is tagged format_custom; for example, a
                // landscape pick gives format_landscape.
                val lowerCase = when (dialog.aspectRatio) {
                    AspectRatio.TAR_1_1 -> "format_square"
                    AspectRatio.TAR_16_9 -> "format_landscape"
                    AspectRatio.TAR_9_16 -> "format_portrait"
                    else -> "format_custom"
                }
                val aspectRatio = AspectRatio.toRatioString(dialog.aspectRatio)

                // The same entry data feeds both the tracked entry and the event object sent to
                // the preview.
                val entryData = AnalyticsTracker.EntryData(
                    method = categoryName,
                    category = "",
                    format = lowerCase,
                    aspRatio = aspectRatio,
                )

                AnalyticsTracker.trackEntry(
                    entryType = AnalyticsTracker.EntryType.VIDEO_PHOTO,
                    data = entryData
                )

                val eventObject = AnalyticsTracker.createTemplateEvent(
                    AnalyticsTracker.EntryType.VIDEO_PHOTO,
                    "",
                    "",
                    entryData.aspRatio,
                    entryData
                )

                intent.apply {
                    putExtra("com.torletro.vad.TEMPLATE_PATH", firstPath)
                    putExtra("com.torletro.vad.INTENT_TEMPLATE_ID", "default_template")
                    // The ratio is passed twice: as the value itself and as its ratio string.
                    putExtra("com.torletro.vad.TEMPLATE_ASPECT_RATIO", dialog.aspectRatio)
                    putExtra("com.torletro.vad.PREVIEW_ASPECT_RATIO", AspectRatio.toRatioString(dialog.aspectRatio))
                    // A new unique name is generated on every confirm click.
                    putExtra("project_display_name", ProjectManager.instance.generateUniqueName())
                    putExtra("smbType", "video")
                    putExtra("com.torletro.vad.FROM_CL", true)
                    putExtra("umaEventObj", eventObject)
                }

                dialog.startActivity(intent)

                // Logged after the activity start, with the from_launch source label.
                LogAgentUtils.logCreateBlankProject("from_launch", dialog.aspectRatio, "")
            }
        }
    }

}
