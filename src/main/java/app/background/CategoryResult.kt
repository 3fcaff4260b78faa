/*
 * Pairs a category identifier with its localized display name as an immutable value.
 */
package app.background

data class CategoryResult(val categoryGUID: String, val categoryLocalizedName: String)
