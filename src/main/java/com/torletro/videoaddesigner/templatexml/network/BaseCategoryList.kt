/*
 * Common contract for a category entry exposing its guid, name and order.
 */
package com.torletro.videoaddesigner.templatexml.network

interface BaseCategoryList {
    val guid: String
    val name: String
    val order: Int
}
