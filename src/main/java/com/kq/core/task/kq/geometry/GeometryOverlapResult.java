package com.kq.core.task.kq.geometry;

import com.kq.core.task.kq.query.KQQueryResult;

/**
 * 几何叠加分析结果, of the same shape as the feature query's: result holds one graphic per
 * resulting geometry.
 */
public class GeometryOverlapResult extends KQQueryResult {
}
