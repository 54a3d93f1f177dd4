// Stand-in for the Umeng update check: checks nothing.
package com.umeng.update;

import android.content.Context;

public class c {
	private c() {
	}

	/** Update-only-on-wifi setting: does nothing. */
	public static void c(boolean flag) {
	}

	/** Update check: does nothing. */
	public static void c(Context context) {
	}
}
