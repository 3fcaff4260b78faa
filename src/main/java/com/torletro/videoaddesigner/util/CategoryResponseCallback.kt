/*
 * Handles the category stage of a MultiPageRequest. A deserialized category response is checked,
 * sorted into a guid-to-name map, and used to start content paging at unit index 1. A null
 * response, a non-OK status, a null list and a network error each log, then hand the request to
 * MultiPageRequest.launch with a NetworkException of code -1, so every failure takes one shape.
 */
package com.torletro.videoaddesigner.util

import app.background.CategoryOrderComparator
import com.torletro.videoaddesigner.templatexml.network.CategoryBaseResponse
import com.torletro.videoaddesigner.templatexml.network.NetworkException
import app.log.LogHelper

class CategoryResponseCallback(
    private val request: MultiPageRequest
) : HttpRequestCallback<Any> {

    override fun onDeserialize(data: Any?, isCached: Boolean) {
        // The cast accepts null, but a non-null object of another type throws ClassCastException
        // here instead of reaching the failure branch.
        val baseResponse = data as CategoryBaseResponse?
        if (baseResponse == null) {
            LogHelper.error(
                "MultiPageRequest",
                "deserialize cms category fail, service type: " + request.uriProvider.serviceType()
            )
            MultiPageRequest.launch(
                request,
                NetworkException(
                    "deserialize cms category fail, service type: " + request.uriProvider.serviceType(),
                    -1
                )
            )
            return
        }

        // Only the exact string OK passes; any other status, including null or a different case,
        // takes the failure path.
        if (baseResponse.status != "OK") {
            LogHelper.error(
                "MultiPageRequest",
                "request cms category, response code not OK, service type " + request.uriProvider.serviceType()
            )
            MultiPageRequest.launch(
                request,
                NetworkException(
                    "request cms mgt category, response code not OK, service type " + request.uriProvider.serviceType(),
                    -1
                )
            )
            return
        }

        val categories = baseResponse.categoryList
        // Only a null list counts as missing; an empty list still goes on to requestContents with
        // an empty map.
        if (categories != null) {
            // LinkedHashMap keeps insertion order, so iteration follows CategoryOrderComparator; a
            // repeated guid overwrites the earlier name but keeps its first position.
            val categoryMap = LinkedHashMap<String, String>()
            for (category in categories.sortedWith(CategoryOrderComparator())) {
                categoryMap[category.guid] = category.name
            }
            LogHelper.error(
                "MultiPageRequest",
                "get cms categories count: " + categories.size + ", service type " + request.uriProvider.serviceType()
            )
            // Paging starts at unit index 1, which ContentListResponseCallback treats as the first
            // page when a page comes back empty.
            MultiPageRequest.requestContents(1, request, categoryMap)
        } else {
            // A null category list is logged and reported as an error with code -1.
            LogHelper.error("MultiPageRequest", "get an empty cms mgt category list")
            MultiPageRequest.launch(
                request,
                NetworkException(
                    "get an empty cms mgt category list, service type " + request.uriProvider.serviceType(),
                    -1
                )
            )
        }
    }

    override fun onError(e: NetworkException) {
        LogHelper.error(
            "MultiPageRequest",
            "request cms category error, exception: $e, service type ${request.uriProvider.serviceType()}"
        )
        // The original exception survives only as text in the message, and the code is reset to
        // -1.
        MultiPageRequest.launch(
            request,
            NetworkException(
                "request cms mgt category error, exception: $e, service type ${request.uriProvider.serviceType()}",
                -1
            )
        )
    }
}
