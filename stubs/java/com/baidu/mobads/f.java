// Stand-in for the Baidu ad view: serves no ad and so takes no room; once attached to a window it posts a load failure to its listener.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class f extends View {
	private g listener;

	public f(Context context) {
		super(context);
	}

	public void setListener(g listener) {
		this.listener = listener;
	}

	/** Pause: nothing to pause. */
	public void a() {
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
					listener.a("no ad: stand-in");
				}
			}
		});
	}
}
