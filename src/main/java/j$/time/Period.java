/*
 * Immutable date-based amount of years, months and days, created here only by parsing ISO-8601
 * text such as "P1Y2M3D". A leading sign applies to every field and weeks are folded into days. A
 * result with all fields zero is the shared ZERO, which toString prints as "P0D".
 */
package j$.time;

import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalUnit;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Period implements Serializable {

    public final static Period ZERO = new Period(0, 0, 0);
    /**
     * Letters match case-insensitively, so "p1y" is accepted, and each numeric group may also
     * carry its own sign.
     */
    private static final Pattern PATTERN =
        Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?", Pattern.CASE_INSENSITIVE);
    private final int years;
    private final int months;
    private final int days;

    static {
        Collections.unmodifiableList(Arrays.asList(new TemporalUnit[] {ChronoUnit.YEARS, ChronoUnit.MONTHS, ChronoUnit.DAYS}));
    }

    public static Period parse(CharSequence text) {
        Objects.requireNonNull(text, "text");
        Matcher m = PATTERN.matcher(text);
        if (!m.matches()) {
            throw new DateTimeParseException("Text cannot be parsed to a Period", text, 0);
        }
        boolean negate = "-".equals(m.group(1));
        String yearStr = m.group(2);
        String monthStr = m.group(3);
        String weekStr = m.group(4);
        String dayStr = m.group(5);
        // The pattern also matches "P" with no fields, so at least one group must be present; a
        // bare "P" throws.
        if (yearStr != null || monthStr != null || dayStr != null || weekStr != null) {
            try {
                int years = parseNumber(text, yearStr, negate);
                int months = parseNumber(text, monthStr, negate);
                int weeks = parseNumber(text, weekStr, negate);
                int days = parseNumber(text, dayStr, negate);
                // Weeks count as seven days using exact math, so "-P1Y2W" gives years -1 and days
                // -14. Overflow here raises ArithmeticException, which is not wrapped like the
                // NumberFormatException below.
                days = Math.addExact(days, Math.multiplyExact(weeks, 7));
                return (years | months | days) == 0 ? ZERO : new Period(years, months, days);
            } catch (NumberFormatException ex) {
                throw new DateTimeParseException("Text cannot be parsed to a Period", text, 0, ex);
            }
        }
        throw new DateTimeParseException("Text cannot be parsed to a Period", text, 0);
    }

    private Period(int years, int months, int days) {
        this.years = years;
        this.months = months;
        this.days = days;
    }

    private static int parseNumber(CharSequence text, String numberText, boolean negate) {
        if (numberText == null) {
            return 0;
        }
        // A number too large for int throws NumberFormatException, which parse wraps in
        // DateTimeParseException.
        int val = Integer.parseInt(numberText.charAt(0) == '+' ? numberText.substring(1) : numberText);
        try {
            // Negation overflows only for -2147483648 under a leading minus, and that case is
            // reported as a parse failure.
            return Math.multiplyExact(val, (negate ? -1 : 1));
        } catch (ArithmeticException ex) {
            throw new DateTimeParseException("Text cannot be parsed to a Period", text, 0, ex);
        }
    }

    public boolean equals(Object obj) {
        boolean equal = false;
        if (this == obj) {
            return true;
        }
        if ((obj instanceof Period)) {
            if (years != ((Period) obj).years) {
                return false;
            } else if (months != ((Period) obj).months) {
                return false;
            } else if (days == ((Period) obj).days) {
                equal = true;
            }
        }
        return equal;
    }

    public int getDays() {
        return days;
    }

    public int hashCode() {
        // Rotating months by 8 bits and days by 16 spreads the three fields so that small values
        // in different fields rarely collide.
        return years + Integer.rotateLeft(months, 8) + Integer.rotateLeft(days, 16);
    }

    public String toString() {
        if (this == ZERO) {
            return "P0D";
        }
        StringBuilder buf = new StringBuilder();
        buf.append('P');
        if (years != 0) {
            buf.append(years);
            buf.append('Y');
        }
        if (months != 0) {
            buf.append(months);
            buf.append('M');
        }
        // Weeks are not kept, so "P2W" prints as "P14D". Zero fields are omitted, and any period
        // other than ZERO has at least one non-zero field.
        if (days != 0) {
            buf.append(days);
            buf.append('D');
        }
        return buf.toString();
    }

}
