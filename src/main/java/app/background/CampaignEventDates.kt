package app.background

import java.util.Date

/**
 * The windows of one campaign, read from remote config: the decoration (promote hint) starts
 * first, then the campaign, then its count down, which ends the campaign.
 */
data class CampaignEventDates(
    val decorationStartDate: Date,
    val campaignStartDate: Date,
    val countDownStartDate: Date,
    val countDownEndDate: Date,
)
