/*
 * Serializable public-field bean holding package and class names, a request code defaulting to 2,
 * and keys B, L, H.
 */
package com.kq.fieldbean.clientbeans;

import java.io.Serializable;

public class ClientSrzbActivitybean implements Serializable {

	private static final long serialVersionUID = 4339057409L;

	public String packName = "" ;
	public String className = "" ;
	
	public int requestCode = 2 ;
	
	public String keyB = "B";
	public String keyL = "L";
	public String keyH = "H";
}
