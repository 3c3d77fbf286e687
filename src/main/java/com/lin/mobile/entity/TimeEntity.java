/*
 * Immutable year and month pair, both set once in the constructor.
 */
package com.lin.mobile.entity;

/**
 * 时间选择的结果，month从1开始
 */
public class TimeEntity {
	private int year;
	private int month;

	public TimeEntity(int year, int month) {
		this.year = year;
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}
}
