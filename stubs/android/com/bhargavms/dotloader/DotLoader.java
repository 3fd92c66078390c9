/*
 * Small working replacement (stubs/, see README) for the dot loader view: a row of dots, one of
 * them lit, the lit dot moving on while the view is drawn.
 */
package com.bhargavms.dotloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotLoader extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int numberOfDots = 3;
    private int litDot;

    public DotLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberOfDots(int numberOfDots) {
        this.numberOfDots = numberOfDots;
        litDot = litDot % numberOfDots;
        invalidate();
    }

    /** Puts every dot back to its first colour: the first dot lit, the others grey. */
    public void resetColors() {
        litDot = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) numberOfDots;
        float radius = Math.min(step, getHeight()) / 3f;
        for (int i = 0; i < numberOfDots; i++) {
            paint.setColor(i == litDot ? Color.rgb(0x2E, 0x7D, 0x32) : Color.LTGRAY);
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, radius, paint);
        }
        litDot = (litDot + 1) % numberOfDots;
        postInvalidateDelayed(300);
    }
}
