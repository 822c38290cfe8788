/*
 * Plain holder of a car's descriptive fields, all stored as public strings.
 */
package com.tormerix.androidclient.bean;

public class CarInfo {
	public String company;
	public String type;// :	本田2.4
	public String color;// :	蓝色
	public String picAddr;
	public String carType;// 随便
	public String license;
	public String starGrade;//5.0
}
