/*
 * Converts between dates, calendars and display strings with French labels. It parses fixed text
 * patterns, names months and weekdays, checks opening hours in a given time zone, and does
 * day-level comparisons and arithmetic. getSpecificCalendar and the helpers built on it work in
 * UTC, while getCalendarFromDate, isToday and isBeforeToday use the device zone. checkDate and
 * getCurrentDayOfWeek read another zone's wall clock through getCurrentDateFromTimeZone. Parse
 * failures are logged and turned into null, an empty string or a fallback value.
 */
package com.zalvonex.dometcorse.helpers;

import android.text.TextUtils;
import android.util.Log;

import common.support.text.util.ParamMapHelper;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateHelper {
    /**
     * Upper-case short month labels indexed by the zero-based Calendar.MONTH value, so index 0 is
     * January. getDateFromEdelia reads from this array.
     */
    public static final String[] sMonths = {"JANV.", "FÉV.", "MARS", "AVR.", "MAI", "JUIN", "JUIL.", "AOÛT", "SEPT.", "OCT.", "NOV.", "DÉC."};
    public static List<String> consumptionMonths = Arrays.asList("Janv.", "Févr.", "Mars", "Avril", "Mai", "Juin", "Juil.", "Août", "Sept.", "Oct.", "Nov.", "Déc.");
    public static List<String> completeConsumptionMonths = Arrays.asList("Janvier", "Février", "Mars", "Avril", "Mai", "Juin", "Juillet", "Août", "Septembre", "Octobre", "Novembre", "Décembre");
    public static List<String> consumptionDays = Arrays.asList("Dim.", "Lun.", "Mar.", "Mer.", "Jeu.", "Ven.", "Sam.");

    public static String getPhotoDate(Date photoDate) {
        if (photoDate != null) {
            // Uses the device locale: day/month/two-digit year, then 'à' and the time with a
            // literal h, e.g. 14h07. A null date yields an empty string.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy à HH'h'mm", Locale.getDefault());
            return sdf.format(photoDate);
        }
        return "";
    }

    /**
     * Parse string to Date
     *
     * @param date : format dd/mm/yyyy
     */
    public static Date getDateddMMyyyy(String date) {
        if (date != null && !date.equals("")) {
            // SimpleDateFormat is lenient by default, so day 32 rolls into the next month instead
            // of failing. Only text not fitting the pattern is logged and yields null.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            try {
                return simpleDateFormat.parse(date);
            } catch (ParseException e) {
                Log.d(DateHelper.class.getName(), "Impossible to parse date", e);
            }
        }
        return null;
    }

    /**
     * Returns month (to display) from date having json format
     *
     * @param date : json date, having format yyyy-MM-dd
     */
    public static String getDateFromEdelia(String date) {
        if (date != null && !date.equals("")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date d = simpleDateFormat.parse(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                // The month is zero-based, so a date in March selects sMonths[2], 'MARS'. Empty,
                // null or unparseable input gives an empty string.
                return sMonths[cal.get(Calendar.MONTH)];
            } catch (ParseException e) {
                Log.d(DateHelper.class.getName(), "Impossible to parse date", e);
                return "";
            }
        }
        return "";
    }

    /**
     * Returns month and year (to display) from date having json format
     *
     * @param date : json date, having format yyyy-MM-dd
     */
    public static String getDateFromEdeliaForPoup(String date) {
        if (date != null && !date.equals("")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date d = simpleDateFormat.parse(date);
                // This formatter has no explicit locale, so the full month name follows the device
                // default, e.g. 'mars' then the four-digit year in French.
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
                return sdf.format(d);
            } catch (ParseException e) {
                Log.d(DateHelper.class.getName(), "Impossible to parse date", e);
                return "";
            }
        }
        return "";
    }

    public static boolean checkDate(String startAttendTime, String endAttendTime, String agencyTimeZoneID) {
        // Times must be hour, 'h', minutes, like 8h30. split drops trailing empty strings, so '8h'
        // or '830' does not give length 2 and is rejected. A non-numeric part still reaches
        // Integer.parseInt and throws NumberFormatException.
        if (startAttendTime == null || startAttendTime.split("h").length != 2 || endAttendTime == null || endAttendTime.split("h").length != 2) {
            return false;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MM yyyy HH:mm");
        // The current time is formatted in the agency zone and parsed back in the device zone, so
        // the calendars carry the agency's wall-clock hour and minute, with seconds at zero. An
        // unknown zone ID falls back to GMT.
        String date = getCurrentDateFromTimeZone(agencyTimeZoneID);
        try {
            Date d = simpleDateFormat.parse(date);
            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(d);
            cal1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startAttendTime.split("h")[0]));
            cal1.set(Calendar.MINUTE, Integer.parseInt(startAttendTime.split("h")[1]));
            Calendar cal2 = new GregorianCalendar();
            cal2.setTime(d);
            cal2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endAttendTime.split("h")[0]));
            cal2.set(Calendar.MINUTE, Integer.parseInt(endAttendTime.split("h")[1]));

            Calendar cal3 = new GregorianCalendar();
            cal3.setTime(d);
            // Both bounds are inclusive. With 8h30 and 17h00, an agency time of 12:15 or exactly
            // 17:00 returns true, while 17:01 returns false.
            if ((cal3.after(cal1) && cal3.before(cal2)) || cal3.equals(cal1) || cal3.equals(cal2)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getDateFromTimeStamp(Long timeStamp) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE d MMMM yyyy HH:mm");
            // This pattern matches the one in getDateFromString, so the two round-trip at minute
            // precision in the device locale. A null timestamp fails on unboxing, and the
            // exception text is returned instead of a date.
            Date dateFormat = new Date(timeStamp);
            String date = sdf.format(dateFormat);
            return date;
        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * Renders the current instant as wall-clock time in the given zone at minute precision.
     * checkDate and getCurrentDayOfWeek parse this string back with the same pattern.
     */
    public static String getCurrentDateFromTimeZone(String timeZoneID) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy HH:mm");

        /* Here set the TimeZone ID */
        sdf.setTimeZone(TimeZone.getTimeZone(timeZoneID));
        String dateString = sdf.format(date);
        return dateString;
    }

    public static Date getDateFromString(String text) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE d MMMM yyyy HH:mm");
        // Starts from the current time, so text that does not parse returns now rather than null.
        Date date = new Date();
        try {
            date = dateFormat.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getCurrentDayOfWeek(String timeZoneID) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MM yyyy HH:mm");
        String date = getCurrentDateFromTimeZone(timeZoneID);
        try {
            Date d = simpleDateFormat.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. A parse failure falls
            // through to the final 'Dimanche'.
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    return "Dimanche";
                case 2:
                    return "Lundi";
                case 3:
                    return "Mardi";
                case 4:
                    return "Mercredi";
                case 5:
                    return "Jeudi";
                case 6:
                    return "Vendredi";
                case 7:
                    return "Samedi";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "Dimanche";
    }

    public static boolean checkOutFormatIsADate(String outFormat) {
        if (TextUtils.isEmpty(outFormat)) {
            return false;
        }
        // Only the first three segments become day, month and year. An empty segment leaves its
        // field empty, which then fails the match.
        String[] dates = TextUtils.split(outFormat, "/");
        String day = "";
        String month = "";
        String year = "";
        for (int i = 0; i < dates.length; i++) {
            String value = dates[i];
            if (!TextUtils.isEmpty(value)) {
                switch (i) {
                    case 0:
                        day = value;
                        break;
                    case 1:
                        month = value;
                        break;
                    case 2:
                        year = value;
                        break;
                    default:
                        break;
                }
            }
        }

        // Each part must look like an optionally signed number with an optional decimal part.
        // '12/05/2020' and '1.5/-2/3' pass; '12/05' fails for lack of a year.
        return (day.matches("-?\\d+(\\.\\d+)?")
                && month.matches("-?\\d+(\\.\\d+)?")
                && year.matches("-?\\d+(\\.\\d+)?"));
    }

    public static String[] getDayMonthYear(String date, String separator) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        if (TextUtils.isEmpty(separator)) {
            return null;
        }
        // TextUtils.split treats the separator as a regular expression and keeps empty strings. So
        // '01--2020' with '-' returns {'01', null, '2020'}, and any fourth segment is ignored.
        String[] dates = TextUtils.split(date, separator);
        String[] contents = new String[3];
        for (int i = 0; i < dates.length && i < contents.length; i++) {
            String value = dates[i];
            if (!TextUtils.isEmpty(value)) {
                contents[i] = value;
                if (i == 2) {
                    break;
                }
            }
        }
        return contents;
    }


    /**
     * Returns the first day of the given year at midnight, in UTC.
     *
     * @param year the requested year.
     */
    public static Date getFirstDayOfGivenYear(int year) {
        // All fields are set on a UTC calendar, so year N gives January 1 of N at 00:00:00.000
        // UTC, which is still the previous day in zones west of UTC.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);

        return calendar.getTime();
    }

    public static Calendar getCalendarFromDate(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        }
        return null;
    }

    /**
     * Return a UTC Calendar set to the given date, or to the current time if the date is null.
     */
    public static Calendar getSpecificCalendar(Date date) {
        // In UTC the helpers below can read a different day than the local one near midnight:
        // 22:00 at UTC-5 is already the next day in UTC.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        if (date == null) {
            return calendar;
        }
        calendar.setTime(date);
        return calendar;
    }

    /**
     * static function to get the month of given day.
     *
     * @param date the given day.
     * @return the given month of the year.
     */
    public static int getSpecificMonth(Date date) {
        // Calendar.MONTH is zero-based, so January returns 0.
        return getSpecificCalendar(date)
                .get(Calendar.MONTH);
    }

    public static int getSpecificYear(Date date) {
        return getSpecificCalendar(date)
                .get(Calendar.YEAR);
    }

    public static int getSpecificDay(Date date) {
        return getSpecificCalendar(date).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * return the specific month in a full-spelling string pattern.
     */
    public static String getSpecificMonthFullSpelling(Date date) {
        return getSpecificCalendar(date).getDisplayName(
                Calendar.MONTH, Calendar.LONG, Locale.getDefault());
    }

    /**
     * Returns whether both calendars fall on the same day.
     */
    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        if (calendar1 == null || calendar2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // Each calendar is read in its own time zone, so one instant held in calendars of
        // different zones can compare as different days.
        return ((calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA)) &&
                (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) &&
                (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)));
    }

    /**
     * compare date and today
     */
    public static boolean isToday(Date date) {
        if (date == null) {
            return false;
        }
        return isSameDay(Calendar.getInstance(), getCalendarFromDate(date));
    }

    /**
     * Return a Date object moved one year backward from the given date.
     */
    public static Date stepBackwardOfOneYear(Date date) {
        Calendar cal = getSpecificCalendar(date);
        // Setting the year keeps month and day, and the lenient calendar normalises the result. So
        // February 29 of a leap year becomes March 1 of the previous year. A null date steps back
        // from now.
        cal.set(Calendar.YEAR, cal
                .get(Calendar.YEAR) - 1);
        return cal.getTime();
    }

    public static boolean isBeforeToday(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar today = Calendar.getInstance();
        // Compares against the current instant rather than midnight, so any earlier moment today
        // also counts as before today.
        return getCalendarFromDate(date).before(today);
    }

    /**
     * return the today date in midnight time (hour and minutes and so on resetted to zero)
     */
    public static Date getTodayMidnightTime() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Date today = new Date();
        // Year, month and day are read in UTC and written to a UTC calendar, so the result is
        // midnight UTC of the current UTC date.
        cal.set(Calendar.YEAR, getSpecificYear(today));
        cal.set(Calendar.MONTH, getSpecificMonth(today));
        cal.set(Calendar.DAY_OF_MONTH, getSpecificDay(today));
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        return cal.getTime();
    }

    /**
     * helper function to return the day in either 1 or 2-digits representation.
     *
     * @param day the day parameter to be converted.
     * @return a string of the day in 1-digit or 2-digit representations.
     */
    public static String insertZeroAsPrefix(int day) {
        if (day >= 1 && day <= 9) {
            // Only days 1 to 9 go through the '0'-seeded builder. 0, negatives and values from 10
            // up use String.valueOf unchanged, so 12 gives '12'.
            return ParamMapHelper.builderOf("0").append(String.valueOf(day)).toString();
        } else {
            return String.valueOf(day);
        }
    }

    /**
     * function to assert if day and month match to a valid date.
     *
     * @param month month of the year.
     * @param day   day of the month
     * @return false if day is out of the month range, otherwise returns true
     */
    public static boolean assertDayOfMonth(int month, int day) {
        // Here month is one-based, unlike getSpecificMonth.
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return false;
        }

        // February 29 is accepted without checking for a leap year, while 30 and 31 are rejected.
        if (month == 2 && day > 29) {
            return false;
        }

        if (day == 31) {
            // Only April, June, September and November reject day 31, e.g. (4, 31) is false and
            // (5, 31) is true.
            if ((month == 4) || (month == 6) || (month == 9) || (month == 11)) {
                return false;
            }
        }
        return true;
    }

    public static String getMonthString(String time, String TAG, SimpleDateFormat sdf) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String result = null;
        try {
            Calendar calendar = Calendar.getInstance();
            // The caller's formatter sets the input pattern. A parse failure is logged through
            // EdfLog under the caller's TAG and returns null.
            Date date = sdf.parse(time);
            calendar.setTime(date);
            DateFormatSymbols dfs = new DateFormatSymbols();
            // Month names come from DateFormatSymbols for the default locale, indexed by the
            // zero-based month.
            String[] months = dfs.getMonths();
            result = months[calendar.get(Calendar.MONTH)];
        } catch (ParseException e) {
            EdfLog.w(TAG, "Impossible to convert date", e);
        }
        return result;
    }

    public static String getMonthYearString(String time, String TAG, SimpleDateFormat sdf) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String result = null;
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = sdf.parse(time);
            calendar.setTime(date);
            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] months = dfs.getMonths();
            // Appends a space and the year to the month name, e.g. 'mars' then the four-digit year
            // in a French locale.
            result = months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            EdfLog.w(TAG, "Impossible to convert date", e);
        }
        return result;
    }
}
