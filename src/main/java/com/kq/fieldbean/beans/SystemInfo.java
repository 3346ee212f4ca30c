/*
 * Holds one snapshot of device status as a serializable bean: identity and version strings, work
 * mode, data link, base position, power, GPRS, packet counters and gyroscope/compass values. Most
 * setters only store their argument. The coded setters take a raw device code, keep it in the
 * matching int code field, and translate known codes into a Chinese label held in a companion
 * String field. An unknown code updates the number but leaves the previous label in place, so code
 * and label can then disagree. The limit date is kept as text and parsed into a Date only when
 * asked for.
 */
package com.kq.fieldbean.beans;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统信息
 */
public class SystemInfo implements Serializable {

	

	/**
	 * Changing this value makes previously serialized SystemInfo instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 16949426L;

	private short commandId;// 指令id
	private boolean isStatusSetSuccess = false; // 接受到设备返回的差分模式设置成功结果
	private boolean isRestResult = false; // 设备复位标志

	private String boardType; // 板卡类型

	private String equID;
	private String systemVersion;// 设备硬件版本号,即固件版本号
	private String dataVersion;// 设备通信协议版本号
	private String softVersion; // 设备软件版本号
	private String registResult;
	/**
	 * Starts at 0, a code that setRegistResult has no label for, so registResult stays null until
	 * a known code arrives.
	 */
	private int registResultCode = 0; // 注册码
	private String limitDate; // 授权时间
	private String locationWorkMode;
	private int locationWorkModeCode; // 工作模式
	private String dataLinkType;
	private int dataLinkTypeCode; // 数据链路类型

	private double basePositionB; // 基站纬度
	private double basePositionL;
	private double basePositionH;

	private String nodeInfo;
	/**
	 * Set independently of nodeInfo; nothing here keeps it equal to nodeInfo.length().
	 */
	private int nodeLength;

	private String mainPowerState;
	private int mainPowerStateCode; // 主电源状态
	private String assistPowerState;
	private int assistPowerStateCode; // 辅电源状态

	/**
	 * Raw integers as received; no unit conversion or scaling is done in this class.
	 */
	private int mainPowerVoltage;
	private int assistPowerVoltage;

	private String systemGprsState;
	/**
	 * Public, so callers can write it directly and bypass setSystemGprsStrength.
	 */
	public int systemGprsStrength;
	private int systemGprsStateCode; // GPRS状态

	/**
	 * These setters replace the count rather than add to it, so any accumulation must happen in
	 * the caller.
	 */
	private int receivePackageCount; // 接收数据包
	private int sendPackageCount; // 发送数据包

	/** 陀螺仪 start **/
	private double correctionB = 30.123456; // 矫正纬度
	private double correctionL = 114.123456;
	private float correctionH = 8.1234f;
	private float devRollAngle; // Roll
	private float devPitchAngle;
	private float devSlantAngle;

	private short devParamSetRet; // 参数设置结果
	private short devCompassCorrPro; // 校正进度
	private short devCompassState;
	private short devSlantCorrect;
	private float devCorrectFactor;
	/** 陀螺仪 end **/

	public short getCommandId() {
		return commandId;
	}

	public void setCommandId(short commandId) {
		this.commandId = commandId;
	}

	public boolean isStatusSetSuccess() {
		return isStatusSetSuccess;
	}

	public void setStatusSetSuccess(boolean isStatusSetSuccess) {
		this.isStatusSetSuccess = isStatusSetSuccess;
	}

	public boolean isRestResult() {
		return isRestResult;
	}

	public void setRestResult(boolean isRestResult) {
		this.isRestResult = isRestResult;
	}

	public String getEquID() {
		return equID;
	}

	public void setEquID(String equID) {
		this.equID = equID;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}

	public String getSoftVersion() {
		return softVersion;
	}

	public void setSoftVersion(String softVersion) {
		this.softVersion = softVersion;
	}

	public int getReceivePackageCount() {
		return receivePackageCount;
	}

	public void setReceivePackageCount(int receivePackageCount) {
		this.receivePackageCount = receivePackageCount;
	}

	public int getSendPackageCount() {
		return sendPackageCount;
	}

	public void setSendPackageCount(int sendPackageCount) {
		this.sendPackageCount = sendPackageCount;
	}

	public int getRegistResultCode() {
		return registResultCode;
	}

	/**
	 * The byte is widened with sign extension, so (byte) 0xFF is stored as -1. Only 0x01 to 0x03
	 * set a label. For example, 0x02 then 0x05 leaves code 5 with the expired label still set.
	 */
	public void setRegistResult(byte registResult) {
		this.registResultCode = registResult;
		if (registResult == 0x01) {
			this.registResult = "授权码无效";
		} else if (registResult == 0x02) {
			this.registResult = "授权码过期";
		} else if (registResult == 0x03) {
			this.registResult = "授权码有效";
		}
	}

