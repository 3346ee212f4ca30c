package com.kq.core.task.kq.operate;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题要素导入结果: the entries of the reply's result array, split by status.
 */
public class KQFeatureImportResult {

    private List<KQFeatureImportResultEntity> addResults = new ArrayList<KQFeatureImportResultEntity>();
    private List<KQFeatureImportResultEntity> errorResults = new ArrayList<KQFeatureImportResultEntity>();

    /**
     * 导入成功的要素
     */
    public List<KQFeatureImportResultEntity> getAddResults() {
        return addResults;
    }

    /**
     * 导入失败的要素
     */
    public List<KQFeatureImportResultEntity> getErrorResults() {
        return errorResults;
    }
}
