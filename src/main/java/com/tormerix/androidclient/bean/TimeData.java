/*
 * Three fixed 24-entry tables of percentage strings, one for each supported input, with
 * getProbability picking the entry for the device's current local hour.
 */
package com.tormerix.androidclient.bean;

import java.util.Date;

public class TimeData {


	public static String[] data0 = {"74","74","75","75","84","84",
			"77","71","69","78","88","90",
			"89","87","84","83","80","71",
			"70","80","86","78","76","76"};
	
	public static String[] data10 = {"77","77","78","78","87","87",
		"80","74","72","81","91","93",
		"92","90","87","86","83","74",
		"73","83","89","81","79","79"};
	
	public static String[] data20 = {"79","79","80","80","89","89",
		"82","76","74","83","93","95",
		"94","92","89","88","85","76",
		"75","85","91","83","81","81"};
	
	/**
	 * Only 0, 10 and 20 select a table, and any other value returns "--". The index is
	 * Date.getHours, from 0 to 23. For example, percent 10 at hour 9 gives data10[9], so the
	 * result is "81%".
	 */
	public static String getProbability(int percent) {
		
		String result = "--";
	     
	     Date curDate = new Date(System.currentTimeMillis());
	     int hour = curDate.getHours();
	     switch (percent) {
	     case 0:
	    	 result = data0[hour]+"%";
	    	 break;
	     case 10:
	    	 result = data10[hour]+"%";
	    	 break;
	     case 20:
	    	 result = data20[hour]+"%";
	    	 break;
	     default:
	    	 break;
	     }
		
		return result;
	}

	
	
	
}
