package app.invitation.model

import com.google.gson.annotations.SerializedName

/**
 * What a RenroZo template folder's RenvaVanGeneratorInfo.json holds: the generator info of its
 * title and body slots (first) and the indexes of its invitation detail slots (second).
 */
data class ResultPair(
    @SerializedName("invitationGeneratorInfo")
    val first: InvitationGeneratorInfo,
    @SerializedName("invitationInfo")
    val second: InvitationInfo,
)

/**
 * Slot indexes, as strings, of the venue, RSVP name, e-mail and phone, other-information and
 * event time (year, month, day, weekday, hour) texts.
 */
data class InvitationInfo(
    @SerializedName("venueIdx")
    val venueIdx: String,
    @SerializedName("rsvpNameIdx")
    val rsvpNameIdx: String,
    @SerializedName("rsvpEmailIdx")
    val rsvpEmailIdx: String,
    @SerializedName("rsvpPhoneNumIdx")
    val rsvpPhoneNumIdx: String,
    @SerializedName("otherInfoIdx")
    val otherInfoIdx: String,
    @SerializedName("timeYearIdx")
    val timeYearIdx: String,
    @SerializedName("timeMonthIdx")
    val timeMonthIdx: String,
    @SerializedName("timeDayIdx")
    val timeDayIdx: String,
    @SerializedName("timeWeekIdx")
    val timeWeekIdx: String,
    @SerializedName("timeHourIdx")
    val timeHourIdx: String,
)
