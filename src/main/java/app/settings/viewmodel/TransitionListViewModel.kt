/*
 * Supplies two fixed lists of icon-and-label items and a LiveData list whose items can have their
 * enabled state switched together.
 */
package app.settings.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preview.ListItemModel

class TransitionListViewModel : ViewModel() {

    /**
     * Each item is a new ListItemModel, so primaryItems and secondaryItems hold separate objects
     * even where icon and label match, as in their first and last entries.
     */
    val primaryItems: ArrayList<ListItemModel> =
        arrayListOf(
            ListItemModel().apply {
                iconRes = 2131167154
                label = 2131756227
            },
            ListItemModel().apply {
                iconRes = 2131167002
                label = 2131757072
            },
            ListItemModel().apply {
                iconRes = 2131166997
                label = 2131757059
            },
            ListItemModel().apply {
                iconRes = 2131166980
                label = 2131757073
            }
        )

    val secondaryItems: ArrayList<ListItemModel> =
        arrayListOf(
            ListItemModel().apply {
                iconRes = 2131167154
                label = 2131756227
            },
            ListItemModel().apply {
                iconRes = 2131166951
                label = 2131757080
            },
            ListItemModel().apply {
                iconRes = 2131166980
                label = 2131757073
            }
        )

    val mutableItems = MutableLiveData(ArrayList<ListItemModel>())
    /**
     * This is an alias, not a read-only view: both names refer to the same MutableLiveData.
     */
    val itemsLiveData = mutableItems

    fun setDividerEnabled(enabled: Boolean) {
        // If the value is null, the method returns without doing anything. The copy is shallow, so
        // the items are the same objects and their enabled flags change in place.
        val items = ArrayList(mutableItems.value ?: return)
        items.forEach { item ->
            if (item.label != 2131756227) {
                item.enabled = enabled
            }
        }
        // setValue must be called on the main thread. Passing the new list reference notifies
        // observers.
        mutableItems.setValue(items)
    }

}
