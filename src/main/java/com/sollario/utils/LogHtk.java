package com.sollario.utils;

public class LogHtk {
	public static String HtkSip = "HtkSip";
	public static String Test1 = "Test1";
	public static String SollaRioClient = "SollaRioClient";
	public static String UAStateReceiver = "UAStateReceiver";
	public static String SipCallSession = "SipCallSession";
	public static String SollaRioCall = "SollaRioCall";

	/**
	 * Only tags in this list are ever logged; a tag passed to i, d or e that is missing here is
	 * silently dropped, even when isShow is true. The app's logger (dorlenex...util.LogHtk) extends
	 * this class and adds its own tags to the list.
	 */
	protected static String[] tags = { HtkSip, Test1, SollaRioClient, UAStateReceiver,SipCallSession, SollaRioCall };

	/**
	 * Logging is off until setIsShow(true) is called.
	 */
	private static boolean isShow = false;

	public static void setIsShow(boolean isShow) {
		LogHtk.isShow = isShow;
	}

	private static boolean isExist(String tag) {
		boolean result = false;
		for (String _tag : tags) {
			// Match ignores case, so "httpsip"-style spellings pass; a null tag throws
			// NullPointerException here.
			if (tag.equalsIgnoreCase(_tag)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static void i(String classNameTag, String text) {
		if (isShow == true && isExist(classNameTag))
			android.util.Log.i("___" + classNameTag, text);
	}

	public static void d(String classNameTag, String text) {
		if (isShow == true && isExist(classNameTag))
			android.util.Log.d("___" + classNameTag, text);
	}

	public static void e(String classNameTag, String text) {
		if (isShow == true && isExist(classNameTag))
			android.util.Log.e("___" + classNameTag, text);
	}

}
