/*
 * Holds string constants shared between components: broadcast action names under the com.kq.comm
 * prefix, intent keys for location, system, communication module, client and GNSS data plus
 * control signals such as exit and language, and a package and class name that together identify a
 * local RTK service component.
 */
package com.kq.fieldbean.beans;

public class CommomBean {
	// 广播
	public static final String BROADCAST_REQUEST_BY_CLIENT = "com.kq.comm.client.request";
	/**
	 * These action strings are compared literally by senders and receivers, so keep each value
	 * exactly as written, spelling included.
	 */
	public static final String BROADCAST_SEND_SYSTEMINFO = "com.kq.comm.broadcase.send_systeminfo";
	public static final String BROADCAST_SEND_LOCAL = "com.kq.comm.broadcase.send_local";
	public static final String BROADCAST_SEND_COMMU_MODULE_INFO = "com.kq.comm.broadcase.send_commu_module_info";

	// 广播 接收到的广播名
	public static final String INTENT_NAME_CUR_LOCAL = "CurLocationInfo"; // 获取当前位置
	public static final String INTENT_NAME_RESTART_BY_NFC_BLADRESS = "restartbynfcaddress";
	public static final String INTENT_NAME_CUR_SYSTEMINFO = "CurSystemInfo";
	public static final String INTENT_NAME_CUR_MODULE_INFO = "CurCommuModuleInfo";
	public static final String INTENT_NAME_CUR_CLIENT_INFO = "curClientInfo";
	public static final String INTENT_NAME_OPEN_BLUETHOOD = "openbluetooth";
	public static final String INTENT_NAME_EXIT = "exit";
	public static final String INTENT_NAME_SET_LANGUAGE = "setLanguage";
	public static final String INTENT_NAME_SHOWDOWN_RECIEVIR = "shutdown_receiver";
	public static final String INTENT_NAME_CUR_CLIENT_SRZBACTIVITY = "curClientInfo_SrzbActivity";
	public static final String INTENT_NAME_CUR_GNSS_SET = "CurGNSSSET";

	public static final String INTENT_RTK_LOCAL_BLUETOOTH = "ServerRTKlocalBlueThooth"; // 加载
																						// ServerLocal
																						// 中的蓝牙管理器
	public static final String INTENT_RTK_LOCAL_RESTART = "ServerRTKlocalRestart"; // 加载
																					// ServerLocal
																					// 中的软件重启管理器

	public static final String SERVER_RTK_LOCAL_PACKAGE = "com.kq.communicate";
	/**
	 * Pairs with the package constant above to name one explicit component, so both values must
	 * change together if that service moves.
	 */
	public static final String SERVER_RTK_LOCAL_CLASS_NAME = "com.kq.commu.main.KqRtkLocalServer";
}
