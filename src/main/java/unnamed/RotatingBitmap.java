/*
 * Draws a bitmap rotated about the cell center. The angle is advanced by a RotateHandler loop that
 * start begins and stop ends. bind must run first: it takes the first animation frame as the
 * bitmap and sets the rotation speed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

/**
 * 旋转的bitmap
 */
public class RotatingBitmap implements CanvasDrawable {
	private LayoutGroup itemData;
	private AnimationConfig imageData;
	private LayoutParams size;
	private int bitmapWidth;
	private int bitmapHeight;
	private float centerX;
	private float centerY;
	
	private Bitmap bitmap;
	private Matrix matrix;
	int step;
	long delay;
	private static int baseWidth = 60;
	private static int baseHeight = 60;
	TouchCallback listener;
	int angle = 0;
	private Handler handler = new RotateHandler(this);
	
	public RotatingBitmap(TouchCallback listener) {
		this.listener = listener;
		this.matrix = new Matrix();
	}
	
	public void start() {
		// The angle restarts at 0, and the first tick comes after delay ms.
		angle = 0;
		handler.sendEmptyMessageDelayed(0, delay);
	}
	
	@Override
	public void draw(Canvas canvas) {
		this.matrix.reset();
		this.matrix.postRotate(angle);
		// A new rotated bitmap is built on each draw. Rotation can enlarge its bounds, so it is
		// centered using its own width and height.
		Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
		canvas.drawBitmap(bmp, centerX - bmp.getWidth() / 2, centerY - bmp.getHeight() / 2, null);
	}
	
	public void bind(Object data) {
		itemData = (LayoutGroup) data;
		imageData = itemData.getAnimation();
		size = itemData.getLayoutParams();
		
		if (imageData.getDuration() != 0) {
			delay = itemData.getAnimation().getDuration();
		}
		
		centerX = (float) (size.getWidth() / 2.0);
		centerY = (float) (size.getHeight() / 2.0);
		// The first drawable must be a BitmapDrawable, or this cast throws.
		bitmap = ((BitmapDrawable) imageData.getDrawables()[0]).getBitmap();
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		// The delay set from the duration is always replaced here. A 60×60 bitmap, or any device
		// that is not a pad, turns 30 degrees every 200 ms; otherwise it turns 90 degrees every
		// 250 ms.
		if (bitmapWidth == baseWidth && bitmapHeight == baseHeight ||
				!ThemeManager.getInstance().isAndroidPad()) {
			delay = 200;
			step = 30;
		} else {
			delay = 250;
			step = 90;
		}
	}
	
	public void stop() {
		handler.removeMessages(0);
	}
}
