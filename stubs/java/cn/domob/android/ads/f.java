// Stand-in for the Domob ad view: serves no ad and so takes no room; once attached to a window it posts a load failure to its listener.
package cn.domob.android.ads;

import android.content.Context;
import android.view.View;

public class f extends View {
	private c_2 listener;

	public f(Context context, String publisherId, String placementId) {
		super(context);
	}

	public void setAdEventListener(c_2 listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.a(f.this, e.a_2.NO_AD);
				}
			}
		});
	}
}
