/*
 * Receives callbacks from the Domob banner view. Only the callback that takes an error acts: it
 * appends the in-house ad button to the container.
 */
package org.zalravia.ads;

import android.content.Context;
import android.widget.LinearLayout;

import cn.domob.android.ads.c_2;
import cn.domob.android.ads.e;
import cn.domob.android.ads.f;

class DomobAdListener implements c_2 {
	final AdBanner banner;

	DomobAdListener(AdBanner bannerHandler) {
		this.banner = bannerHandler;
	}

	@Override
	public Context a() {
		// Supplies no context to the SDK.
		return null;
	}

	@Override
	public void a(f adView, e.a_2 error) {
		LinearLayout adContainerLayout = (LinearLayout) banner.activity
				.findViewById(banner.containerId);
		// Unlike the Baidu fallback, this does not clear the container, so the button is added
		// after whatever the container already holds. The button's context comes from the cached
		// Domob view.
		adContainerLayout.addView(banner.createAdButton(banner.domobAdView
				.getContext()), banner.layoutParams);
	}

	@Override
	public void a(f adView) {
	}

	@Override
	public void b(f adView) {
	}

	@Override
	public void c(f adView) {
	}

	@Override
	public void d(f adView) {
	}

	@Override
	public void e(f adView) {
	}

}
