package com.tormerix.androidclient.diyview.widget;

/**
 * 默认的 Wheel adapter 接口
 */
public interface WheelAdapter {

	/**
	 * 获取数据项
	 * 
	 * @param index
	 *            需要获取的项目的index
	 * @return 返回数据项
	 */
	public String getItem(int index);

	/**
	 * 获得节点个数
	 * 
	 * @return 返回节点个数
	 */
	public int getItemsCount();

	/**
	 * 返回最大的节点，用于计算显示的高度和宽度
	 * 
	 * @return 最大的节点文本长度
	 */
	public int getMaximumLength();
}
