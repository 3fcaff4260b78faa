package com.torletro.videoaddesigner.credit

/**
 * A paid AI feature as the credit server lists it: a feature id and its action ids. The price of
 * one use is the [com.torletro.videoaddesigner.credit.data.FeatureCreditInfo] whose feature_id and
 * action_id match; a variant of a feature (e.g. "_invitation") appends a suffix to the action id.
 */
enum class CreditFeature(val featureId: String, val actionIds: List<String>) {
    TextToImage("TextToImage", listOf("TextToImage")),
    ElteTia("ElteTia", listOf("ElteTia")),
    ProductBackground("ProductBackground", listOf("ProductBackground")),
    BrateVex("BrateVex", listOf("BrateVex")),
    TalvoNix("TalvoNix", listOf("TalvoNix"));

    /** The first action id of the feature, with [suffix] appended for a variant. */
    fun actionId(suffix: String = ""): String = actionIds.firstOrNull().orEmpty() + suffix
}
