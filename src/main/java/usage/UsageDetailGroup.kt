package usage

import com.torletro.videoaddesigner.credit.data.MemberUsageDetail

/**
 * One month of credit usage for the usage list: its title ("yyyy-MM") and the details in it.
 */
data class UsageDetailGroup(
    val title: String,
    val items: ArrayList<MemberUsageDetail>
)
