package analytics;

/**
 * Event and parameter names that AnalyticsLogger sends to Firebase Analytics, lower-cased.
 */
public enum AnalyticsEvent {
    EDIT_TEMPLATE,
    TEMPLATE_ID,
    TEMPLATE_PROD,
    FRAGMENT_VIEW,
    FRAGMENT_CLASS_NAME,
    FRAGMENT_HOST_ACTIVITY_NAME,
    FRAGMENT_CREATE
}
