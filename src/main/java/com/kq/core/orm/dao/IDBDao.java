/*
 * Declares persistence operations for one entity type T: lookup by id, list queries with optional
 * selection, arguments, grouping, ordering and Page, row counts, single and batch saves, deletes
 * and fetching the last entity.
 */
package com.kq.core.orm.dao;

import com.kq.core.orm.Page;

import java.io.Serializable;
import java.util.List;

public interface IDBDao<T> {
	public T get(Serializable id);
	public List<T> query();
	public List<T> query(String orders);
	public List<T> query(String selection, Page page);
	public List<T> query(String selection, String[] selectionArgs, Page page);
	public List<T> query(String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, Page page);
	public List<T> queryOrder(String orderBy);
	public List<T> queryOrder(String orderBy, Page page);
	public long getCount();
	public long getCount(String selections);
	public T save(T poj);
	public List<T> save(List<T> pojs);
	public long delete(Serializable id);
	public long deleteAll();
	public T getLast();
}
