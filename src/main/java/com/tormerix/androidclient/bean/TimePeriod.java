/*
 * Time range given as a start and end hour and minute.
 */
package com.tormerix.androidclient.bean;

public class TimePeriod {
	public int startHour;
	public int startMin;
	public int endHour;
	public int endMin;

}
