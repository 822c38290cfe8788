/*
 * Declares the order storage operations: lookup by id, list all, update, save, and two forms of
 * removal.
 */
package com.tormerix.androidclient.logic;

import com.tormerix.androidclient.beans.Order;

import java.util.List;

public interface OrderLogic {

	public Order getById(String id);

	public List<Order> findAll();

	public void update(Order entity);

	public void save(Order entity);

	public void remove(Order entity);

	public void removeById(Order entity,String id);
}
