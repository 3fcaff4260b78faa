/*
 * Contract for a category-list reply: a status string plus its category entries.
 */
package com.torletro.videoaddesigner.templatexml.network

interface CategoryBaseResponse {
    val status: String
    val categoryList: List<BaseCategoryList>
}
