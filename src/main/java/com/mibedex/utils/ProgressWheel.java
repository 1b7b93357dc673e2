/*
 * Draws a circular progress indicator: a full light-grey ring with a blue arc on top whose sweep
 * is the stored progress. setProgress clamps the value and requests a redraw, and onDraw fits both
 * arcs inside the padding.
 */
package com.mibedex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The wait shown as a ring: setProgress takes 0 to 360 degrees and draws that much of the bar. */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 8 dp, converted to pixels with the screen density, so the ring is
        // equally thick on every display.
        float width = 8 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(0xFFDDDDDD);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(0xFF1E88C8);
    }

    public void setProgress(int degrees) {
        // Values outside 0 to 360 are clamped; for example, -20 draws nothing and 400 draws a full
        // circle.
        progress = Math.max(0, Math.min(360, degrees));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the arc's path, so insetting by half its width keeps the outer
        // edge of the ring inside the view.
        float inset = rimPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // The arc starts at -90 degrees, which is twelve o'clock, and sweeps clockwise by progress
        // degrees over the grey rim.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }
}
