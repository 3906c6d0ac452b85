/*
 * One public mutable field, type, with no accessors or checks.
 */
package com.brimerio.ghy.vhc.entity;

/**
 * 反馈投诉 主要内容
 * 
 */
public class FeedExpMainInfo {
	public String type;
}
