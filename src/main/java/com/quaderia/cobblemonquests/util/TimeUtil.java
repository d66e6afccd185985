/*
 * Turns config strings into a time zone and weekday, computes the next and the most recent daily
 * or weekly reset instant from the current clock in a zone, and formats durations for display.
 * Each reset method reads the clock itself and clamps its hour through safeHour, so resets fall on
 * a whole hour from 0 to 23.
 */
package com.quaderia.cobblemonquests.util;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

public final class TimeUtil {
    private TimeUtil() {}

    public static ZoneId resolveZone(String zoneId) {
        // A null, blank or unparsable id falls back to the system default zone instead of
        // throwing.
        if (zoneId == null || zoneId.isBlank()) {
            return ZoneId.systemDefault();
        }
        try {
            return ZoneId.of(zoneId);
        } catch (Exception ignored) {
            return ZoneId.systemDefault();
        }
    }

    public static DayOfWeek resolveDayOfWeek(String day) {
        if (day == null || day.isBlank()) {
            return DayOfWeek.MONDAY;
        }
        try {
            // Trimming and upper-casing with the ROOT locale lets input such as " friday" match
            // FRIDAY; unknown names fall back to MONDAY.
            return DayOfWeek.valueOf(day.trim().toUpperCase(Locale.ROOT));
        } catch (Exception ignored) {
            return DayOfWeek.MONDAY;
        }
    }

    public static Instant nextDailyResetInstant(ZoneId zone, int hour) {
        ZonedDateTime now = ZonedDateTime.now(zone);
        ZonedDateTime today = now.with(LocalTime.of(safeHour(hour), 0));
        // A reset exactly at now counts as passed, so with hour 6 at 06:00 the result is 06:00
        // tomorrow.
        if (!today.isAfter(now)) {
            today = today.plusDays(1);
        }
        return today.toInstant();
    }

    public static Instant nextWeeklyResetInstant(ZoneId zone, int hour, DayOfWeek day) {
        ZonedDateTime now = ZonedDateTime.now(zone);
        ZonedDateTime target = now.with(TemporalAdjusters.nextOrSame(day)).with(LocalTime.of(safeHour(hour), 0));
        if (!target.isAfter(now)) {
            // nextOrSame keeps today when it is the target day, so once that hour has passed the
            // target moves a full week ahead.
            target = target.with(TemporalAdjusters.next(day)).with(LocalTime.of(safeHour(hour), 0));
        }
        return target.toInstant();
    }

    public static Instant lastDailyResetInstant(ZoneId zone, int hour) {
        ZonedDateTime now = ZonedDateTime.now(zone);
        ZonedDateTime today = now.with(LocalTime.of(safeHour(hour), 0));
        // Only a reset strictly after now is pushed back a day, so at exactly the reset hour
        // today's reset counts as the last one.
        if (today.isAfter(now)) {
            today = today.minusDays(1);
        }
        return today.toInstant();
    }

    public static Instant lastWeeklyResetInstant(ZoneId zone, int hour, DayOfWeek day) {
        ZonedDateTime now = ZonedDateTime.now(zone);
        ZonedDateTime target = now.with(TemporalAdjusters.previousOrSame(day)).with(LocalTime.of(safeHour(hour), 0));
        if (target.isAfter(now)) {
            target = target.with(TemporalAdjusters.previous(day)).with(LocalTime.of(safeHour(hour), 0));
        }
        return target.toInstant();
    }

    public static String prettyDuration(Duration d) {
        if (d == null || d.isNegative() || d.isZero()) {
            return "0s";
        }
        long totalSec = d.getSeconds();
        long days = totalSec / 86400;
        long hours = (totalSec % 86400) / 3600;
        long minutes = (totalSec % 3600) / 60;
        long seconds = totalSec % 60;

        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append("d ");
        if (hours > 0 || days > 0) sb.append(hours).append("h ");
        // Once a larger unit prints, the smaller ones print too, so 3661 seconds gives "1h 1m 1s"
        // and 86400 gives "1d 0h 0m 0s".
        if (minutes > 0 || hours > 0 || days > 0) sb.append(minutes).append("m ");
        sb.append(seconds).append("s");
        return sb.toString().trim();
    }

    public static LocalDate today(ZoneId zone) {
        return LocalDateTime.now(zone).toLocalDate();
    }

    /**
     * Clamping keeps LocalTime.of from throwing, so -5 becomes 0 and 30 becomes 23.
     */
    private static int safeHour(int hour) {
        if (hour < 0) return 0;
        if (hour > 23) return 23;
        return hour;
    }
}
