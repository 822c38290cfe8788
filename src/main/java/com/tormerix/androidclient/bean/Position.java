/*
 * Point that holds two double coordinates, x and y.
 */
package com.tormerix.androidclient.bean;

public class Position {
	public double x;
	public double y;

}
