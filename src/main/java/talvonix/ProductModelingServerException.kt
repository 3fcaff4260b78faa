package talvonix

/**
 * Thrown when the product modeling backend reports an error.
 *
 * @property statusCode Error code reported by the server.
 * @property statusName Name of the reported status.
 */
class ProductModelingServerException(
    val statusCode: Int,
    val retryable: Boolean,
    val throttled: Boolean,
    val statusName: String,
) : Exception("ProductModeling server error $statusCode (status=$statusName)")
