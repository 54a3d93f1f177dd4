/*
 * Chooses one banner view and installs it in a LinearLayout container of the host activity. The
 * choice comes from AppConfig.adType and, when that is 0, from a rotation value stored in the
 * "Alarm_Pref" preferences. The two SDK views are created on first use and kept in fields, so
 * later showAd calls reuse them. The listener classes get this object and read its fields directly
 * to swap in a fallback view. saveLastAdType flips the stored value between 1 and 2 for the next
 * showAd, and a launch counter in the same file backs isAdDue.
 */
package org.zalravia.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.f;

import org.zalravia.alarm.R;
import org.zalravia.config.AppConfig;

public class AdBanner {
	/**
	 * Stays null until getBaiduView first runs, so pauseAd does nothing before any Baidu ad is
	 * shown.
	 */
	private f baiduAdView = null;
	/**
	 * Package-private so DomobAdListener can take this view's context when it adds the fallback
	 * button.
	 */
	cn.domob.android.ads.f domobAdView = null;
	protected Activity activity;
	SharedPreferences prefs;
	private int lastAdType;
	int containerId;
	/**
	 * Full width, wrap height and aligned to the parent bottom; the listeners pass the same object
	 * when they add fallback views.
	 */
	RelativeLayout.LayoutParams layoutParams;

	public AdBanner(Activity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
		
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Same preference file that holds the main alarm's settings in AlarmAlert.
		prefs = activity.getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE);
	}

	/**
	 * Reads the stored count but never writes it, and adds one before comparing, so a stored 5
	 * becomes 6 and returns true. Only incrementStartCount changes the count.
	 */
	public boolean isAdDue() {
		int times = prefs.getInt("startTimess", 0);
		boolean isDue = false;
		times = times + 1;
		if (times >= 6) {
			isDue = true;
			return isDue;
		} else {
			return isDue;
		}
	}
	public void incrementStartCount() {
		int times = prefs.getInt("startTimess", 0);
		times = times + 1;
		// commit writes synchronously, so the new count is stored before the method returns.
		prefs.edit().putInt("startTimess", times).commit();
	}

	/**
	 * Package info comes from the field activity, while the argument builds the views. On
	 * NameNotFoundException it returns a new blank View and leaves domobAdView null, so the next
	 * call tries again. The IDs are read from the DOMOB_APP_ID and DOMOB_inline_ID manifest
	 * meta-data entries.
	 */
	View getDomobView(Activity activity) {
		if (null == domobAdView) {
			ApplicationInfo ai = null;
			try {
				ai = this.activity.getPackageManager().getApplicationInfo(
						this.activity.getPackageName(),
						PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				View emptyView = new View(activity);
				return emptyView;
			}
			String publisherId = ai.metaData.getString("DOMOB_APP_ID");
			String placementId = ai.metaData
					.getString("DOMOB_inline_ID");
			domobAdView = new cn.domob.android.ads.f(activity,
					publisherId, placementId);
			domobAdView.setAdEventListener(new DomobAdListener(this));
		}
		
		return domobAdView;
	}

	/**
	 * A new button is built on every call. Its text comes from AppConfig.adButtonText, and a click
	 * opens AppConfig.adAddr through AdClickListener.
	 */
	public View createAdButton(Context context) {
		Button adButton = new Button(context);
		adButton.setText(AppConfig.adButtonText);
		adButton.setTextColor(Color.parseColor("#ef8781"));
		adButton.setTextSize(18);
		adButton.setBackgroundResource(R.drawable.btn_myad_bg);
		adButton.setOnClickListener(new AdClickListener(this));
		return adButton;
	}

	private View getBaiduView(Activity activity) {
		if (null == baiduAdView) {
			baiduAdView = new f(activity);
			baiduAdView.setListener(new BaiduAdListener(this));
		}
		return baiduAdView;
	}

	/**
	 * Only the Baidu view is paused; the Domob view gets no pause call here.
	 */
	public void pauseAd() {
		if (null != baiduAdView) {
			baiduAdView.a();
		}
	}

	/**
	 * Acts only in rotation mode 0 and reads lastAdType as set by the latest showAd, so it must
	 * follow that call. For example, a shown 2 stores 1, so the next showAd uses Domob. Any other
	 * value, including 0 before showAd has run, leaves the stored type unchanged.
	 */
	public void saveLastAdType() {
		if (AppConfig.adType == 0) {
			// rotate the ads
			if (lastAdType == 2) {
				prefs.edit().putInt("lastShowADType", 1)
						.commit();
			} else if (lastAdType == 1) {
				prefs.edit().putInt("lastShowADType", 2)
						.commit();
			}
		}
	}

	public void showAd() {
		// The stored type defaults to 1 when the key is absent.
		lastAdType = prefs.getInt("lastShowADType", 1);
		LinearLayout adContainerLayout = (LinearLayout) activity
				.findViewById(containerId);
		// Cleared first so the container holds only the ad chosen below.
		adContainerLayout.removeAllViews();
		// alternate between the ad options
		if (AppConfig.adType == 0) {
			// In mode 0, a stored value other than 1 or 2 adds nothing.
			if (lastAdType == 2) {
				adContainerLayout.addView(getBaiduView(activity),
						layoutParams);
			} else if (lastAdType == 1) {
				adContainerLayout.addView(getDomobView(activity),layoutParams);
			}
		} else if (AppConfig.adType == 1) {
			adContainerLayout.addView(getBaiduView(activity), layoutParams);
		} else if (AppConfig.adType == 2) {
			// The Domob view and the button are added without layoutParams, unlike the Baidu
			// branches.
			adContainerLayout.addView(getDomobView(activity));
		} else if (AppConfig.adType == 3) {
			adContainerLayout.addView(createAdButton(activity));
		} else {
			adContainerLayout.addView(getBaiduView(activity), layoutParams);
		}
	}

}
