package com.tormerix.androidclient.beans;

/**
 * 百度出租车查询结果（BDResult中的taxi）
 */
public class BDTaxi {
}
