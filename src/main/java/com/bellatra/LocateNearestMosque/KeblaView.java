package com.bellatra.LocateNearestMosque;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

public class KeblaView extends ImageView {

	Paint paint = new Paint();
	int direction = 0;

	public KeblaView(Context context) {
		super(context);

		setImageResource(R.drawable.compass);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int h = getHeight();
		int w = getWidth();

		// Rotate the view about the center of the canvas
		canvas.rotate(direction * -1, w / 2, h / 2);
		// Draw the UI
		super.onDraw(canvas);
	}

	public void setDirection(int direction) {
		// Cache the current direction and queue a redraw
		this.direction = direction;
		this.invalidate();
	}
}
