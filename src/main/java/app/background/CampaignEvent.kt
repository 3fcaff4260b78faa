package app.background

/**
 * The seasonal campaigns. Unknown means not resolved yet, None that no campaign applies now.
 */
enum class CampaignEvent {
    Unknown,
    None,
    GoldenWeek,
    Christmas,
    NewYear
}
