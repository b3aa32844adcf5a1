/*
 * Checked exception whose string form is exactly the message given to it.
 */
package com.cydeto.freshfruit.exception;

public class CopyFileException extends Exception {

	private static final long serialVersionUID = 1L;
	private String msg;
	
	/**
	 * 自定义一个异常类
	 * @param msg 异常的信息说明
	 */
	public CopyFileException(String msg) {
		this.msg = msg;
	}
	
	/**
	 * msg is not passed to the superclass, so toString returns it alone, with no class name
	 * prefix, and returns null when the exception was built with null.
	 */
	public String toString() {
		return msg;
	}
}
