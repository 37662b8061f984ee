/*
 * Reads the device's current calendar time and turns it into display values: an hour:minute
 * snapshot with month, day and weekday, the current hour, compact or dashed date stamps shifted by
 * whole days, and a randomized epoch-millisecond time early next morning. Each method takes a
 * fresh Calendar, so results follow the device's default time zone.
 */
package kpop.teentop.cap.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class DateData {

	public static class DateTime {
		public String time;
		public int month;
		public int day;
		public int week;

		public DateTime(String _time, int _month, int _day, int _week) {
			time = _time;
			month = _month;
			day = _day;
			week = _week;
		}
	}

	public static DateTime getNow() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.KOREA);
		Date timeNow = calendar.getTime();
		// Calendar.MONTH runs 0 to 11, so adding 1 yields the usual 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 for Sunday through
		// 6 for Saturday.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return new DateTime(formatter.format(timeNow), month, day, week);
	}

	public static int getHour() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public static String GETyyyyMMdd(int plusDay) { // 오늘날짜 - 4자리 연도+2자리 월+2자리
		// 일
		// +
		// 하루
		Calendar calendar = Calendar.getInstance();
		if (plusDay != 0)
			calendar.add(Calendar.DATE, plusDay);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",
				Locale.KOREA);
		return formatter.format(calendar.getTime());
	}

	public static String GETyyyyMMddHHmmss(int plusDay) {
		// 오늘날짜 -
		// 4자리 연도+2자리 월+2자리 일+2자리
		// 시 + 2자리 분 + 2자리 초 + 하루
		Calendar calendar = Calendar.getInstance();
		if (plusDay != 0)
			calendar.add(Calendar.DATE, plusDay);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
				Locale.KOREA);
		return formatter.format(calendar.getTime());
	}
	
	public static long sendLogTriggerTime()//새벽 2-5시
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE,1);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		Random mRand = new Random();
		
		// nextInt(3) yields 0 to 2, so the hour is 2, 3 or 4 and the result lands between 02:00:00
		// and 04:59:59 tomorrow; the millisecond field keeps its current value because this set
		// call does not touch it.
		calendar.set(year, month, date, 2+mRand.nextInt(3), mRand.nextInt(60), mRand.nextInt(60));
		return calendar.getTimeInMillis();
	}

}
