package com.kq.core.task.kq.operate;

/**
 * 单个要素导入结果, filled by Gson from one entry of the reply's result array
 */
public class KQFeatureImportResultEntity {

    /**
     * "success" 为导入成功
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
