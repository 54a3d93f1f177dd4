// Stand-in for the Umeng analytics and online settings SDK: records nothing, and finds no online parameter.
package com.umeng.a;

import android.content.Context;

public class g {
	private g() {
	}

	/** Session pause: records nothing. */
	public static void a(Context context) {
	}

	/** Session resume: records nothing. */
	public static void b(Context context) {
	}

	/** Update online settings: does nothing. */
	public static void d(Context context) {
	}

	/** Online parameter look-up: the stand-in finds none and returns "". */
	public static String e(Context context, String key) {
		return "";
	}
}
