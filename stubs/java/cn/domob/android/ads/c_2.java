// Stand-in for the Domob ad view listener interface: the callbacks the app implements.
package cn.domob.android.ads;

import android.content.Context;

public interface c_2 {
	Context a();

	/** Load failure. */
	void a(f adView, e.a_2 error);

	void a(f adView);

	void b(f adView);

	void c(f adView);

	void d(f adView);

	void e(f adView);
}