	public String getLimitDate() {
		return limitDate;
	}

	/**
	 * Returns null when no date is set or the text cannot be parsed. A new formatter is built on
	 * each call because SimpleDateFormat keeps mutable parse state and should not be shared.
	 */
	public Date getLimiteDateFormat() {
		if (limitDate == null) {
			return null;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		simpleDateFormat.applyPattern("yyyyMMdd");
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
			// failing. Parsing starts at the beginning and may ignore trailing characters after
			// the eight digits.
			return simpleDateFormat.parse(limitDate);
		} catch (Exception e) {
			return null;
		}

	}

	public void setLimitDate(String limitDate) {
		this.limitDate = limitDate;
	}

	public int getLocationWorkModeCode() {
		return locationWorkModeCode;
	}

	/**
	 * Codes 0x00 to 0x06 map to labels, with 0x00 the static mode. Any other value changes only
	 * locationWorkModeCode and keeps the old label.
	 */
	public void setLocationWorkMode(byte locationWorkMode) {
		this.locationWorkModeCode = locationWorkMode;
		if (locationWorkMode == 0x00) {
			this.locationWorkMode = "静态";
		} else if (locationWorkMode == 0x01) {
			this.locationWorkMode = "单点定位";
		} else if (locationWorkMode == 0x02) {
			this.locationWorkMode = "广域差分增强-卫星";
		} else if (locationWorkMode == 0x03) {
			this.locationWorkMode = "广域差分增强-网络";
		} else if (locationWorkMode == 0x04) {
			this.locationWorkMode = "CORS 差分";
		} else if (locationWorkMode == 0x05) {
			this.locationWorkMode = "自建差分_基站";
		} else if (locationWorkMode == 0x06) {
			this.locationWorkMode = "自建差分_移动站";
		}
	}

	public int getDataLinkTypeCode() {
		return dataLinkTypeCode;
	}

	/**
	 * Only 0x00 to 0x02 are recognized. Any other code leaves the previous dataLinkType label
	 * unchanged.
	 */
	public void setDataLinkType(byte dataLinkType) {
		this.dataLinkTypeCode = dataLinkType;
		if (dataLinkType == 0x00) {
			this.dataLinkType = "3G";
		} else if (dataLinkType == 0x01) {
			this.dataLinkType = "内置电台";
		} else if (dataLinkType == 0x02) {
			this.dataLinkType = "外置电台";
		}
	}

	public double getBasePositionB() {
		return basePositionB;
	}

	public void setBasePositionB(double basePositionB) {
		this.basePositionB = basePositionB;
	}

	public double getBasePositionL() {
		return basePositionL;
	}

	public void setBasePositionL(double basePositionL) {
		this.basePositionL = basePositionL;
	}

	public double getBasePositionH() {
		return basePositionH;
	}

	public void setBasePositionH(double basePositionH) {
		this.basePositionH = basePositionH;
	}

	public String getNodeInfo() {
		return nodeInfo;
	}

	public void setNodeInfo(String nodeInfo) {
		this.nodeInfo = nodeInfo;
	}

	public int getNodeLength() {
		return nodeLength;
	}

	public void setNodeLength(int nodeLength) {
		this.nodeLength = nodeLength;
	}

	public int getMainPowerStateCode() {
		return mainPowerStateCode;
	}

	/**
	 * Shares its code table with setAssistPowerState: 0x01 to 0x04 have labels. 0x00 and any other
	 * value have none, so the label keeps its previous value.
	 */
	public void setMainPowerState(byte mainPowerState) {
		this.mainPowerStateCode = mainPowerState;
		if (mainPowerState == 0x01) {
			this.mainPowerState = "充电";
		} else if (mainPowerState == 0x02) {
			this.mainPowerState = "充满";
		} else if (mainPowerState == 0x03) {
			this.mainPowerState = "出错";
		} else if (mainPowerState == 0x04) {
			this.mainPowerState = "未充电";
		}
	}

	public int getAssistPowerStateCode() {
		return assistPowerStateCode;
	}

	/**
	 * Mirrors setMainPowerState so both supplies report the same label for the same code.
	 */
	public void setAssistPowerState(byte assistPowerState) {
		this.assistPowerStateCode = assistPowerState;
		if (assistPowerState == 0x01) {
			this.assistPowerState = "充电";
		} else if (assistPowerState == 0x02) {
			this.assistPowerState = "充满";
		} else if (assistPowerState == 0x03) {
			this.assistPowerState = "出错";
		} else if (assistPowerState == 0x04) {
			this.assistPowerState = "未充电";
		}
	}

