/*
 * Mutable year-month-day value whose equality, hash and text form all use the three fields.
 */
package renrozo;

import sytevo.ui.CommonUtils;

public final class DateInfo {
    public int day;
    public int month;
    public int year;

    /**
     * Arguments go in year, month, day order and are kept as given, with no range check.
     */
    public DateInfo(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DateInfo)) {
            return false;
        }
        DateInfo dateInfo = (DateInfo) obj;
        // Fields are compared year, then month, then day, and the first mismatch returns false.
        if (this.year != dateInfo.year) {
            return false;
        }
        if (this.month != dateInfo.month) {
            return false;
        }
        return this.day == dateInfo.day;
    }

    @Override
    public final int hashCode() {
        // Built from all three fields, so equal objects hash equally; because the fields are
        // public and mutable, changing one while the object sits in a hash-based collection makes
        // it unfindable there.
        return Integer.hashCode(this.day) + CommonUtils.INSTANCE.combineHashInt(this.month, Integer.hashCode(this.year) * 31, 31);
    }

    @Override
    public final String toString() {
        // For year 1, month 2, day 3 this gives "DateInfo(year=1, month=2, day=3)".
        int year = this.year;
        int month = this.month;
        int day = this.day;
        StringBuilder sb = new StringBuilder();
        sb.append("DateInfo(year=");
        sb.append(year);
        sb.append(", month=");
        sb.append(month);
        sb.append(", day=");
        sb.append(day);
        sb.append(")");
        return sb.toString();
    }
}
