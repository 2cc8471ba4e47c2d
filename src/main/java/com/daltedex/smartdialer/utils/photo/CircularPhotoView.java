/*
 * Draws its image clipped to a circle inside a border ring. The current drawable becomes a bitmap,
 * which is scaled to the measured width (the diameter) and wrapped in a clamped BitmapShader.
 * onDraw paints that shader into a circle laid over a larger border circle. The shader is rebuilt
 * when the image is set after a size is known, or when onMeasure sees a new width, so either call
 * order ends with a shader of the right size. With isCircle false, the view draws as a plain
 * ImageView.
 */
package com.daltedex.smartdialer.utils.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.common.R;

public class CircularPhotoView extends ImageView {
    private Paint imagePaint;
    private Paint borderPaint;

    private Bitmap bitmap;
    private BitmapShader shader;

    private int borderWidth;
    private int diameter;
    private Boolean isCircle = true;

    public CircularPhotoView(Context context) {
        super(context);
        init();
    }

    public CircularPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.circularImageViewStyle);
    }

    public CircularPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        // Styled attributes are read by index: 0 turns on the border, 1 is its width, 2 its
        // colour, and 3 turns on the shadow.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyle, 0);
        if (attributes.getBoolean(0, false)) {
            // Four dp rounded to the nearest pixel, e.g. density 2.0 gives 4*2+0.5=8.5, cast to 8
            // px.
            int defaultBorderSize = (int) (4 * getContext().getResources().getDisplayMetrics().density + 0.5f);
            setBorderWidth(attributes.getDimensionPixelOffset(1, defaultBorderSize));
            setBorderColor(attributes.getColor(2, Color.WHITE));
        }
        if (attributes.getBoolean(3, false))
            enableShadow();
        // The TypedArray goes back to the pool once all four values are read.
        attributes.recycle();
    }

    private void init() {
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        // Until the border attributes or setters change them, the border uses the current skin's
        // colour and a width of 1 px.
        borderPaint.setColor(SkinManager.getInstance().getColor(R.color.photo_border_color));

        borderWidth = 1;
    }

    public void setIsCircle(boolean flag) {
        isCircle = flag;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBorderColor(int borderColor) {
        if (borderPaint != null)
            borderPaint.setColor(borderColor);
    }

    public void enableShadow() {
        // The shadow falls 2 px below the border disc with a blur radius of 4; the image circle is
        // drawn over it.
        borderPaint.setShadowLayer(4.0f, 0.0f, 2.0f, Color.BLACK);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The bitmap is read back through getDrawable so any drawable type is converted. When the
        // diameter is still 0 (no measure pass yet), the shader is left as it is and onMeasure
        // builds it.
        bitmap = getBitmapFromDrawable(getDrawable());
        if (bitmap != null && diameter > 0) {
            shader = new BitmapShader(Bitmap.createScaledBitmap(bitmap, diameter, diameter, false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Same steps as setImageDrawable. The given bitmap is taken from the drawable the
        // superclass wrapped around it.
        this.bitmap = getBitmapFromDrawable(getDrawable());
        if (this.bitmap != null && diameter > 0) {
            shader = new BitmapShader(Bitmap.createScaledBitmap(this.bitmap, diameter, diameter, false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        float x, y;
        float radius;

        if (isCircle) {

            // Integer division: diameter 40 with border 1 gives (40-2)/2 = 19, and the border disc
            // of 19+1 = 20 spans the full width. Height plays no part, so in a taller view the
            // circle sits at the top.
            radius = (diameter - borderWidth * 2) / 2;
            x = diameter / 2;
            y = diameter / 2;

            // The border is a solid disc. The image circle painted on top leaves only a ring of
            // borderWidth showing.
            canvas.drawCircle(x, y, radius + borderWidth, borderPaint);

            // A view with no drawable shows only the border disc, even if an older shader remains.
            if (shader != null && getDrawable() != null) {
                imagePaint.setShader(shader);
                canvas.drawCircle(x, y, radius, imagePaint);
            }
        } else {
            super.onDraw(canvas);
        }


    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = measureWidth(widthMeasureSpec);
        int measureHeight = measureHeight(heightMeasureSpec);

        // Only the width becomes the diameter. A rebuild happens only when it changes, so repeated
        // measure passes at one size reuse the shader.
        boolean changed = this.diameter != measureWidth;
        this.diameter = measureWidth;
        if (bitmap != null && changed) {
            shader = new BitmapShader(Bitmap.createScaledBitmap(bitmap, this.diameter, this.diameter, false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY and AT_MOST both take the full offered size. UNSPECIFIED falls back to the
        // current diameter, which is 0 before any sized pass.
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = diameter;
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = diameter;
        }

        return result;
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable gives back the bitmap it holds, with no new allocation.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;

        // Other drawables are rendered at their intrinsic size. An intrinsic width or height of -1
        // or 0 is raised to 1 pixel.
        bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds match the bitmap so the drawable fills all of it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
