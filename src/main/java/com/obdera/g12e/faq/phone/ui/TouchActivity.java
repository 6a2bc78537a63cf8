/*
 * Shows the image file named by the "path" extra and moves it by changing the ImageView's matrix.
 * Each gesture starts from a snapshot in savedMatrix. Every move rebuilds matrix from that
 * snapshot plus the total offset or scale since the gesture began, so rounding errors do not pile
 * up.
 */
package com.obdera.g12e.faq.phone.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obdera.g12e.faq.phone.R;

/**
 * 全屏查看图片：拖动移动，两指缩放
 */
public class TouchActivity extends Activity implements View.OnTouchListener {
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private int mode = NONE;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_scale);
		ImageView imageView = (ImageView) findViewById(R.id.imag);
		imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent()
				.getStringExtra("path")));
		imageView.setImageMatrix(matrix);
		imageView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Pointers closer than 10 px are ignored and the mode stays DRAG, since a tiny
			// starting distance would make later ratios jump wildly.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				// Scale is the current finger distance over the starting one: fingers 100 px apart
				// spread to 200 px give 2, zooming about the starting midpoint.
				float scale = spacing(event) / oldDist;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, mid.x, mid.y);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// After any finger lifts, moves do nothing until a new touch starts a fresh gesture.
			mode = NONE;
			break;
		}
		((ImageView) v).setImageMatrix(matrix);
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
