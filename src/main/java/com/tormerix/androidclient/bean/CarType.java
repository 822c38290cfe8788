package com.tormerix.androidclient.bean;

/**
 * 车型信息
 *
 */
public class CarType {
	String typeId;//id
	
	String typeName;//名称
	
	/**
	 * A wrapper Boolean, so it can be null as well as true or false; unbox with care.
	 */
	Boolean isSleceteFlag;//是否选中
}
