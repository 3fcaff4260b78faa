/*
 * Suspending helper that only calls the wrapper's queryProductDetails and adds nothing of its own.
 */
package app.billing

suspend fun ensureConnectedCoroutine(billingWrapper: GoogleBillingWrapper) {
    billingWrapper.queryProductDetails()
}
