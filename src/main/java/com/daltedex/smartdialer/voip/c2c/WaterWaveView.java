/*
 * Custom view drawing a circular gauge of animated water. It draws a filled circle, a translucent
 * water body up to a level fraction, two sine wave layers at the surface and a white ring. Each
 * onDraw moves level 0.02 toward targetLevel and advances phase, which shifts the waves. A
 * WaveHandler created in initPaints gets message 1 from setLevelAndDraw, and reset removes its
 * pending message 0. Size comes from one dimension resource, and phase survives state save and
 * restore.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.common.R;

public class WaterWaveView extends View {

	private Paint fillPaint;
	private Paint strokePaint;
	private Paint wavePaint;
	private Paint waveFillPaint;
	Handler handler;
	private Path path;
	private int size;
	private int strokeWidth = 12;
	private int strokeColor = 0xffffffff;
	private int waveColor = 0xffffffff;
	private int waveAlpha = 25;
	private int fillAlpha = 80;
	/**
	 * Frame counter advanced once per draw; it wraps to 0 on reaching 0x7fffff (8388607).
	 */
	private long phase = 0;

	/**
	 * reset acts only while this is true.
	 */
	boolean running = false;

	/**
	 * 步伐
	 */
	private float phaseStep = 0.06f;

	/**
	 * 振幅
	 */
	private float amplitude = 30.f;
	/**
	 * 填充进度
	 */
	private float level = 0;

	/**
	 * Stays -1 until set; onDraw moves level toward it.
	 */
	private float targetLevel = -1;
	
	private Context context = null;

	public WaterWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaints(this.context);
	}

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints(this.context);
	}

	public WaterWaveView(Context context) {
		super(context);
		this.context = context;
		initPaints(this.context);
	}

	@SuppressLint("HandlerLeak")
	private void initPaints(Context context) {
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		strokePaint = new Paint();
		strokePaint.setColor(strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(strokeWidth);
		wavePaint = new Paint();
		wavePaint.setAntiAlias(true);
		wavePaint.setColor(waveColor);
		wavePaint.setAlpha(waveAlpha);
		wavePaint.setStrokeWidth(2);
		waveFillPaint = new Paint();
		waveFillPaint.setAntiAlias(true);
		waveFillPaint.setColor(waveColor);
		waveFillPaint.setAlpha(fillAlpha);
		path = new Path();
		handler = new WaveHandler(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width and height come from the same dimension, ignoring the specs, so the view is always
		// square.
		int mesureWidth = getResources().getDimensionPixelSize(R.dimen.voip_traffic_banner_circle_width);
		int measureHeight = getResources().getDimensionPixelSize(R.dimen.voip_traffic_banner_circle_width);
		this.setMeasuredDimension(mesureWidth, measureHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		size = w;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A margin of size/8 and a radius of 3/8 of size make the circle span from size/8 to 7/8
		// of size; for size 240 that is baseY 30 and radius 90.
		int baseY = size / 8;

		//辐射范围
		int radius = size * 3 / 8;


		// 通过进度状态更新控件高度
		if(!(level <= targetLevel + 0.02f && level >= targetLevel - 0.02f)){
			// The dead band is ±0.02, matching the step, so level lands inside it. Level 0.5 with
			// target 0.7 needs 10 draws, after which reset is called each frame.
			if(level <= targetLevel + 0.02f){
				level += 0.02f;
			}else{
				level -= 0.02f;
			}
		}else{
			reset();
		}
		// 水面底高度
		int levelY = (int) ((1.0 - level) * 2.0 * radius + baseY);

		// 画填充圆
		canvas.drawCircle(size / 2, size / 2, radius, fillPaint);

		// planeClip区域路径
		Path planeClip = new Path();

		// The clip reaches half the stroke width past the radius, so the ring drawn later is not
		// cut off.
		planeClip.addCircle(size / 2, size / 2, strokeWidth / 2 + radius, Path.Direction.CCW);

		// 画布裁切区域
		canvas.save();
		canvas.clipPath(planeClip);

		// levelY runs from 7/8 of size at level 0 up to baseY at level 1; size 240 at level 0.5
		// gives 120. The rect starts at levelY + amplitude, where the wave lines end.
		RectF rect = new RectF(baseY, levelY + amplitude, size - baseY, size
				- baseY);
		// 绘制下层水球
		canvas.drawRect(rect, waveFillPaint);
		path.reset();

		// 相位补偿项
		if (phase >= 0x7fffff) {
			// Keeps phase within int range for state saving; the waves jump once at the wrap.
			phase = 0;
		}
		// Each frame shifts the first wave layer by 0.04 of size and the second by 0.03, for
		// example 9.6 px and 7.2 px at size 240. Both are drawn as vertical lines from the sine
		// surface down to levelY + amplitude.
		phase = phase + 1;

		//绘制水平面波浪
		for (int x = baseY; x < size - baseY; x++) {
			// 第一层波浪
			canvas.drawLine(x,
					(int) (levelY - amplitude
							* Math.sin(Math.PI * (2.0 * (x * 1.5 + phase * size * phaseStep))
									/ size)), x, amplitude + levelY,
					wavePaint);
			// 第二层波浪
			canvas.drawLine(x,
					(int) (levelY - amplitude
							* Math.sin(Math.PI * (2.0 * (x * 2.0 + phase * size * phaseStep))
									/ size)), x, amplitude + levelY,
					wavePaint);
		}

		canvas.drawCircle(size / 2, size / 2, radius, strokePaint);

		canvas.restore();
	}

	/**
	 * Only phase is persisted; level and targetLevel start again from their field values.
	 */
	static class SavedState extends BaseSavedState {
		int savedPhase;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			savedPhase = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(savedPhase);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		SavedState ss = new SavedState(superState);

		ss.savedPhase = (int) phase;

		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The cast requires the state produced by onSaveInstanceState.
		SavedState ss = (SavedState) state;

		super.onRestoreInstanceState(ss.getSuperState());

		phase = ss.savedPhase;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Software rendering lets clipPath with a circular path work where hardware acceleration
		// does not support it.
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Jumps without animation; onDraw then moves level toward targetLevel.
	 */
	public void setLevel(float level) {
		this.level = level;
	}

	public void setTargetLevel(float level) {
		// Values are clamped at 1 from above only.
		this.targetLevel = level > 1 ? 1 : level;
	}

	/**
	 * Level equals target, so the next onDraw falls in the dead band and calls reset.
	 */
	public void setLevelAndDraw(final float level){
		this.targetLevel = level > 1 ? 1 : level;
		this.level = level;
		handler.sendEmptyMessage(1);

	}


	public void reset() {
		if (running) {
			phase = 0;
			running = false;
			handler.removeMessages(0);
		}
	}

	/**
	 * Changes only the inner circle; the ring and water keep their white paints.
	 */
	public void setCircleColor(int color) {
		fillPaint.setColor(color);
	}
}
