package com.torletro.uma.core;

import java.util.Calendar;

/**
 * The active-user flags of a session (qmwd_active_user): bit i is set when the user was last seen
 * before the start of the current period of ordinal i, that is day, week, month and quarter
 * (q, m, w, d from the high bit down).
 */
final class SessionFlags {
    /**
     * A new user is active in every period.
     */
    static final int DEFAULT_FLAGS = 0xF;

    private SessionFlags() {
    }

    /**
     * The periods from the shortest; truncate moves the calendar back to the start of the period
     * it is in. The caller truncates one calendar in this order, so a week that began in the
     * previous month takes the month start from that week's start.
     */
    enum Period {
        DAY {
            @Override
            void truncate(Calendar calendar) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            }
        },
        WEEK {
            @Override
            void truncate(Calendar calendar) {
                DAY.truncate(calendar);
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            }
        },
        MONTH {
            @Override
            void truncate(Calendar calendar) {
                DAY.truncate(calendar);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
            }
        },
        QUARTER {
            @Override
            void truncate(Calendar calendar) {
                MONTH.truncate(calendar);
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) / 3 * 3);
            }
        };

        abstract void truncate(Calendar calendar);
    }
}
