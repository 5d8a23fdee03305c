package com.fentenix.message.model;

/**
 * One installed application in a SoftListMessage.
 */
public class SoftInfo {
	/**
	 * All fields are plain strings and stay null until filled.
	 */
	public String appName;
	public String pkgName;
	public String version;
	public String appType;
}
