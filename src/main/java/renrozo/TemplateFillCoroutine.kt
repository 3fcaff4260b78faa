/*
 * Builds one invitation project from a template and fills it with content. Template details are
 * loaded first, and the template's aspect ratio is detected. A new ProjectItem is then stored in
 * the caller's holder and given to the player on the main thread. Text is then written into the
 * project's elements one after another through processItemAsync, using element indices and font
 * styles from the loaded details, with the year and month adapted to the template's existing text.
 * The main image is replaced last, on the IO dispatcher, when the template defines an image index.
 */
package renrozo

import com.torletro.cheetah.movie.TextClip
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Fills a single invitation template with generated content (title, body,
 * venue, RSVP details, date/time, image). Once the project item has been
 * handed to the player, a cancelled scope stops the fill before any text is
 * replaced.
 */
suspend fun CoroutineScope.fillTemplate(
    host: AiZenvinoFragment,
    templatePath: String,
    itemHolder: Ref.ObjectRef<ProjectItem>,
    templateIndex: Int,
    useAlternateContentSlot: Boolean,
    templateNumber: Int,
    allTemplateElements: List<String>,
    editingPlayer: ScenePlayer
) {
    // The returned pair is split by use: the first part supplies the title, body and image indices
    // and the font styles, and the second part supplies the venue, RSVP, other-info and date
    // indices.
    val templateDetailsLoaded = host.loadInBackground(templatePath)
    val invitationGeneratorInfo = templateDetailsLoaded.first
    val invitationInfo = templateDetailsLoaded.second

    val templateParser = APPTemplateParser(templatePath)
    val aspectRatio = templateParser.detectAspectRatio()

    val curProjectItem = ProjectItem.fromTemplate(templatePath, aspectRatio)

    // The holder is set before the player switch, so the caller's Ref already holds the new item
    // even if the cancellation check below returns early. Every later edit reads
    // itemHolder.element, so all of them go to this same item.
    itemHolder.element = curProjectItem
    curProjectItem.setFromLauncherMode("home_event_invitation")
    // withContext suspends until setProject finishes on the main thread, so the cancellation check
    // runs only after the player has the project.
    withContext(Dispatchers.Main) {
        editingPlayer.setProject(itemHolder.element)
    }
    if (!isActive) return

    val emptyStr = ""

    val tempList = host.templateViewModel.titles
    // One title is picked at random, and an empty list yields an empty string instead of throwing.
    // The body text on the next line follows the same rule.
    val titleTextList: String = if (tempList.isEmpty()) emptyStr else tempList.random()
    val descList = host.templateViewModel.body
    val descriptionTextList: String = if (descList.isEmpty()) emptyStr else descList.random()
    val template = host.templateViewModel.imageAt(templateIndex)

    // Replace title text
    if (useAlternateContentSlot) {
        // Integer division splits the elements into halves. With 6 elements, half is 3, so
        // template numbers 3 to 5 get the random title and 0 to 2 get the user's title. With 7
        // elements, half is still 3.
        val halfSizeOfElements = allTemplateElements.size / 2
        if (templateNumber >= halfSizeOfElements) {
            host.processItemAsync(
                itemHolder.element,
                titleTextList,
                invitationGeneratorInfo.mainTitleIdx.toInt(),
                invitationGeneratorInfo.mainTitleFontStyle.toInt(),
                true
            )
        } else {
            host.processItemAsync(
                itemHolder.element,
                host.descriptionInfo.title,
                invitationGeneratorInfo.mainTitleIdx.toInt(),
                invitationGeneratorInfo.mainTitleFontStyle.toInt(),
                true
            )
        }
    } else {
        host.processItemAsync(
            itemHolder.element, host.descriptionInfo.title,
            invitationGeneratorInfo.mainTitleIdx.toInt(),
            invitationGeneratorInfo.mainTitleFontStyle.toInt(),
            true
        )
    }

    // Replace example text
    host.processItemAsync(
        itemHolder.element, descriptionTextList,
        invitationGeneratorInfo.bodyTextIdx.toInt(),
        invitationGeneratorInfo.bodyTextFontStyle.toInt(),
        true
    )

    // Get inviter info from descriptionInfo
    val descriptionInfo = host.descriptionInfo

    // Replace venue, RSVP and other info
    host.processItemAsync(
        itemHolder.element,
        descriptionInfo.venue,
        invitationInfo.venueIdx.toInt(),
        invitationGeneratorInfo.bodyTextFontStyle.toInt(),
        true
    )
    // The RSVP name, email and phone, the month and the day pass false as the last argument, while
    // the other fields pass true.
    host.processItemAsync(
        itemHolder.element,
        descriptionInfo.hostName,
        invitationInfo.rsvpNameIdx.toInt(),
        invitationGeneratorInfo.bodyTextFontStyle.toInt(),
        false
    )
    host.processItemAsync(
        itemHolder.element,
        descriptionInfo.hostEmail,
        invitationInfo.rsvpEmailIdx.toInt(),
        invitationGeneratorInfo.bodyTextFontStyle.toInt(),
        false
    )
    host.processItemAsync(
        itemHolder.element,
        descriptionInfo.hostPhone,
        invitationInfo.rsvpPhoneNumIdx.toInt(),
        invitationGeneratorInfo.bodyTextFontStyle.toInt(),
        false
    )
    host.processItemAsync(
        itemHolder.element,
        descriptionInfo.otherInformation,
        invitationInfo.otherInfoIdx.toInt(),
        invitationGeneratorInfo.bodyTextFontStyle.toInt(),
        true
    )

    // Set year
    var yearForReplace = descriptionInfo.timeYear
    var curText = ""
    // The timeline unit is the element index halved with integer division, so a timeYearIdx of 7
    // reads unit 3, row 0. The cast throws ClassCastException if that clip is not a TextClip.
    var yearThreeTimelineIdx = invitationInfo.timeYearIdx.toInt() / 2
    val yearThree =
        itemHolder.element.project.getTimelineUnit(yearThreeTimelineIdx, 0).timelineClip as TextClip
    curText = yearThree.text
    // A two-character year in the template means only the last two digits are kept, so "2025"
    // becomes "25". min keeps a shorter value, such as "5", whole instead of failing substring.
    if (curText.length == 2) {
        yearForReplace = yearForReplace.substring(yearForReplace.length - min(2, yearForReplace.length))
    }
    // The date fields pass null as the font style, unlike the text fields above.
    host.processItemAsync(
        itemHolder.element, yearForReplace, invitationInfo.timeYearIdx.toInt(), null, true
    )

    // Set month
    yearThreeTimelineIdx = invitationInfo.timeMonthIdx.toInt() / 2
    var monthForReplace = descriptionInfo.timeMonth
    var monthThree =
        itemHolder.element.project.getTimelineUnit(yearThreeTimelineIdx, 0).timelineClip as TextClip
    curText = monthThree.text
    // Replace month text by number or char
    if (curText.toIntOrNull() == null) {
        // This branch runs only when the template's month text is not a number. The numeric month
        // is then mapped to an abbreviation, so "03" becomes "Mar". Any key not listed, such as
        // "3" or "13", becomes "Invalid month". Numeric template text keeps the month as given.
        val monthMap = mapOf(
            "01" to "Jan",
            "02" to "Feb",
            "03" to "Mar",
            "04" to "Apr",
            "05" to "May",
            "06" to "Jun",
            "07" to "Jul",
            "08" to "Aug",
            "09" to "Sep",
            "10" to "Oct",
            "11" to "Nov",
            "12" to "Dec",
        )
        monthForReplace = monthMap[monthForReplace] ?: "Invalid month"
    }
    host.processItemAsync(
        itemHolder.element, monthForReplace, invitationInfo.timeMonthIdx.toInt(), null, false
    )

    // Set day
    host.processItemAsync(
        itemHolder.element, descriptionInfo.timeDay, invitationInfo.timeDayIdx.toInt(), null, false
    )

    // Set week
    host.processItemAsync(
        itemHolder.element, descriptionInfo.timeWeekday, invitationInfo.timeWeekIdx.toInt(), null, true
    )

    // Set hour
    host.processItemAsync(
        itemHolder.element, descriptionInfo.timeHour, invitationInfo.timeHourIdx.toInt(), null, true
    )

    // Set image
    if (invitationGeneratorInfo.mainImageIdx != null && invitationGeneratorInfo.mainImageIdx.toInt() != -1) {
        val projectItem = itemHolder.element
        val mainImageIdx = invitationGeneratorInfo.mainImageIdx.toInt()
        // The non-null assertion throws NullPointerException if no aspect ratio was detected, so
        // the image step relies on detection having succeeded.
        val templateAspectRatio = aspectRatio!!
        // The image chosen earlier by templateIndex is swapped in on the IO dispatcher, and the
        // function returns only after replaceMainImage completes.
        withContext(Dispatchers.IO) {
            host.replaceMainImage(
                mainImageIdx,
                projectItem,
                template,
                templateAspectRatio
            )
        }
    }
}
