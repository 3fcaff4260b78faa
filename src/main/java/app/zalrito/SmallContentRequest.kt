/*
 * Request preset to content version 1.3, with indexes 1 to 300 by default.
 */
package app.zalrito

class SmallContentRequest(guid: String, startIndex: Long = 1, endIndex: Long = 300, categoryId: Long = -1) : ContentRequest("AIModel_Small", "1.3", startIndex, endIndex, categoryId)
