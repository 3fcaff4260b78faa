package app.data

/**
 * Title and message string ids of the dialog shown for a failed session; [retryable] is true for
 * the server errors that may pass on a later try (4001, 4003, 5003, 5004).
 */
data class ErrorDialogInfo(val title: Int, val message: Int, val retryable: Boolean)
