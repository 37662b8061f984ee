package kpop.teentop.cap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import kpop.teentop.cap.util.DisplayManager;
import kpop.teentop.cap.util.dpToPixel;

public class UnlockCircleView extends RelativeLayout{
	private float centerX = 0, centerY = 0;
	private Paint paint;
	private Context context;
	private int radius = 0;
	
	public UnlockCircleView(Context context) {
		this(context, null);
	}
	public UnlockCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public UnlockCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		// Stroke width is in raw pixels, not dp.
		paint.setStrokeWidth(10);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		radius = dpToPixel.dpToPx(context.getResources(), 45);
		// A layout skips onDraw unless told otherwise, and the circle is drawn there.
		setWillNotDraw(false);
	}
	/**
	 * x and y are the touch point in the icon, whose top-left corner rests one radius left of the
	 * centre and 3 radii above the bottom, so the circle is centred on the finger.
	 * Returns 1 when the circle is within 2 radii of the right edge and below the rest line, 2 for
	 * the left edge, otherwise 0. With width 1080 and radius 135 px, 1 needs a centre x above 810.
	 */
	public int setXY(float x, float y){
		centerX = DisplayManager.getDisplayWidth(context)/2 + x - radius;
		centerY = DisplayManager.getDisplayHeight(context) + y - radius*3;
		invalidate();
		if (centerX > DisplayManager.getDisplayWidth(context) - radius * 2 && centerY > DisplayManager.getDisplayHeight(context) - radius*3)
			return 1;
		else if (centerX < radius*2 && centerY > DisplayManager.getDisplayHeight(context) - radius*3)
			return 2;
		return 0;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(centerX, centerY, radius, paint);
	}
}
