/*
 * Builds log lines of the form {thread}[tag] message. The leveled methods and the enter helpers
 * are gated by the runtime switch from setLogEnabled, while userLog is gated by a flag fixed when
 * the class loads; the e methods format without checking either. enter and enterV name the calling
 * method and class from the current stack trace.
 */
package com.welnodex.game.rank.util;

import android.util.Log;

import java.util.Arrays;

public class LogHelper {
	private static final String TAG = "DO-RANK";
	public static final String USER_LOG_TAG = "DAP_USER";

	public static final boolean DEBUG = false;
	/**
	 * Fixed once when the class loads, from the loggable level of the DAP_GAME tag, so a later
	 * change to that property has no effect in the running process. Because DEBUG is false, only
	 * the property counts.
	 */
	public static final boolean userLogEnable = DEBUG | Log.isLoggable("DAP_GAME", Log.DEBUG);
	
	private static boolean mLogEnabled = false;

    // If other project don't initialize this property,prefer to don't log message.
	public static void setLogEnabled(boolean logEnabled) {
		mLogEnabled = logEnabled;
	}

	public static boolean isLogEnabled() {
		return mLogEnabled;
	}

	public static void i(String tag, String msg) {
		if (mLogEnabled) {
			msg = getLogMsg(tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable throwable) {
		if (mLogEnabled) {
			msg = getLogMsg(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (mLogEnabled) {
			msg = getLogMsg(tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable throwable) {
		if (mLogEnabled) {
			msg = getLogMsg(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (mLogEnabled) {
			msg = getLogMsg(tag, msg);
		}
	}
	
	public static void v(String tag, String msg) {
		if (mLogEnabled) {
			msg = getLogMsg(tag, msg);
		}
	}

    public static void userLog(Object message) {
        if (userLogEnable) {
            if (null == message) return;
            // Only arrays of reference types are listed element by element. A primitive array such
            // as int[] goes through toString.
            String result = message instanceof Object[] ?
                    Arrays.toString((Object[]) message) : message.toString();
            result = getLogMsg("test", result);
        }
    }

	public static void d(String tag, String msg, Throwable throwable) {
		if (mLogEnabled) {
			msg = getLogMsg(tag, msg);
		}
	}

	public static void enter(Object... message) {
		if (mLogEnabled) {
			// Reads a fixed stack depth taken as the caller of enter, so calling enter through
			// another helper method reports that helper's frame instead.
			StackTraceElement element = Thread.currentThread().getStackTrace()[3];
			String className = element.getClassName();
			String cls = className.substring(className.lastIndexOf('.') + 1);
			StringBuilder sb = new StringBuilder();
			sb.append("<").append(element.getMethodName()).append("> ");
			if (null != message && message.length > 0) {
				for (Object msg : message) {
					// A null element is written as "null".
					sb.append(msg).append(", ");
				}
				// Drops the trailing ", " left after the last argument: for arguments a and b the
				// text becomes <method> a, b.
				sb.setLength(sb.length() - 2);
			}

			String result = sb.toString();
			result = getLogMsg(cls, result);

		}
	}

	public static void enterV(Object... message) {
		if (mLogEnabled) {
			// Same fixed stack depth as enter, with the same consequence for wrapped calls.
			StackTraceElement element = Thread.currentThread().getStackTrace()[3];
			String className = element.getClassName();
			String cls = className.substring(className.lastIndexOf('.') + 1);
			StringBuilder sb = new StringBuilder();
			sb.append("<").append(element.getMethodName()).append("> ");
			if (null != message && message.length > 0) {
				for (Object msg : message) {
					sb.append(msg).append(", ");
				}
				sb.setLength(sb.length() - 2);
			}

			String result = sb.toString();
			result = getLogMsg(cls, result);

		}
	}

	public static void e(String tag, String msg) {
		msg = getLogMsg(tag, msg);
	}

	public static void e(String tag, String msg, Throwable throwable) {
		msg = getLogMsg(tag, msg);
	}

	/**
	 * Puts the thread name first, so lines from different threads can be told apart, e.g.
	 * {main}[Foo] started.
	 */
	private static String getLogMsg(String tag, String msg) {
		return new StringBuilder().append("{")
				.append(Thread.currentThread().getName()).append("}").append("[")
				.append(tag).append("] ").append(msg).toString();
	}
}
