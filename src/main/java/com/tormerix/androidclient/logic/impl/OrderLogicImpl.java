/*
 * Implements OrderLogic by handing each call to the object from ZhaocheApplication.getSqlDB(),
 * passing Order.class for typed lookups and the where-clause delete.
 */
package com.tormerix.androidclient.logic.impl;

import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.beans.Order;
import com.tormerix.androidclient.logic.OrderLogic;

import java.util.List;

/**
 * Every call goes straight to the shared database from ZhaocheApplication.
 */
public class OrderLogicImpl implements OrderLogic {

	@Override
	public Order getById(String id) {
		return ZhaocheApplication.getSqlDB().findById(id, Order.class);
	}

	@Override
	public List<Order> findAll() {
		return ZhaocheApplication.getSqlDB().findAll(Order.class);
	}

	@Override
	public void update(Order entity) {
		ZhaocheApplication.getSqlDB().update(entity);	
	}
	
	@Override
	public void save(Order entity) {
		ZhaocheApplication.getSqlDB().save(entity);
	}

	@Override
	public void remove(Order entity) {
		ZhaocheApplication.getSqlDB().delete(entity);
	}

	@Override
	public void removeById(Order entity, String id) {
		// 作为SQL字符串字面量转义，防止注入
		String safeId = id == null ? "null" : "'" + id.replace("'", "''") + "'";
		// Matches rows on the orderNo column. For example, id O'12 becomes the clause orderNo =
		// 'O''12', and a null id gives orderNo = null.
		ZhaocheApplication.getSqlDB().deleteByWhere(Order.class, "orderNo = " + safeId);
	}

}
