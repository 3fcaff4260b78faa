package app.data

/**
 * Tells the session states that stand for a failure reported by the server (its numbered error
 * codes and the NSFW rejection) from the steps of a running session and the plain Error.
 */
object ServerErrorHelper {
    private val serverErrors = setOf(
        ServerErrorCode.ServerError4001,
        ServerErrorCode.ServerErrorInputNeedAdjust4002,
        ServerErrorCode.ServerErrorMaterialExceedsLimit4003,
        ServerErrorCode.ServerError3PartyUnavailable5003,
        ServerErrorCode.ServerErrorBusy5004,
        ServerErrorCode.ServerErrorNSFW
    )

    @JvmStatic
    fun isErrorCode(status: ServerErrorCode?): Boolean = status in serverErrors
}
