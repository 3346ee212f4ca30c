/*
 * Holds a save or update reply that Gson fills in KQOperateTask; its fields only have getters.
 * isSuccess is true only when command is exactly "success".
 */
package com.kq.core.task.kq.operate;

/**
 * Title: KQOperateResult.java
 * Description: 专题要素保存更新返回结果
 */
public class KQOperateResult {
	/**
	 * 服务器命令
	 */
	private String command;
	/**
	 * 服务器返回信息
	 */
	private String message;
	/**
	 * 把当前新增要素的ID值返回客户端
	 */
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
	
	//判断是否成功
	public boolean isSuccess(){
		// The comparison is case-sensitive, so a null command or any other text gives false.
		if(this.getCommand() != null && "success".equals(this.getCommand())){
			return true;
		}
		return false;
	}
}
