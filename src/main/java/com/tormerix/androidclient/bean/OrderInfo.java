/*
 * Serializable order record whose fields all arrive as strings, including numeric, time and status
 * values such as the fee total and the order time.
 */
package com.tormerix.androidclient.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {
	/**
	 * A fixed version id keeps stored or passed instances readable while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1681570959744157297L;
	public String orderNo;//订单id
	public String getOnAddress;
	public String getOffAddress;
	public String phoneNumber;
	public String type;// :	2
	public String orderTime;// :	2014-04-11 19:37:00
	public String orderStatus;
	public String complainted;// :	0
	public String bookUseTime;// :	42
	public String payPassword;
	public String accept;// :	0
	public String feeReallyTotal;// :	47.00
	public String evaluation;// :	0
	public String statusAlias;// :	待接单，已取消，暂无司机接单
	public String audioUrl;//订单录音
	public String driverPhoneNumber;//司机电话
	public String cancelReason;//取消原因
	public String carLicense;//如果是外单，显示驾乘编码
}
