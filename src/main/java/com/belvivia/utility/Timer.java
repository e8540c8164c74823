package com.belvivia.utility;

/**
 * Measures the time a method takes: start() notes the time and its caller, print() logs both.
 */
public class Timer {

	private long _start = System.currentTimeMillis();
	private String _method;

	public static Timer start() {
		Timer result = new Timer();
		StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
		result._method = caller.getClassName() + "." + caller.getMethodName();
		return result;
	}

	public void print() {
		LogUtility.info(_method + " took " + (System.currentTimeMillis() - _start) + " ms");
	}
}
