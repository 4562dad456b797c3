/*
 * Writes info, error and warning logs, prefixing each message with a head built from the caller's
 * full class name, method name and line number. These come from a new stack trace made on each
 * call. The one-argument forms, and the two-argument forms given a blank tag, use the caller's
 * simple class name as the tag. Null messages produce no output. All six log methods run only
 * while DEBUG is true. getLogHeadInfo and getDefaultTag return the same head and tag text without
 * that check.
 */
package com.VELVEVIA.zalvaria.utils;

import android.util.Log;

public class LogUtils {

	/**
	 * While true, each log method builds a stack trace on every call; when false, they return
	 * without doing anything.
	 */
	private static final boolean DEBUG = true;

	public static void i(String tag, String msg) {
		if (DEBUG) {
			StackTraceElement[] traceElements = new Throwable().getStackTrace();
			// Index 0 is this logging method itself and index 1 is its direct caller. Calls routed
			// through another helper method therefore report that helper.
			StackTraceElement targetElement = traceElements[1];
			String head = targetElement.getClassName() + "."
					+ targetElement.getMethodName() + "()" + ";\ufffd\ufffd"
					+ targetElement.getLineNumber() + "\ufffd\ufffd:";
			String className = targetElement.getClassName();
			// Keeps the text after the last dot, so "a.b.MainActivity" gives "MainActivity"; with
			// no dot, lastIndexOf is -1 and the whole name is kept.
			className = className.substring(className.lastIndexOf(".") + 1);
			// A tag that is null, empty or only whitespace, such as "  ", is replaced by the
			// caller's simple class name.
			if (tag == null || "".equals(tag.trim())) {
				tag = className;
			}
			// A null message logs nothing, but the stack trace has already been built.
			if (msg != null) {
				Log.i(tag, head + msg);
			}
		}
	}

	/**
	 * Always tags with the caller's simple class name.
	 */
	public static void i(String msg) {
		if (DEBUG) {
			StackTraceElement[] traceElements = new Throwable().getStackTrace();
			StackTraceElement targetElement = traceElements[1];
			String head = targetElement.getClassName() + "."
					+ targetElement.getMethodName() + "()" + ";\ufffd\ufffd"
					+ targetElement.getLineNumber() + "\ufffd\ufffd:";
			String className = targetElement.getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);

			if (msg != null) {
				Log.i(className, head + msg);
			}
		}
	}

	/**
	 * Same steps as i(tag, msg), but logged at error level.
	 */
	public static void e(String tag, String msg) {
		if (DEBUG) {
			StackTraceElement[] traceElements = new Throwable().getStackTrace();
			StackTraceElement targetElement = traceElements[1];
			String head = targetElement.getClassName() + "."
					+ targetElement.getMethodName() + "()" + ";\ufffd\ufffd"
					+ targetElement.getLineNumber() + "\ufffd\ufffd:";
			String className = targetElement.getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			if (tag == null || "".equals(tag.trim())) {
				tag = className;
			}
			if (msg != null) {
				Log.e(tag, head + msg);
			}
		}
	}

	public static void e(String msg) {
		if (DEBUG) {
			StackTraceElement[] traceElements = new Throwable().getStackTrace();
			StackTraceElement targetElement = traceElements[1];
			String head = targetElement.getClassName() + "."
					+ targetElement.getMethodName() + "()" + ";\ufffd\ufffd"
					+ targetElement.getLineNumber() + "\ufffd\ufffd:";
			String className = targetElement.getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			if (msg != null) {
				Log.e(className, head + msg);
			}
		}
	}
	
	/**
	 * Same steps as i(tag, msg), but logged at warning level.
	 */
	public static void w(String tag, String msg) {
		if (DEBUG) {
			StackTraceElement[] traceElements = new Throwable().getStackTrace();
			StackTraceElement targetElement = traceElements[1];
			String head = targetElement.getClassName() + "."
					+ targetElement.getMethodName() + "()" + ";\ufffd\ufffd"
					+ targetElement.getLineNumber() + "\ufffd\ufffd:";
			String className = targetElement.getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			if (tag == null || "".equals(tag.trim())) {
				tag = className;
			}
			if (msg != null) {
				Log.w(tag, head + msg);
			}
		}
	}

	public static void w(String msg) {
		if (DEBUG) {
			StackTraceElement[] traceElements = new Throwable().getStackTrace();
			StackTraceElement targetElement = traceElements[1];
			String head = targetElement.getClassName() + "."
					+ targetElement.getMethodName() + "()" + ";\ufffd\ufffd"
					+ targetElement.getLineNumber() + "\ufffd\ufffd:";
			String className = targetElement.getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			if (msg != null) {
				Log.w(className, head + msg);
			}
		}
	}

	/**
	 * Index 1 here is the method that called getLogHeadInfo, so the head names that caller. It is
	 * built even when DEBUG is false.
	 */
	public static String getLogHeadInfo() {
		StackTraceElement[] traceElements = new Throwable().getStackTrace();
		StackTraceElement targetElement = traceElements[1];
		return targetElement.getClassName() + "."
				+ targetElement.getMethodName() + "()" + ";\ufffd\ufffd"
				+ targetElement.getLineNumber() + "\ufffd\ufffd:";
	}

	/**
	 * Returns the simple class name of whichever method called getDefaultTag, found the same way
	 * as the log tags.
	 */
	public static String getDefaultTag() {
		StackTraceElement[] traceElements = new Throwable().getStackTrace();
		StackTraceElement targetElement = traceElements[1];
		String className = targetElement.getClassName();
		return className.substring(className.lastIndexOf(".") + 1);
	}

}
