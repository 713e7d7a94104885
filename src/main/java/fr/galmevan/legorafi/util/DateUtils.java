/*
 * Converts date strings from RSS feeds and Twitter into epoch milliseconds with Joda-Time
 * formatters, and turns epoch milliseconds into a French label relative to the current day. The
 * two parse methods stand alone; getRelativeDate passes the current clock to getRelativeDayString,
 * which compares calendar days rather than elapsed hours.
 */
package fr.galmevan.legorafi.util;

import android.text.format.Time;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {

    private static final Locale locale = Locale.ENGLISH;

    private static final String TWITTER_PATTERN = "EEE MMM dd HH:mm:ss Z yyyy";
    private static final String RSS_PATTERN = "EEE, dd MMM yyyy HH:mm:ss Z";
    /**
     * The US locale lets the English day and month names in both patterns parse whatever the
     * device locale is.
     */
    public static final DateTimeFormatter mTwitterSdf = DateTimeFormat.forPattern(TWITTER_PATTERN)
            .withLocale(Locale.US);
    public static final DateTimeFormatter mRSSSdf = DateTimeFormat.forPattern(RSS_PATTERN)
            .withLocale(Locale.US);

    private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;

    /**
     * Returns epoch milliseconds; Joda's parseDateTime throws IllegalArgumentException when the
     * text does not match RSS_PATTERN.
     */
    public static long getCalendarFromRssDate(final String rssDate) {
        final DateTime dateTime = mRSSSdf.parseDateTime(rssDate);

        return dateTime.getMillis();
    }

    public static long getCalendarFromTwitterDate(final String twitterDate) {
        final DateTime dateTime = mTwitterSdf.parseDateTime(twitterDate);

        return dateTime.getMillis();
    }

    public static String getRelativeDate(final long time) {
        final long now = System.currentTimeMillis();
        return DateUtils.getRelativeDayString(time, now);
    }

    @SuppressWarnings("deprecation")
    private static final String getRelativeDayString(final long day, final long today) {
        String relativeDate = null;

        final Time startTime = new Time();
        startTime.set(day);

        final Time currentTime = new Time();
        currentTime.set(today);

        // Julian day of each date
        final int startDay = Time.getJulianDay(day, startTime.gmtoff);
        final int currentDay = Time.getJulianDay(today, currentTime.gmtoff);

        // Julian day numbers make this a calendar-day count, so a time late on the previous day
        // gives 1 even when under 24 hours have passed. The absolute value makes a future time
        // count the same as a past one.
        final int dayDistance = Math.abs(currentDay - startDay);

        if (dayDistance == 1) {
            relativeDate = "Hier";
        } else if (dayDistance == 0) {
            relativeDate = "Aujourd'hui";
        } else {
            if (dayDistance <= 7) {
                final String pattern = "Il y a %d jours";
                relativeDate = String.format(pattern, dayDistance);
            } else {
                final Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(day);
                final int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, hence the added one. Past 7 days the label is
                // day/month/year; %02d pads day and month to two digits and leaves a four-digit
                // year whole.
                final int month = cal.get(Calendar.MONTH) + 1;
                final int year = cal.get(Calendar.YEAR);
                relativeDate = String.format("%02d/%02d/%02d", dayOfMonth, month, year);
            }
        }

        return relativeDate;
    }
}
