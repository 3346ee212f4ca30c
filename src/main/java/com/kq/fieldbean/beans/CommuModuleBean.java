/*
 * Serializable snapshot of Bluetooth link state, target device name and address and a demo-mode
 * flag, defaulting to disconnected and empty.
 */
package com.kq.fieldbean.beans;

import java.io.Serializable;

public class CommuModuleBean implements Serializable {

	private static final long serialVersionUID = 16949427L;

	public boolean isBluethoodConnect = false;
	public String targetBluetoothName = "";
	public String targetBluetoothAddress = "";
	public boolean isDemoMode = false;
	public boolean isBluetoothOpened = false;

}
