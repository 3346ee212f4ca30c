/*
 * Holds the update reply that KQUpdateTask decodes with Gson, which fills command, message and ID
 * from JSON keys of the same names without setters.
 */
package com.kq.core.task.kq.update;

/**
 * 更新结果
 * <p/>
 * |目录
 * 任务列表
 * com.kq.core.task.kq
 * |类名
 * KQUpdateResult
 * |说明
 * 更新任务结果
 */
public class KQUpdateResult {

    private String command;
    private String message;
    private String ID;

    public String getCommand() {
        return command;
    }

    public String getMessage() {
        return message;
    }

    public String getID() {
        return ID;
    }

    /**
     * This is true only when command equals "success" exactly, case included; a null command gives
     * false.
     */
    public boolean isSuccess() {
        return this.getCommand() != null && "success".equals(this.getCommand());
    }
}
