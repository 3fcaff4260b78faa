package app.data

/**
 * State of one QuaveRio session: the steps it passes through (create, upload, apply, done) and the
 * ways it can fail. Stored by name in the session list.
 */
enum class ServerErrorCode {
    CreateSession,
    UploadImage,
    ApplyEffect,
    Done,
    Error,
    ServerError,
    ServerErrorBusy,
    ServerErrorInputNeedAdjust,
    ServerErrorMaterialExceedsLimit,
    ServerErrorNSFW
}
