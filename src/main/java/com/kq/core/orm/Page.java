package com.kq.core.orm;

/**
 * 分页: the paging argument of IDBDao's queries.
 */
public class Page {
}
