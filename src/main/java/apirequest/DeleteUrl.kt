package apirequest

/**
 * The member server's page for deleting the signed-in account.
 */
data class DeleteUrl(@JvmField val deleteUrl: String)
