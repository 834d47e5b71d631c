/*
 * Draws a grey full ring, then a blue arc from twelve o'clock clockwise over progress/max of 360
 * degrees. The setters are synchronized and call postInvalidate, so any thread may update the
 * ring.
 */
package com.rensabex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring of the loading screen: a grey circle with an arc that grows from the top, clockwise,
 * to progress / max of the full turn.
 */
public class CADRoundProgressView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int max = 100;
	private int progress = 0;

	public CADRoundProgressView(Context context) {
		super(context);
	}

	public CADRoundProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CADRoundProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		// A zero or negative max is ignored, so onDraw never divides by zero.
		if (max > 0) {
			this.max = max;
			postInvalidate();
		}
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		// Clamped to 0..max: 150 with max 100 becomes 100, which keeps the arc within one turn.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A twelfth of the shorter side, at least 4 px: a 240 px view gets 20 px.
		float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 12f);
		float half = stroke / 2f;
		// Insetting by half the stroke keeps the drawn line inside the view.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.GRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
		canvas.drawArc(oval, -90, 360f * getProgress() / getMax(), false, paint);
	}
}
