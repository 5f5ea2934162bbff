/*
 * Holds one static helper that prints tagged diagnostic lines to standard output.
 */
package com.fs.bean.misc;

public class Trace {
	/**
	 * Writes one line: the source's class name and the message.
	 */
	public static void info(Object source, String message) {
		System.out.println(source.getClass().getName() + ": " + message);
	}
}
