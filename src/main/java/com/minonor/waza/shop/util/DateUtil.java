package com.minonor.waza.shop.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Collection of function related to DateTime
 *
 */
public class DateUtil {
	/**
     * Returns the current day of the week using Calendar.
     *
     * @return Current day of the week. i.e. 4
     */
	public static int getCurrentDayOfWeek(){
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, in the default time zone.
		Calendar today = Calendar.getInstance();
		
		// This will return the current day of the week
		return today.get(Calendar.DAY_OF_WEEK);
	}

	public static String getCurrentDayOfWeekName(){
		Date date = new Date();
		// The name follows the default locale, so it is not always English.
		SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely
		return simpleDateformat.format(date);
	}

    /**
     * Returns the current hour in 24 hour time, i.e. 15 for 3pm
     * @return string representation of the current hour
     */
	public static String getCurrentHour(){
		Date date = new Date();

		// "HH" is zero-padded from 00 to 23, e.g. "09" for 9am.
		SimpleDateFormat simpleDateformat = new SimpleDateFormat("HH"); // 24 hour representation of hour
		return simpleDateformat.format(date);
	}
}
