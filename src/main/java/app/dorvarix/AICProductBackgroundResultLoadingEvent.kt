package app.dorvarix

/**
 * How far the product cutout has come, from 0 to 1; the DorvaRix screen's progress dialog shows it
 * and closes once it reaches 1.
 */
data class AICProductBackgroundResultLoadingEvent(val progress: Float)
