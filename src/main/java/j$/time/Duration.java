/*
 * Immutable time span stored as whole seconds plus a nanosecond part normalised into 0 to
 * 999,999,999, so a negative span has negative seconds and non-negative nanos. plus routes its
 * results through ofSeconds, which floors the nanosecond adjustment into seconds. Each factory
 * ends in create, which returns the shared ZERO for an empty span. Arithmetic uses exact math and
 * throws ArithmeticException on long overflow, and toString prints ISO-8601 "PT..." text.
 */
package j$.time;

import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalUnit;
import java.time.temporal.UnsupportedTemporalTypeException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;
import java.util.regex.Pattern;

public final class Duration implements Comparable, Serializable {
    public static final Duration ZERO;
    private static final BigInteger BI_NANOS_PER_SECOND;
    private final int nanos;
    private final long seconds;

    static {
        ZERO = new Duration(0L, 0);
        BI_NANOS_PER_SECOND = BigInteger.valueOf(1000000000L);
        Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)D)?(T(?:([-+]?[0-9]+)H)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)(?:[.,]([0-9]{0,9}))?S)?)?", 2);
    }

    public static Duration of(long amount, TemporalUnit unit) {
        Duration duration = ZERO;
        Objects.requireNonNull(duration);
        Objects.requireNonNull(unit, "unit");
        // Days count as exactly 86,400 seconds; a product beyond long range throws
        // ArithmeticException.
        if (unit == ChronoUnit.DAYS) {
            duration = duration.plus(Math.multiplyExact(amount, 86400L), 0L);
        } else {
            if (unit.isDurationEstimated()) {
                throw new UnsupportedTemporalTypeException("Unit must not have an estimated duration");
            }
            // A zero amount of any unit that passed the estimated check returns ZERO without
            // further work.
            if (amount != 0L) {
                if (unit instanceof ChronoUnit) {
                    // ordinals 0..3 are NANOS, MICROS, MILLIS and SECONDS
                    int ordinal = ((ChronoUnit) unit).ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    // The remaining exact units, such as minutes or hours,
                                    // contribute only the whole seconds of their unit length.
                                    duration = duration.plusSeconds(Math.multiplyExact(unit.getDuration().getSeconds(), amount));
                                } else {
                                    duration = duration.plus(amount, 0L);
                                }
                            } else {
                                // Millis are split into seconds and nanos by truncating division.
                                // For -1500 this gives -1 s and -500,000,000 ns, which plus
                                // normalises to -2 s plus 500,000,000 ns.
                                duration = duration.plus(amount / 1000L, amount % 1000L * 1000000L);
                            }
                        } else {
                            // Micros are split at one billion so no intermediate multiply
                            // overflows. For example, 2,500,000,001 micros become 2,000 seconds
                            // plus 500,000,001,000 nanos, and plus carries that into 2,500 seconds
                            // and 1,000 nanos.
                            duration = duration.plusSeconds(amount / 1000000000L * 1000L).plusNanos(amount % 1000000000L * 1000L);
                        }
                    } else {
                        duration = duration.plus(0L, amount);
                    }
                } else {
                    Duration unitDuration = ofSeconds(unit.getDuration().getSeconds(), unit.getDuration().getNano());
                    Objects.requireNonNull(unitDuration);
                    if (amount == 0L) {
                        unitDuration = duration;
                    } else if (amount != 1L) {
                        // Other units are multiplied exactly in BigDecimal, then split into
                        // seconds and a nanosecond remainder; seconds needing more than 63 bits
                        // cannot fit a long and are rejected.
                        BigInteger totalNanos = BigDecimal.valueOf(unitDuration.seconds).add(BigDecimal.valueOf(unitDuration.nanos, 9))
                                .multiply(BigDecimal.valueOf(amount)).movePointRight(9).toBigIntegerExact();
                        BigInteger[] divRem = totalNanos.divideAndRemainder(BI_NANOS_PER_SECOND);
                        if (divRem[0].bitLength() > 63) {
                            throw new ArithmeticException("Exceeds capacity of Duration: " + totalNanos);
                        }
                        unitDuration = ofSeconds(divRem[0].longValue(), divRem[1].intValue());
                    }
                    duration = duration.plusSeconds(unitDuration.seconds).plusNanos(unitDuration.getNano());
                }
            }
        }
        return duration;
    }

    public int compareTo(Object obj) {
        int compare = Long.compare(this.seconds, ((Duration) obj).seconds);
        if (compare == 0) {
            // Both nanos lie in 0 to 999,999,999, so their difference cannot overflow an int.
            return this.nanos - ((Duration) obj).nanos;
        }
        return compare;
    }

    public long toMillis() {
        // Sub-millisecond nanos are truncated. Because nanos are non-negative, a span of -1.5 s
        // (-2 s, 500,000,000 ns) yields -2000 + 500 = -1500.
        return Math.addExact(Math.multiplyExact(this.seconds, 1000L), this.nanos / 1000000);
    }

    private Duration(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    private static Duration create(long seconds, int nanoAdjustment) {
        // Returning the shared ZERO lets toString detect the zero span by identity.
        return (seconds | ((long) nanoAdjustment)) == 0 ? ZERO : new Duration(seconds, nanoAdjustment);
    }

    public static Duration ofNanos(long nanos) {
        long secs;
        long nanoRemainder;
        int nanoPart;
        secs = nanos / 1000000000;
        nanoRemainder = nanos % 1000000000;
        // Java's remainder keeps the sign of the dividend, so a negative remainder borrows one
        // second: -1 ns becomes -1 s plus 999,999,999 ns.
        if (nanoRemainder < 0) {
            nanoRemainder += 1000000000;
            secs--;
            nanoPart = (int) nanoRemainder;
        } else {
            nanoPart = (int) nanoRemainder;
        }
        return create(secs, nanoPart);
    }

    public static Duration ofSeconds(long seconds) {
        return create(seconds, 0);
    }

    public static Duration ofSeconds(long seconds, long nanoAdjustment) {
        return create(Math.addExact(seconds, Math.floorDiv(nanoAdjustment, 1000000000)), Math.floorMod(nanoAdjustment, 1000000000));
    }

    private Duration plus(long secondsToAdd, long nanosToAdd) {
        if ((secondsToAdd | nanosToAdd) == 0) {
            return this;
        }
        // Whole seconds are taken out of nanosToAdd first so the leftover nanos plus this.nanos
        // stay small, and ofSeconds then floors any carry or borrow into seconds.
        long addExact = Math.addExact(Math.addExact(this.seconds, secondsToAdd), nanosToAdd / 1000000000);
        long nanoRemainder = nanosToAdd % 1000000000;
        return ofSeconds(addExact, (long) this.nanos + nanoRemainder);
    }

    public boolean equals(Object obj) {
        boolean equal = false;
        if (this == obj) {
            return true;
        }
        if ((obj instanceof Duration)) {
            if (this.seconds != ((Duration) obj).seconds || this.nanos != ((Duration) obj).nanos) {
                equal = false;
            } else {
                equal = true;
            }
        }
        return equal;
    }

    public Duration plusNanos(long nanoSeconds) {
        return plus(0L, nanoSeconds);
    }

    public Duration plusSeconds(long seconds) {
        return plus(seconds, 0L);
    }

    public int getNano() {
        return nanos;
    }

    public int hashCode() {
        long seconds = this.seconds;
        // Folds the 64-bit seconds into 32 bits by XOR of its two halves and mixes in the nanos.
        return (this.nanos * 51) + ((int) (seconds ^ seconds >>> 32));
    }

    public boolean isNegative() {
        // Holds because nanos are never negative, so every span below zero has negative seconds.
        return seconds < 0;
    }

    public boolean isZero() {
        return (this.seconds | ((long) this.nanos)) == 0;
    }

    public String toString() {
        if (this == ZERO) {
            return "PT0S";
        }
        long totalSeconds = this.seconds;
        // Truncating division gives hours, minutes and seconds that never take the opposite sign
        // to the stored seconds.
        long hours = totalSeconds / 3600;
        int minutes = (int) ((totalSeconds % 3600) / 60);
        int secs = (int) (totalSeconds % 60);
        StringBuilder sb = new StringBuilder(24);
        sb.append("PT");
        if (hours != 0) {
            sb.append(hours);
            sb.append('H');
        }
        if (minutes != 0) {
            sb.append(minutes);
            sb.append('M');
        }
        // A span of whole hours or minutes ends here with no seconds field, so 120 s prints
        // "PT2M"; the length check keeps a zero-second value from printing just "PT".
        if (secs == 0 && this.nanos == 0 && sb.length() > 2) {
            return sb.toString();
        }
        // With positive nanos, the stored seconds are one below the printed value, so one is added
        // back. A result of -1 maps to "-0" because appending 0 would lose the sign, as with -0.5
        // s stored as -1 s plus 500,000,000 ns.
        if (secs < 0 && this.nanos > 0) {
            if (secs == -1) {
                sb.append((CharSequence) "-0");
            } else {
                sb.append(secs + 1);
            }
        } else {
            sb.append(secs);
        }
        if (this.nanos > 0) {
            int length = sb.length();
            if (secs < 0) {
                // Appending 2,000,000,000 - nanos or 1,000,000,000 + nanos gives a ten-digit
                // number whose leading 1 protects the fraction's leading zeros. Trailing zeros are
                // then stripped and that 1 becomes the decimal point, so 250,000,000 ns gives
                // ".25" and -0.5 s gives "PT-0.5S".
                sb.append(2000000000 - this.nanos);
            } else {
                sb.append((long) this.nanos + 1000000000);
            }
            while (sb.charAt(sb.length() - 1) == '0') {
                sb.setLength(sb.length() - 1);
            }
            sb.setCharAt(length, '.');
        }
        sb.append('S');
        return sb.toString();
    }
}
