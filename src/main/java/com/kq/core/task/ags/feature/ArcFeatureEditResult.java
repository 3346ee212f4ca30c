package com.kq.core.task.ags.feature;

import java.util.List;

/**
 * 要素编辑结果: one entry of addResults, updateResults or deleteResults. Gson fills it, so the
 * field names are the ArcGIS keys.
 */
public class ArcFeatureEditResult {

    private long objectId;
    private String globalId;
    private boolean success;
    private Error error;

    public long getObjectId() {
        return objectId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public boolean isSuccess() {
        return success;
    }

    public Error getError() {
        return error;
    }

    /**
     * 错误信息, of an edit or of the whole request
     */
    public static class Error {
        private int code;
        private String message;
        private String description;
        private List<String> details;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getDescription() {
            return description;
        }

        public List<String> getDetails() {
            return details;
        }

        @Override
        public String toString() {
            return code + ": " + (message != null ? message : description)
                    + (details != null && !details.isEmpty() ? " " + details : "");
        }
    }
}