	public int getMainPowerVoltage() {
		return mainPowerVoltage;
	}

	public void setMainPowerVoltage(int mainPowerVoltage) {
		this.mainPowerVoltage = mainPowerVoltage;
	}

	public int getAssistPowerVoltage() {
		return assistPowerVoltage;
	}

	public void setAssistPowerVoltage(int assistPowerVoltage) {
		this.assistPowerVoltage = assistPowerVoltage;
	}

	public int getSystemGprsStateCode() {
		return systemGprsStateCode;
	}

	/**
	 * Takes an int rather than a byte, so no sign extension happens. Codes 0x00 to 0x06 have
	 * labels; anything else updates only the code.
	 */
	public void setSystemGprsState(int systemGprsState) {
		this.systemGprsStateCode = systemGprsState;
		if (systemGprsState == 0x00) {
			this.systemGprsState = "3G模块通信串口已关闭";
		} else if (systemGprsState == 0x01) {
			this.systemGprsState = "3G模块通信串口已打开 ";
		} else if (systemGprsState == 0x02) {
			this.systemGprsState = "3G模块故障";
		} else if (systemGprsState == 0x03) {
			this.systemGprsState = "SIM卡不存在";
		} else if (systemGprsState == 0x04) {
			this.systemGprsState = "SIM卡流量已用完";
		} else if (systemGprsState == 0x05) {
			this.systemGprsState = "远程服务器连接失败";
		} else if (systemGprsState == 0x06) {
			this.systemGprsState = "3G模块联网成功";
		}
	}

	/**
	 * Returns the public field, which may have been written directly instead of through the
	 * setter.
	 */
	public int getSystemGprsStrength() {
		return systemGprsStrength;
	}

	public void setSystemGprsStrength(int systemGprsStrength) {
		this.systemGprsStrength = systemGprsStrength;
	}

	public String getBoardType() {
		return boardType;
	}

	/**
	 * Stores the given name unchanged as the board type; no code mapping is applied.
	 */
	public void setBoardType(String typeName) {
		this.boardType = typeName;
	}

	public double getCorrectionB() {
		return correctionB;
	}

	public double getCorrectionL() {
		return correctionL;
	}

	public float getCorrectionH() {
		return correctionH;
	}

	public float getDevRollAngle() {
		return devRollAngle;
	}

	public float getDevPitchAngle() {
		return devPitchAngle;
	}

	public float getDevSlantAngle() {
		return devSlantAngle;
	}

	public short getDevParamSetRet() {
		return devParamSetRet;
	}

	public short getDevCompassCorrPro() {
		return devCompassCorrPro;
	}

	public short getDevCompassState() {
		return devCompassState;
	}

	/**
	 * The correction setters replace the built-in defaults; there is no way here to restore them
	 * other than setting them again.
	 */
	public void setCorrectionB(double correctionB) {
		this.correctionB = correctionB;
	}

	public void setCorrectionL(double correctionL) {
		this.correctionL = correctionL;
	}

	public void setCorrectionH(float correctionH) {
		this.correctionH = correctionH;
	}

	public void setDevRollAngle(float devRollAngle) {
		this.devRollAngle = devRollAngle;
	}

	public void setDevPitchAngle(float devPitchAngle) {
		this.devPitchAngle = devPitchAngle;
	}

	public void setDevSlantAngle(float devSlantAngle) {
		this.devSlantAngle = devSlantAngle;
	}

	/**
	 * Stored as a raw short; what each result value means is not interpreted in this class.
	 */
	public void setDevParamSetRet(short devParamSetRet) {
		this.devParamSetRet = devParamSetRet;
	}

	/**
	 * Progress is stored as given, with no range check.
	 */
	public void setDevCompassCorrPro(short devCompassCorrPro) {
		this.devCompassCorrPro = devCompassCorrPro;
	}

	public void setDevCompassState(short devCompassState) {
		this.devCompassState = devCompassState;
	}

	public short getDevSlantCorrect() {
		return devSlantCorrect;
	}

	/**
	 * Stored as given, like the other gyroscope fields.
	 */
	public void setDevSlantCorrect(short devSlantCorrect) {
		this.devSlantCorrect = devSlantCorrect;
	}

	public float getDevCorrectFactor() {
		return devCorrectFactor;
	}

	/**
	 * The factor is kept as a float without validation.
	 */
	public void setDevCorrectFactor(float devCorrectFactor) {
		this.devCorrectFactor = devCorrectFactor;
	}

}
