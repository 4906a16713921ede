/*
 * Linear layout that draws a black rounded rectangle with a grey offset shadow behind its
 * children. Its size is fixed at 200 by 200 with 75 corner radii, whatever size the view has.
 */
package com.telbenex.main.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomShadowView extends LinearLayout {
    private Paint mPaint = new Paint();
    public CustomShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        // A software layer lets setShadowLayer show on shapes; hardware rendering on older
        // platform levels draws shadow layers for text only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A layout skips onDraw unless told otherwise.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setShadowLayer(10.0f, 15.0f, 15.0f, 0xFF888888);
        RectF rect = new RectF(0,0,200,200);
        canvas.drawRoundRect(rect, 75, 75, mPaint);
    }
}
