/*
 * Turns a calendar tap into a new DateInfo on the fragment, then refreshes it so the views reflect
 * the chosen day.
 */
package renrozo

import android.widget.CalendarView

class CalendarDateListener(private val fragment: EventDescriptionFragment
                           ) : CalendarView.OnDateChangeListener {
    override fun onSelectedDayChange(view: CalendarView, year: Int, month: Int, dayOfMonth: Int) {
        fragment.dateInfo = DateInfo(year, month, dayOfMonth)
        fragment.refresh()
    }
}
