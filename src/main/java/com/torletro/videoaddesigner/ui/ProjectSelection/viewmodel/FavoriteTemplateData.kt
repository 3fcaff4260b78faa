/*
 * Holds the favorite template guids plus the last change: an Op and its guid.
 */
package com.torletro.videoaddesigner.ui.ProjectSelection.viewmodel

import java.util.ArrayList

data class FavoriteTemplateData(val favoriteGuids : ArrayList<String>,
                                val op: Op,
                                val guid: String?) {
    enum class Op { NONE, ADD, REMOVE }
}
