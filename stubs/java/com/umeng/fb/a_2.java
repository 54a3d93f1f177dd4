// Stand-in for the Umeng feedback agent: there is no feedback service, so it syncs nothing and shows nothing.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class a_2 {
	public a_2(Context context) {
	}

	/** Sync replies: does nothing. */
	public void c() {
	}

	/** Opens the feedback screen: the stand-in has none, so it only logs. */
	public void f() {
		Log.i("FeedbackStub", "feedback: no feedback service in this build");
	}
}
