package ai.effect

import app.invitation.model.DescriptionInfo

/**
 * The invitation form's snapshot, set by the description page just before it opens the RenroZo
 * result page, which reads it when it is created.
 */
object PageState {
    var descriptionInfo = DescriptionInfo()
}
