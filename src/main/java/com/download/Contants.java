/*
 * Defines fixed names for the SD card directory, the app and the download folder.
 */
package com.download;

public class Contants {
	public static final String SDCARD_DIR = "petCrash";
	public static final String APP_ANME = "petCrash";
	public static final String DOWNLOADFILE = "download";
}
