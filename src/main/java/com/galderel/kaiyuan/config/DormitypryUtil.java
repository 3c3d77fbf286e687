/*
 * Gives yesterday's date as yyyy-MM-dd when called before noon, and an empty string from noon on.
 */
package com.galderel.kaiyuan.config;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DormitypryUtil {
	Calendar calendarDate;
	Context con;

	public DormitypryUtil(Context con) {
		this.con = con;
	}
	public String getTimeIs(){
		String timeis="";
		calendarDate = Calendar.getInstance();
		int hour = calendarDate.get(Calendar.HOUR_OF_DAY);
		if(hour<12){
			// Calendar.add rolls month and year, so on the first of a month this gives the
			// previous month's last day.
			calendarDate.add(Calendar.DATE, -1);
			Date bDate = calendarDate.getTime();
			timeis=new SimpleDateFormat("yyyy-MM-dd").format(bDate);
		}
		return timeis;
	}
}
