/*
 * Holds two public static int values, mapSS = 1 and mapSO = 2. They are not final, so any code can
 * reassign them.
 */
package com.galderel.kaiyuan.adapter;

public class MyAdapterType {
	
	public static int mapSS = 1;		
	public static int mapSO = 2;
}
