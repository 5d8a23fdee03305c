/*
 * Plain holder of one question and its answer text.
 */
package com.fentenix.pay.mobile.protocol.bean;

/**
 * 常见问题一条
 */
public class FaqItem {
	public String question;
	public String answer;
}
