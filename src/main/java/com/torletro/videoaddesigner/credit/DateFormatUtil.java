/*
 * Reformats an ISO date-time string that carries an offset or zone into the given pattern, shown
 * in the device's default time zone.
 */
package com.torletro.videoaddesigner.credit;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class DateFormatUtil {

    public static final DateTimeFormatter isoOffsetFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME;

    public static String formatDateTime(String input, String format) {
        DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern(format);
        // The input must carry an offset, such as 10:30+08:00 after the date, or
        // DateTimeParseException is thrown. On a device set to UTC that time formats as 02:30.
        ZonedDateTime queryTime = ZonedDateTime.parse(input);
        LocalDateTime nowPhoneTime = queryTime.withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
        return nowPhoneTime.format(outputFormatter);
    }

}
