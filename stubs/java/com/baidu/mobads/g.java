// Stand-in for the Baidu ad view listener interface: the callbacks the app implements.
package com.baidu.mobads;

import org.json.JSONObject;

public interface g {
	void a();

	/** Load failure, with its reason. */
	void a(String reason);

	void a(JSONObject info);

	void a(f adView);

	void b();

	void b(JSONObject info);

	void c();

	void d();

	void e();

	void f();

	void g();
}
