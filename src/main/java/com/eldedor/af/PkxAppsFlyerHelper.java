/*
 * Keeps two counters in AdPreferences and reports milestone events to AppsFlyer and AdReporter
 * under the same names. recordAppOpen counts opens within the current day, and
 * recordSequentOpenDay counts consecutive calendar days. Both judge the day from the stored
 * last_open_time, which only recordSequentOpenDay writes, so recordAppOpen has to run before it on
 * each start. Dates are compared through strings formatted in the default time zone.
 */
package com.eldedor.af;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.ads.proguard.AdPreferences;
import com.ads.proguard.AdReporter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PkxAppsFlyerHelper {



    /**
     * 按天记录启动游戏的次数
     */
    public static void recordAppOpen(Context conext) {
        // The day is judged against the stored time of the last day-changing open, not against the
        // previous call to this method.
        long lastTime = AdPreferences.getInstance(conext).getLong("last_open_time");
        int openCount = AdPreferences.getInstance(conext).getInt("open_app_count", 0);
        if (isOpenedToday(lastTime)) {
            openCount += 1;
            AdPreferences.getInstance(conext).putInt("open_app_count", openCount);

            // Only the 2nd, 4th and 6th opens of a day are reported; later opens keep raising the
            // stored count without sending events.
            if (openCount == 2 || openCount == 4 || openCount == 6) {
                AppsFlyerLib.getInstance().trackEvent(conext, "af_oneday_start_count_" + openCount, null);
                AdReporter.reportEvent(conext, "af_oneday_start_count_" + openCount);
            }
        } else {
            // The first open of a new day restarts the count at 1 and sends nothing.
            AdPreferences.getInstance(conext).putInt("open_app_count", 1);
        }
    }

    public static int getOpenAppNums(Context conext) {
        return AdPreferences.getInstance(conext).getInt("open_app_count", 0);
    }
    public static  int getSequentOpenAppDays(Context conext) {
        return AdPreferences.getInstance(conext).getInt("sequent_open_app_day", 0);
    }

    /**
     * 统计连续启动游戏的天数
     */
    public static void recordSequentOpenDay(Context conext) {
        long lastTime = AdPreferences.getInstance(conext).getLong("last_open_time");

        long currentTime = System.currentTimeMillis();
        String timeNew = formatDate(new Date(currentTime), "yyyy-MM-dd HH:mm:ss");

        long diff = currentTime - lastTime;//两个时间的时间戳差

        // Whole days and the leftover whole hours of the gap, both truncated; for a gap of 30
        // hours, days is 1 and hours is 6.
        long days = diff / (60 * 60 *24 * 1000);
        long hours = (diff - days * (60 * 60 * 24 * 1000) ) / (60 * 60 * 1000);

        // The streak grows when an hour or more has passed and today is the calendar day after the
        // last open's. For example, 23:00 then 08:00 the next day is 9 hours: days 0, hours 9.
        Calendar nextDay = Calendar.getInstance();
        nextDay.setTimeInMillis(lastTime);
        nextDay.add(Calendar.DAY_OF_MONTH, 1);
        boolean openedNextDay = (days > 0 || hours > 0) && formatDate(nextDay.getTime(), "yyyy-MM-dd").equals(timeNew.substring(0, 10));

        if (openedNextDay) {
            int seqDay = AdPreferences.getInstance(conext).getInt("sequent_open_app_day", 0);
            seqDay +=1;
            AdPreferences.getInstance(conext).putInt("sequent_open_app_day", seqDay);
            // The stored time moves only when the day changes, so repeated opens on one day keep
            // pointing at that day's first counted open.
            AdPreferences.getInstance(conext).putLong("last_open_time", System.currentTimeMillis());
            // Only these streak lengths are reported, each under the event name with its day count
            // appended.
            if (seqDay == 2 || seqDay == 3 || seqDay == 4 || seqDay ==5 || seqDay ==6 || seqDay ==7 ||seqDay ==15 || seqDay ==30 || seqDay ==60) {
               AppsFlyerLib.getInstance().trackEvent(conext, "af_sequent_open_days_" + seqDay, null);
               AdReporter.reportEvent(conext, "af_sequent_open_days_" + seqDay);
            }
        } else {
            // This is reached when a day or more was skipped, and the streak restarts at 1.
            // Same-day opens write nothing.
            if (!isOpenedToday(lastTime)) {
                AdPreferences.getInstance(conext).putLong("last_open_time", System.currentTimeMillis());
                AdPreferences.getInstance(conext).putInt("sequent_open_app_day", 1);
            }
        }

    }


    /**
     * Returns false once 24 hours or more have passed, compares the day of month when 1 to 23
     * hours have passed, and returns true for a gap under an hour without comparing dates.
     */
    private static boolean isOpenedToday(long lastTime) {

        String timeOld = formatDate(new Date(lastTime), "yyyy-MM-dd HH:mm:ss");
        // Characters 8 and 9 of the formatted string are the dd field.
        int dayOld = Integer.parseInt(timeOld.substring(8, 10));

        long currentTime = System.currentTimeMillis();
        String timeNew = formatDate(new Date(currentTime), "yyyy-MM-dd HH:mm:ss");
        int dayNew = Integer.parseInt(timeNew.substring(8, 10));

        long diff = currentTime - lastTime;//两个时间的时间戳差

        long days = diff / (60 * 60 * 24 * 1000);
        long hours = (diff - days * (60 * 60 * 24 * 1000)) / (60 * 60 * 1000);

        if (days > 0) {
            return false;
        }
        // 不足一天但超过一小时时，要求日期相同
        if (hours > 0) {
            return dayOld == dayNew;
        }
        return true;
    }


    private static String formatDate(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

}
