package app.dorvarix

/** A background generation that failed, with why. */
data class AICProductBackgroundResultErrorEvent(val exception: Exception)
