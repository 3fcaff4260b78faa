package aiimage

/**
 * Made once when the AI image history page's view is created; the page reads nothing from it (the
 * first commit keeps only its construction).
 */
class HistoryMarker
