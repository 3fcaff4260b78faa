package app.telrenor

import eltetia.model.DesignerInspirationContent

/**
 * The ElteTia inspiration grid's listener (app.adapter.ImageItemAdapter): gets the item whose
 * footer was tapped.
 */
fun interface InspirationItemSelectedListener {
    fun onItemSelected(item: DesignerInspirationContent)
}
