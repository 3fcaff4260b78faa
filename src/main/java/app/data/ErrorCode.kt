package app.data

/**
 * Why a QuaveRio request was refused before it reached the server, with the code shown to the
 * user (HTTP-style: 503 the server is busy, 415 the image cannot be used).
 */
enum class ErrorCode(val code: Int) {
    ServerBusy(503),
    InvalidImage(415)
}
