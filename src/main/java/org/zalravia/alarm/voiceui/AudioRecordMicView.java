/*
 * Draws a microphone level meter: a background, a centred mic icon, and a fill over the icon whose
 * lower part shows in proportion to level out of maxLevel. onMeasure fixes all bounds and hides
 * the fill; setLevel turns a level into pixels, and setProgress turns the pixels into a clip that
 * onDraw cuts from the fill. A level set before the first measure is lost, because onMeasure
 * resets the clip.
 */
package org.zalravia.alarm.voiceui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import org.zalravia.alarm.R;

public class AudioRecordMicView extends View {

	private Drawable background;
	private Drawable micIcon;
	private Drawable levelFill;
	private Rect backgroundBounds = new Rect();
	private Rect micBounds = new Rect();
	private Rect levelBounds = new Rect();
	private Rect clipBounds = new Rect();
	private int maxLevel = 7;

	public AudioRecordMicView(Context context) {
		super(context);
		initDrawables();
	}

	public AudioRecordMicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawables();
	}

	public AudioRecordMicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawables();
	}

	private void initDrawables() {
		background = getResources().getDrawable(R.drawable.tooltip_mic_bg);
		micIcon = getResources().getDrawable(R.drawable.tooltip_mic_1);
		levelFill = getResources().getDrawable(R.drawable.tooltip_mic_2);
	}

	public void setLevel(int level) {
		// With a 70 px fill and maxLevel 7, level 3 gives 70*3/7 = 30 px shown; maxLevel must be
		// nonzero.
		setProgress(levelBounds.height() * level / maxLevel);
	}

	public void setMaxLevel(int level) {
		maxLevel = level;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	private void setProgress(int progress) {
		// For 30 of 70, the clip covers the top 40 rows; progress above the height becomes 0, so
		// the whole fill shows.
		progress = progress > levelBounds.height() ? 0 : levelBounds.height()
				- progress;
		clipBounds.set(levelBounds.left, levelBounds.top, levelBounds.right,
				progress + levelBounds.top);
		invalidate();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs are ignored; the size comes from the background drawable.
		setMeasuredDimension(background.getIntrinsicWidth(),
				background.getIntrinsicHeight());
		backgroundBounds.set(0, 0, background.getIntrinsicWidth(),
				background.getIntrinsicHeight());
		background.setBounds(backgroundBounds);

		int left = (getMeasuredWidth() - micIcon.getIntrinsicWidth()) / 2;
		int top = (getMeasuredHeight() - micIcon.getIntrinsicHeight()) / 2;
		micBounds.set(left, top, left + micIcon.getIntrinsicWidth(), top
				+ micIcon.getIntrinsicHeight());
		micIcon.setBounds(micBounds);

		// 把中间的部分完全加满
		levelBounds.set(micBounds);
		levelFill.setBounds(levelBounds);

		// The clip starts as the full level area, so no fill shows until setLevel runs.
		clipBounds.set(micBounds);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		background.draw(canvas);
		micIcon.draw(canvas);
		// Save and restore keep both clips from affecting later drawing on this canvas.
		canvas.save();
		// tooltip_mic
		canvas.clipRect(levelBounds);
		// 这个就控制什么时候显示什么时候隐藏了
		canvas.clipRect(clipBounds, Region.Op.DIFFERENCE);
		levelFill.draw(canvas);// tooltip_mic_2
		canvas.restore();

	}

}
