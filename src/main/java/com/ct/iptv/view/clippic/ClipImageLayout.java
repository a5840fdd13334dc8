/*
 * Lets the user drag and pinch-zoom a bitmap inside a child ImageView whose drawing is driven by
 * one shared Matrix, with a centered frame of the chosen aspect ratio and a dark shade outside it.
 * onLayout recomputes the frame on every layout pass. Once per new bitmap or ratio, tracked by
 * fitted, it also scales the image so it just covers the frame. Drags in onTouchEvent and the
 * scale detector both post onto the same matrix, and each change then goes through
 * keepFrameCovered so the frame never shows a gap. clip renders the image view off screen and
 * crops the result to the frame.
 */
package com.ct.iptv.view.clippic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ct.iptv.device.ScreenUtils;

/**
 * 头像裁剪区域：图片可拖动、双指缩放，中间按宽高比显示裁剪框，框外变暗；clip返回框内的图片。
 */
public class ClipImageLayout extends RelativeLayout {

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final int margin;
    private final Rect frame = new Rect();
    private int ratioX = 1;
    private int ratioY = 1;
    private Bitmap bitmap;
    private boolean fitted;
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Gap between the view edge and the frame on whichever side limits the frame's size.
        margin = ScreenUtils.dpToPx(context, 20);
        imageView = new ImageView(context);
        // With MATRIX the image view draws exactly through the matrix passed to setImageMatrix, so
        // the code here alone decides where the image sits.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(ScreenUtils.dpToPx(context, 1));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the gesture's focus point keeps the spot under the fingers in
                // place; the clamp that follows may then rescale or shift the image.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
                        detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    /** 裁剪框的宽高比 */
    public void setAspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        // Clearing fitted makes the next onLayout refit the image to the new frame, and
        // requestLayout starts that pass.
        fitted = false;
        requestLayout();
    }

    /** 要裁剪的图片 */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // A new bitmap is refit on the next layout pass, which discards any earlier pan or zoom.
        fitted = false;
        requestLayout();
    }

    /** 返回裁剪框内的图片 */
    public Bitmap clip() {
        // Math.max(1, …) keeps the size legal for createBitmap before the view has been laid out
        // and still measures 0 by 0.
        Bitmap whole = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        // Only the image view is drawn, so the copy shows the current pan and zoom without the
        // shade or border, which this layout draws in dispatchDraw.
        imageView.draw(new Canvas(whole));
        Rect area = new Rect(frame);
        // intersect trims the frame to the rendered bitmap; if they do not overlap at all, the
        // whole render is returned uncropped.
        if (!area.intersect(0, 0, whole.getWidth(), whole.getHeight())) {
            return whole;
        }
        return Bitmap.createBitmap(whole, area.left, area.top, area.width(), area.height());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int height = b - t;
        int frameWidth = width - 2 * margin;
        // Integer math fits the frame to the width first. For example, a 1080x600 view with margin
        // 60 and ratio 1:1 gives 960x960, which is taller than 480, so the height branch below
        // makes it 480x480.
        int frameHeight = frameWidth * ratioY / ratioX;
        if (frameHeight > height - 2 * margin) {
            frameHeight = height - 2 * margin;
            frameWidth = frameHeight * ratioX / ratioY;
        }
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        frame.set(left, top, left + frameWidth, top + frameHeight);
        if (!fitted && bitmap != null && frameWidth > 0) {
            // 初始让图片刚好盖满裁剪框，并居中
            float scale = Math.max((float) frameWidth / bitmap.getWidth(), (float) frameHeight / bitmap.getHeight());
            matrix.reset();
            matrix.postScale(scale, scale);
            // Centers the scaled image in the view; the frame is centered too, so it starts fully
            // covered.
            matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
            imageView.setImageMatrix(matrix);
            fitted = true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Top and bottom bands span the full width, and the side bands cover only the frame's
        // height, so no area is shaded twice and darkened further.
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, borderPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is taken from the child image view so that this layout handles all dragging
        // and scaling.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap the touch is swallowed; keepFrameCovered reads the bitmap's size, so it
        // must not run.
        if (bitmap == null) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        // Uses the centroid of all pointers, so a two-finger drag pans smoothly along with the
        // pinch.
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // A change in finger count moves the centroid at once. For example, a second finger
        // landing at x=300 beside one at x=100 moves it from 100 to 200, so the baseline is reset
        // to avoid a 100px jump.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // While a pinch is in progress, onScale already moves the image about the focus, so
            // panning here would move it twice.
            if (!scaleDetector.isInProgress()) {
                matrix.postTranslate(x - lastX, y - lastY);
                keepFrameCovered();
            }
            lastX = x;
            lastY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Zero forces the first event of the next gesture to seed lastX and lastY afresh.
            lastPointerCount = 0;
            break;
        default:
            break;
        }
        return true;
    }

    /** 不让图片缩得比裁剪框小，也不让框内露出空白 */
    private void keepFrameCovered() {
        // Maps the bitmap's bounds through the matrix to get its current on-screen rectangle.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        if (rect.width() < frame.width() || rect.height() < frame.height()) {
            // Scales up just enough to cover the frame, about the frame's center. For example, an
            // 800x900 image in a 960x960 frame gets max(1.2, 1.067) = 1.2 and becomes 960x1080.
            float scale = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
            matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
        }
        float dx = 0;
        float dy = 0;
        // Once the image is at least frame-sized, at most one edge per axis can fall inside the
        // frame. That edge is pulled back to the frame edge; for example, rect.left 100 with
        // frame.left 60 gives dx = -40.
        if (rect.left > frame.left) {
            dx = frame.left - rect.left;
        } else if (rect.right < frame.right) {
            dx = frame.right - rect.right;
        }
        if (rect.top > frame.top) {
            dy = frame.top - rect.top;
        } else if (rect.bottom < frame.bottom) {
            dy = frame.bottom - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }
}
