/*
 * Serializable public-field bean holding the client module type (default MODULE_FIELDPRO), the
 * current project name and path as empty strings, and a flag.
 */
package com.kq.fieldbean.clientbeans;

import java.io.Serializable;

public class ClientModuleBean implements Serializable {
	
	private static final long serialVersionUID = 16949443L;

	public static final int MODULE_FIELDPRO = 1;
	public static final int MODULE_KQ_DATA = 2;
	
	public int moduleType = MODULE_FIELDPRO;//模块标识
	
	public String projectName = "";//当前工程名
	public String projectPath = "";//当前工程路径
	
	public boolean hastSrzbActivity = false;
	
}
