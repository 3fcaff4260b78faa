/*
 * Holds the feature entries that FeatureAdapter displays. The constructor adds them in the order
 * they appear on screen. Each name is fetched with App.getResString while the list is being built,
 * so the text follows the resources active at that moment and does not change afterwards. The hex
 * strings become card colors when an entry is selected, and logName is the plain string key stored
 * with each entry.
 */
package app.template

import com.torletro.videoaddesigner.App

class FeatureList : ArrayList<FeatureAdapter.FeatureData>() {
    /**
     * A new FeatureList receives all seven entries again, because the entries are added in the
     * constructor.
     */
    init {
        // Index 0, which FeatureAdapter selects by default. It is one of two entries with the new
        // badge.
        add(
            FeatureAdapter.FeatureData(
                icon = 2131165970,
                name = App.getResString(2131756691),
                showNewIcon = true,
                showHotIcon = false,
                selectedColorHex = "#1BC2C7",
                logName = "popular"
            )
        )
        // The only entry with the hot badge. Color.parseColor also accepts lowercase hex such as
        // this.
        add(
            FeatureAdapter.FeatureData(
                icon = 2131165997,
                name = App.getResString(2131756692),
                showNewIcon = false,
                showHotIcon = true,
                selectedColorHex = "#fab35c",
                logName = "product_image"
            )
        )
        // This entry and the next share the same selected color, so the two look alike when
        // chosen.
        add(
            FeatureAdapter.FeatureData(
                icon = 2131165600,
                name = App.getResString(2131756688),
                showNewIcon = false,
                showHotIcon = false,
                selectedColorHex = "#5c8ced",
                logName = "ai_magic_designer"
            )
        )
        add(
            FeatureAdapter.FeatureData(
                icon = 2131165715,
                name = App.getResString(2131756689),
                showNewIcon = false,
                showHotIcon = false,
                selectedColorHex = "#5c8ced",
                logName = "event_invitation"
            )
        )
        add(
            FeatureAdapter.FeatureData(
                icon = 2131166200,
                name = App.getResString(2131756693),
                showNewIcon = false,
                showHotIcon = false,
                selectedColorHex = "#9760f5",
                logName = "social_media"
            )
        )
        // The second entry with the new badge.
        add(
            FeatureAdapter.FeatureData(
                icon = 2131165599,
                name = App.getResString(2131756686),
                showNewIcon = true,
                showHotIcon = false,
                selectedColorHex = "#ad46b4",
                logName = "ai_edit"
            )
        )
        // The last entry, so it sits at the end of the strip.
        add(
            FeatureAdapter.FeatureData(
                icon = 2131166256,
                name = App.getResString(2131756694),
                showNewIcon = false,
                showHotIcon = false,
                selectedColorHex = "#59d894",
                logName = "template"
            )
        )
    }
}
