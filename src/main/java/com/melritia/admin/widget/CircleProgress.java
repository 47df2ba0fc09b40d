/*
 * Draws a grey track circle and a coloured arc on each draw, sizing both from the view's current
 * bounds, so the ring scales with whatever size the layout gives it. setMainProgress stores the
 * value and requests a redraw.
 */
package com.melritia.admin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melritia.admin.R;

/** A ring over a picture that fills clockwise from the top with the progress, in percent. */
public class CircleProgress extends View {

    public float mainProgress;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF ring = new RectF();

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMainProgress(float mainProgress) {
        this.mainProgress = mainProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side; for example, a 100 x 80 view gets an 8 px
        // stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the thick line inside the view's bounds.
        ring.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(0x33000000);
        canvas.drawOval(ring, paint);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        // -90 degrees starts the arc at twelve o'clock, and each percent sweeps 3.6 degrees: 25
        // gives a quarter turn and 100 closes the ring.
        canvas.drawArc(ring, -90, mainProgress * 3.6f, false, paint);
    }
}
