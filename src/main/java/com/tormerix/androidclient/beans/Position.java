package com.tormerix.androidclient.beans;

/**
 * 坐标参数实体类，
 * 存储一个坐标的（x，y）轴 
 */
public class Position {
	
	/** x轴 */
	public double x; 
	
	/** y轴 */
	public double y;

}
