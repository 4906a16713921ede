/*
 * One Matrix holds the image's placement, and every gesture edits it. fitToWindow resets it on
 * each layout to cover the square window. Pinches scale it around the fingers' focus, and
 * one-finger moves translate it. onDraw then paints the two dimmed bands over the drawn image.
 * setScale and setTopMaskHeight only store their values, which take effect at the next layout or
 * draw.
 */
package com.telbenex.main.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image that can be pinched and dragged under a square window: the area above topMaskHeight and
 * below the square (as tall as the view is wide) is dimmed.
 */
public class PinchImageView extends ImageView {
    /**
     * Edited in place by every gesture and handed to setImageMatrix after each change.
     */
    private final Matrix imageMatrix = new Matrix();
    private final Paint maskPaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Extra zoom on top of the cover fit, applied in fitToWindow.
     */
    private float scale = 1f;
    private int topMaskHeight;
    private float lastX;
    private float lastY;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // Black at alpha 0x99, about 60% opaque.
        maskPaint.setColor(0x99000000);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTopMaskHeight(int topMaskHeight) {
        this.topMaskHeight = topMaskHeight;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass refits, which drops any pinch or drag done so far.
        fitToWindow();
    }

    /** Scales the image to cover the square window and centres it there. */
    private void fitToWindow() {
        Drawable drawable = getDrawable();
        // With no image, no width yet, or no intrinsic width (a colour drawable reports -1), the
        // matrix is left as it is.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        float side = getWidth();
        // The larger ratio makes the image cover the whole square. Example: a 1080-wide view and a
        // 2000x1000 image give max(0.54, 1.08) = 1.08, so the image becomes 2160x1080 and
        // overflows sideways.
        float cover = Math.max(side / drawable.getIntrinsicWidth(), side / drawable.getIntrinsicHeight()) * scale;
        imageMatrix.reset();
        imageMatrix.postScale(cover, cover);
        // Centres the scaled image in the square; in the example, x = (1080-2160)/2 = -540 and y =
        // topMaskHeight + 0.
        imageMatrix.postTranslate((side - drawable.getIntrinsicWidth() * cover) / 2,
                topMaskHeight + (side - drawable.getIntrinsicHeight() * cover) / 2);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed every event so that it can track pinches.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(imageMatrix);
            // Each move is measured from the previous move, not from the touch-down point.
            lastX = event.getX();
            lastY = event.getY();
        }
        // Claims the whole gesture, so later move events keep arriving.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), topMaskHeight, maskPaint);
        // The bottom band starts one view width below the top band, which leaves a square window
        // between them.
        canvas.drawRect(0, topMaskHeight + getWidth(), getWidth(), getHeight(), maskPaint);
    }
}
