package selection

/**
 * The keywords (category keys) the user had selected when a blank project was started from the
 * search screen, kept for the screens that follow.
 */
object SelectedKeywordHolder {
    @JvmStatic
    var userSelectedKeywordNameList: List<String> = emptyList()
}
