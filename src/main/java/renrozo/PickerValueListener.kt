/*
 * Reacts to NumberPicker changes on the fragment: depending on mode it either rebuilds a two-part
 * label from paired pickers' displayed values or updates the fragment's date and refreshes. The
 * changed picker's value comes from newVal while its partner's current value is read directly, so
 * each mode must be attached to the matching picker.
 */
package renrozo

import android.widget.NumberPicker

class PickerValueListener(private val fragment: EventDescriptionFragment,
                          private val mode: Int,
                          ) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        when (mode) {
            // Mode 0 belongs to startPicker: newVal indexes its displayed values, joined after
            // endPicker's current entry with a space.
            0 -> fragment.binding.actionText.text = "${
                fragment.binding.endPicker.displayedValues[fragment.binding.endPicker.value]
            } ${fragment.binding.startPicker.displayedValues[newVal]}"
            1 -> fragment.binding.valueText.text = "${
                fragment.binding.rowB.displayedValues[newVal]
            } ${fragment.binding.minPicker.displayedValues[fragment.binding.minPicker.value]}"
            2 -> fragment.binding.valueText.text = "${
                fragment.binding.rowB.displayedValues[fragment.binding.rowB.value]
            } ${fragment.binding.minPicker.displayedValues[newVal]}"
            3 -> {
                // The year picker holds years as display strings, so the selected entry is parsed
                // with toInt; a non-numeric entry would throw.
                val year = fragment.binding.sectionA.yearPicker.displayedValues[newVal].toInt()
                // Keeps the existing day; refresh is expected to reconcile it with the
                // new month.
                fragment.dateInfo = DateInfo(year, fragment.binding.sectionA.monthPicker.value,
                    fragment.dateInfo.day)
                fragment.refresh()
            }
            4 -> {
                val month = fragment.binding.sectionA.yearPicker.displayedValues[fragment.binding.sectionA
                    .yearPicker.value].toInt()
                fragment.dateInfo = DateInfo(month, newVal, fragment.dateInfo.day)
                fragment.refresh()
            }
            else -> fragment.binding.actionText.text = "${
                fragment.binding.endPicker.displayedValues[newVal]
            } ${fragment.binding.startPicker.displayedValues[fragment.binding.startPicker.value]}"
        }
    }
}
