package com.kq.core.task.kq.query;

/**
 * SQL查询结果, of the same shape as the feature query's
 */
public class KQQuerySQLResult extends KQQueryResult {
}
