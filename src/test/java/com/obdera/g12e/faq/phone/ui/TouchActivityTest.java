package com.obdera.g12e.faq.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obdera.g12e.faq.phone.AppTest;
import com.obdera.g12e.faq.phone.R;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class TouchActivityTest extends AppTest {

	private static MotionEvent event(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void dragMovesAndPinchScalesThePicture() throws Exception {
		File picture = new File(Environment.getExternalStorageDirectory(), "p.jpg");
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		TouchActivity activity = launch(TouchActivity.class, new Intent().putExtra("path", picture.getPath()));
		ImageView image = activity.findViewById(R.id.imag);
		assertNotNull(image.getDrawable());

		image.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
		image.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 60, 40));
		image.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 60, 40));
		float[] v = new float[9];
		image.getImageMatrix().getValues(v);
		assertEquals(50f, v[Matrix.MTRANS_X], 0.01f);
		assertEquals(30f, v[Matrix.MTRANS_Y], 0.01f);

		image.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
		image.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		image.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
		image.getImageMatrix().getValues(v);
		assertEquals(2f, v[Matrix.MSCALE_X], 0.01f);
		assertEquals(2f, v[Matrix.MSCALE_Y], 0.01f);
	}
}
