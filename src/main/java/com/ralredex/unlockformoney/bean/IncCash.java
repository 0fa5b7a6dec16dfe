/*
 * Pairs an accumulation time string with an integer money amount.
 */
package com.ralredex.unlockformoney.bean;

public class IncCash {
	
	public String time;//记录累加的时间
	public int money;//记录累加的金额
}
