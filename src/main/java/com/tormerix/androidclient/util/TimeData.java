/*
 * Looks up an hourly percentage string for a price of 0, 10 or 20, with one table per price and
 * one entry for each hour from 0 to 23.
 */
package com.tormerix.androidclient.util;

import java.util.Date;

public class TimeData {

	public static String[] data0 = new String[] { "74", "74", "75", "75", "84", "84", "77", "71", "69", "78", "88", "90", "89", "87", "84", "83", "80", "71", "70", "80", "86", "78", "76", "76" };
	public static String[] data10 = new String[] { "77", "77", "78", "78", "87", "87", "80", "74", "72", "81", "91", "93", "92", "90", "87", "86", "83", "74", "73", "83", "89", "81", "79", "79" };
	public static String[] data20 = new String[] { "79", "79", "80", "80", "89", "89", "82", "76", "74", "83", "93", "95", "94", "92", "89", "88", "85", "76", "75", "85", "91", "83", "81", "81" };

	/**
	 * The current local hour indexes the table, so price 10 at hour 11 reads data10[11] and
	 * returns "93%". Any other price returns "--".
	 */
	public static String getProbability(int price) {
		String probability = "--";
		switch (price) {
			case 0:
				probability = data0[new Date().getHours()] + "%";
				break;
			case 10:
				probability = data10[new Date().getHours()] + "%";
				break;
			case 20:
				probability = data20[new Date().getHours()] + "%";
				break;
		}
		return probability;
	}
}
