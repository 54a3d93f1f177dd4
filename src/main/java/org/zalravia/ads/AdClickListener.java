/*
 * Click handler for the in-house ad button from AdBanner.createAdButton; it starts a view intent
 * for the configured ad address.
 */
package org.zalravia.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.zalravia.config.AppConfig;

class AdClickListener implements View.OnClickListener {
	final AdBanner banner;

	AdClickListener(AdBanner bannerHandler) {
		this.banner = bannerHandler;
	}

	@Override
	public void onClick(View v) {
		// Opens AppConfig.adAddr in whichever app handles ACTION_VIEW for that URI.
		Uri uri = Uri.parse(AppConfig.adAddr);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Starts the intent from the clicked view's context, so no activity reference is needed
		// here.
		v.getContext().startActivity(intent);
	}

}
