/*
 * Holds one broken-down local date and time in public fields and computes minute differences from
 * it. getNowTime fills the fields from the device clock, and parseTime fills them from a
 * "year-month-day hour:minute:second" string. The instance methods call these in turn and copy the
 * fields into a Calendar after each, so each call overwrites what the earlier one left. The static
 * helpers use a fresh instance for "now". The week helpers map between Calendar's 1 to 7 weekday
 * numbers and lowercase English day names.
 */
package com.galbeto.party.localpush;

import java.util.Calendar;

public class TimeStampUtil {

    String TAG = "TimeStampUtil";

    /**
     * The month is 1-based (January is 1), unlike Calendar.MONTH, so every Calendar.set call here
     * subtracts 1 again.
     */
    public int mYear = 0;
    public int mMonth = 0;
    public int mDay = 0;
    public int mHour = 0;
    public int mMinute = 0;
    public int mSecond = 0;

    /**
     * Holds the Calendar.DAY_OF_WEEK value, 1 for Sunday to 7 for Saturday. It stays -1 until
     * getNowTime runs, and parseTime never changes it.
     */
    public int mWeekDay = -1;

    public boolean getNowTime() {

        boolean result = true;

        Calendar now = Calendar.getInstance();

        if (now != null) {
            mYear = now.get(Calendar.YEAR);
            mMonth = now.get(Calendar.MONTH) + 1;
            mDay = now.get(Calendar.DATE);
            // Calendar.HOUR is the 12-hour value 0 to 11, so a PM reading gets 12 added: 3 PM
            // reads 3 and is stored as 15.
            mHour = now.get(Calendar.HOUR);
            int ap = now.get(Calendar.AM_PM);
            if (mHour < 12 && ap == Calendar.PM) {
                mHour += 12;
            } else if (mHour > 12 && ap == Calendar.AM) {
                mHour -=12;
            }
            mMinute = now.get(Calendar.MINUTE);
            mSecond = now.get(Calendar.SECOND);
            mWeekDay = now.get(Calendar.DAY_OF_WEEK);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The string must split on one space into a date and a time, then on "-" and ":" into exactly
     * three numbers each; otherwise false is returned and no field changes. A non-numeric part
     * throws NumberFormatException, and the fields before it are already overwritten.
     */
    public boolean parseTime(String timeString) {
        boolean result = false;
        if (timeString == null) {
            return result;
        }

        String[] parts = timeString.split(" ");

        if (parts == null || parts.length != 2) {
            return result;
        }

        String[] day = parts[0].split("-");
        String[] time = parts[1].split(":");

        if (day == null || day.length != 3 || time == null || time.length != 3) {
            return result;
        }
        mYear = Integer.valueOf(day[0]);
        mMonth = Integer.valueOf(day[1]);
        mDay = Integer.valueOf(day[2]);
        mHour = Integer.valueOf(time[0]);
        mMinute = Integer.valueOf(time[1]);
        mSecond = Integer.valueOf(time[2]);

        result = true;

        return result;
    }

    public long minutesFromTimeToNow(String timeString) {
        long minutes = 0;
        // The fields are set to now and copied into calendarFrom before parseTime replaces them.
        // If parsing fails they still hold now, and the result is 0. Example: at 10:30, a string
        // for 09:00 on the same day gives 90.
        getNowTime();
        Calendar calendarFrom = Calendar.getInstance();
        calendarFrom.set(mYear, mMonth - 1, mDay, mHour, mMinute);
        parseTime(timeString);
        Calendar calendarTo = Calendar.getInstance();
        calendarTo.set(mYear, mMonth - 1, mDay, mHour, mMinute);
        minutes = (calendarFrom.getTimeInMillis() - calendarTo.getTimeInMillis()) / 60000;
        return minutes;
    }

    /**
     * Unlike minutesFromTimeToNow, this never calls getNowTime, so the start is whatever the
     * fields hold. Call getNowTime or parseTime first. A later target gives a positive count.
     */
    public long minutesFromNowToTime(String timeString) {
        long minutes = 0;
        Calendar calendarFrom = Calendar.getInstance();
        calendarFrom.set(mYear, mMonth - 1, mDay, mHour, mMinute);
        parseTime(timeString);
        Calendar calendarTo = Calendar.getInstance();
        calendarTo.set(mYear, mMonth - 1, mDay, mHour, mMinute);
        minutes = (calendarTo.getTimeInMillis() - calendarFrom.getTimeInMillis()) / 60000;
        return minutes;
    }

    /**
     * Compares only the day-of-month fields of now and of the parsed string, so month and year
     * play no part: day 5 against day 28 of an earlier month gives false.
     */
    public boolean daysFromNotToTime(String timeString) {
        getNowTime();
        Calendar calendarFrom = Calendar.getInstance();
        calendarFrom.set(mYear, mMonth - 1, mDay, mHour, mMinute);
        int daysFrom = mDay;
        parseTime(timeString);
        Calendar calendarTo = Calendar.getInstance();
        calendarTo.set(mYear, mMonth - 1, mDay, mHour, mMinute);
        int daysTo = mDay;

        return daysFrom > daysTo;
    }

    /**
     * The target is the "HH:mm" time on the current date, shifted by the given number of whole
     * days. Null or malformed input returns -1, and the fields already hold now at that point.
     */
    public long minutesToTime(int days, String timeString) {
        long minutes = -1;
        getNowTime();

        if (timeString == null) {
            return minutes;
        }

        String[] time = timeString.split(":");
        if (time == null || time.length != 2) {
            return minutes;
        }

        int hourTo = Integer.valueOf(time[0]);
        int minuteTo = Integer.valueOf(time[1]);

        Calendar calendarFrom = Calendar.getInstance();
        calendarFrom.set(mYear, mMonth - 1, mDay, mHour, mMinute);
        Calendar calendarTo = Calendar.getInstance();
        calendarTo.set(mYear, mMonth - 1, mDay, hourTo, minuteTo);
        // Example: at 22:00 with days 1 and "08:30", today's 08:30 lies 810 minutes back, and
        // adding 1440 gives 630. The 24L keeps the product in long.
        Long milliseconds = calendarTo.getTimeInMillis() + days * 24L * 3600 * 1000 - calendarFrom.getTimeInMillis();
        minutes = milliseconds / 60000;
        return minutes;
    }

    /**
     * Counts the minutes from now until a "year-month-day" date and an "hour:minute" time; parts
     * beyond the first three and two are ignored. A past target or too few parts returns -1.
     */
    public static long getMinutesFromNow(String day, String time) {
        long minutes = -1;
        TimeStampUtil now = new TimeStampUtil();
        now.getNowTime();

        String[] dayTo = day.split("-");
        String[] timeTo = time.split(":");
        if (dayTo == null || dayTo.length < 3 || timeTo == null || timeTo.length < 2) {
            return minutes;
        }

        int yearTo = Integer.valueOf(dayTo[0]);
        int monthTo = Integer.valueOf(dayTo[1]);
        int dayToTo = Integer.valueOf(dayTo[2]);
        int hourTo = Integer.valueOf(timeTo[0]);
        int minuteTo = Integer.valueOf(timeTo[1]);

        Calendar calendarTo = Calendar.getInstance();
        calendarTo.set(yearTo, monthTo -1, dayToTo, hourTo, minuteTo);
        Calendar calendarFrom = Calendar.getInstance();
        calendarFrom.set(now.mYear, now.mMonth - 1, now.mDay, now.mHour, now.mMinute);

        minutes = (calendarTo.getTimeInMillis() - calendarFrom.getTimeInMillis()) / 60000;
        if (minutes < 0) {
            minutes = -1;
        }
        return minutes;
    }

    /**
     * weekDayTo counts from 0 to 6, unlike getWeekDayFromString's 1 to 7, and hours and minutes
     * are not range-checked. Example: 2 with "09:15" gives 2880 + 540 + 15 = 3435.
     */
    public static int getMinutesFromBeginingOfWeek(int weekDayTo, String time) {
        int minutes = -1;

        if (weekDayTo < 0 || weekDayTo > 6) {
            return minutes;
        }

        if (time == null) {
            return minutes;
        }

        String[] timeTo = time.split(":");
        if (timeTo == null || timeTo.length < 2) {
            return minutes;
        }

        int hourTo = Integer.valueOf(timeTo[0]);
        int minuteTo = Integer.valueOf(timeTo[1]);

        minutes = weekDayTo * 24 * 60 + hourTo * 60 + minuteTo;

        return minutes;
    }

    public static int getMinutesFromBeginingOfWeekUntilNow() {
        int minutes = 0;
        TimeStampUtil now = new TimeStampUtil();
        now.getNowTime();

        // mWeekDay is 1 to 7 here, so it is counted from 0 as above. For example, Sunday at 10:30
        // gives 0 + 630 = 630.
        minutes = ((now.mWeekDay - 1) * 24 * 60 + now.mHour * 60) + now.mMinute;

        return minutes;
    }

    /**
     * Does the reverse of getWeekDayFromString. A number outside 1 to 7 gives an empty string.
     */
    public static String getWeekDayFromInt(int weekDay) {
        String weekDayString = "";

        switch (weekDay) {
            case 1: {
                weekDayString = "sunday";
                break;
            }

            case 2: {
                weekDayString = "monday";
                break;
            }

            case 3: {
                weekDayString = "tuesday";
                break;
            }

            case 4: {
                weekDayString = "wednesday";
                break;
            }

            case 5: {
                weekDayString = "thursday";
                break;
            }

            case 6: {
                weekDayString = "friday";
                break;
            }

            case 7: {
                weekDayString = "saturday";
                break;
            }

            default: {
                break;
            }
        }

        return weekDayString;
    }

    /**
     * Matching ignores case, so "Monday" gives 2, and an unknown name gives -1. The numbers line
     * up with Calendar.DAY_OF_WEEK.
     */
    public static int getWeekDayFromString(String weekDay) {

        int weekDayInt = -1;

        switch (weekDay.toLowerCase()) {
            case "sunday": {
                weekDayInt = 1;
                break;
            }
            case "monday": {
                weekDayInt = 2;
                break;
            }
            case "tuesday": {
                weekDayInt = 3;
                break;
            }
            case "wednesday": {
                weekDayInt = 4;
                break;
            }
            case "thursday": {
                weekDayInt = 5;
                break;
            }
            case "friday": {
                weekDayInt = 6;
                break;
            }
            case "saturday": {
                weekDayInt = 7;
                break;
            }
            default: {
                break;
            }
        }

        return weekDayInt;
    }
}
