/*
 * Common contract for a downloadable content entry: guid, name and download URL.
 */
package com.torletro.videoaddesigner.templatexml.network

interface BaseContentResponse {
    val guid: String
    val name: String
    val downloadUrl: String
}
