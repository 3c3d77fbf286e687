/*
 * Holds two shared integer type codes, 1 and 2, as mutable statics.
 */
package com.example.g;

public class MyAdapterType {
	public static int mapSO=2;
	public static int mapSS=1;
}
