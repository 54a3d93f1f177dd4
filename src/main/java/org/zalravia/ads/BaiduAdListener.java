/*
 * Receives callbacks from the Baidu banner view. Only the callback that takes a single String
 * acts: it replaces the container's contents with the Domob view, so Baidu falls back to Domob.
 */
package org.zalravia.ads;

import android.widget.LinearLayout;

import com.baidu.mobads.f;
import com.baidu.mobads.g;

import org.json.JSONObject;

class BaiduAdListener implements g {
	final AdBanner banner;

	BaiduAdListener(AdBanner bannerHandler) {
		this.banner = bannerHandler;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(String reason) {
		LinearLayout adLayout = (LinearLayout) banner.activity
				.findViewById(banner.containerId);
		// Clears first so the Baidu view is removed before the Domob view goes in. It reads the
		// banner's package-private fields directly.
		adLayout.removeAllViews();
		adLayout.addView(banner.getDomobView(banner.activity) , banner.layoutParams);
	}

	@Override
	public void a(JSONObject info) {
	}

	@Override
	public void a(f adView) {
	}

	@Override
	public void b() {
	}

	@Override
	public void b(JSONObject info) {
	}

	@Override
	public void c() {
	}

	@Override
	public void d() {
	}

	@Override
	public void e() {
	}

	@Override
	public void f() {
	}

	@Override
	public void g() {
	}

}
