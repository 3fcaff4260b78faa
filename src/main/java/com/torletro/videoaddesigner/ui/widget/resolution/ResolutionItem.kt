/*
 * Contract for a resolution choice: its id, display label and group label.
 */
package com.torletro.videoaddesigner.ui.widget.resolution

interface ResolutionItem {
    val id: String
    val label: String
    val groupLabel: String
}
