package app.invitation.model

import android.os.Parcelable
import app.zenvino.api.LanguageCode
import java.io.File
import kotlinx.parcelize.Parcelize

/**
 * What the user told RenroZo about the event: its title and description, the picture, venue and
 * host, the date and hours (as the texts written into the invitation) and the language of the
 * invitation. Saved as JSON under "event_invitation_info" and passed between the screens as a
 * parcel.
 */
@Parcelize
data class DescriptionInfo(
    var title: String = "",
    var description: String = "",
    var imageDescribe: String = "",
    var venue: String = "",
    var hostName: String = "",
    var hostPhone: String = "",
    var hostEmail: String = "",
    var otherInformation: String = "",
    var timeYear: String = "",
    var timeMonth: String = "",
    var timeDay: String = "",
    var timeWeekday: String = "",
    var timeHour: String = "",
    var language: LanguageCode = LanguageCode.unknown,
    var imageFile: File? = null
) : Parcelable
