package app.download

/**
 * The page RenroZoActivity shows: the launcher, the inspiration list or the event description.
 */
enum class RenroZoPage {
    UNKNOWN,
    LAUNCHER,
    INSPIRATION,
    DESCRIPTION
}
