package com.tormerix.androidclient.logic.impl;

import com.tormerix.androidclient.MyApplication;
import com.tormerix.androidclient.beans.Order;
import com.tormerix.androidclient.logic.OrderLogic;

import java.util.List;

/**
 * Every call goes straight to the shared database from MyApplication.
 */
public class OrderLogicImpl implements OrderLogic {

	@Override
	public Order getById(String id) {
			Order order = MyApplication.getSqlDB().findById(id, Order.class);
		return order;
	}

	@Override
	public List<Order> findAll() {
		List<Order> orders = MyApplication.getSqlDB().findAll(Order.class);
		return orders;
	}

	@Override
	public void update(Order entity) {
		MyApplication.getSqlDB().update(entity);	
	}
	
	@Override
	public void save(Order entity) {
		MyApplication.getSqlDB().save(entity);
	}

	@Override
	public void remove(Order entity) {
		MyApplication.getSqlDB().delete(entity);
	}

	@Override
	public void removeById(Order entity, String id) {
		// 作为SQL字符串字面量转义，防止注入
		String safeId = id == null ? "null" : "'" + id.replace("'", "''") + "'";
		// Quotes are doubled, so O'1 becomes 'O''1'. A null id yields orderNo = null, which in SQL
		// matches no row.
		MyApplication.getSqlDB().deleteByWhere(Order.class, "orderNo = " + safeId);
	}

}
