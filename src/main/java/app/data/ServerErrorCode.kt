package app.data

/**
 * State of one QuaveRio session: the steps it passes through (create, upload, apply, done) and the
 * ways it can fail, the server's error codes (4001-5004) named with their number. Stored by name in
 * the session list.
 */
enum class ServerErrorCode {
    CreateSession,
    UploadImage,
    ApplyEffect,
    Done,
    Error,
    ServerError4001,
    ServerErrorInputNeedAdjust4002,
    ServerErrorMaterialExceedsLimit4003,
    ServerError3PartyUnavailable5003,
    ServerErrorBusy5004,
    ServerErrorNSFW
}
