/*
 * Custom view that draws the vertical connector line above and below a trip point's icon, leaving
 * the span between iconStart and iconEnd empty. Each segment's style follows the leg it stands
 * for: dashed when that leg's transportation type is "Gange", solid otherwise. With no point set,
 * nothing is drawn.
 */
package no.priteria.routeplanner.common.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.model.TripPoint;

public class TripPointIconBar extends View {


    private Paint paint = new Paint();
    private Paint dashedPaint;
    private TripPoint point;

    private float iconStart;

    private float iconEnd;

    private Path path;

    public TripPointIconBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        paint.setColor(getResources().getColor(R.color.text_primary_inverted));
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);

        // A copy of paint that keeps its colour and stroke width of 4 and adds dashes of 6 on, 6
        // off.
        dashedPaint = new Paint(paint);
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));

        iconStart = getResources().getDimension(R.dimen.trip_icon_start);
        iconEnd = getResources().getDimension(R.dimen.trip_icon_end);

        // One Path is reused by every draw and reset before each segment.
        path = new Path();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = canvas.getWidth() / 2;

        if (point != null) {
            if (point.getPrevious() != null) {
                // The upper segment belongs to the previous point's leg, so the previous point's
                // type picks the paint.
                Paint p = point.getPrevious().getTransportationType().equals("Gange") ? dashedPaint : paint;
                path.reset();
                path.moveTo(centerX, 0);
                path.lineTo(centerX, iconStart);
                canvas.drawPath(path, p);
            }

            // no line below when the next point is of type 3
            if (point.getNext() != null && point.getNext().getPointType() != 3) {
                // The lower segment uses this point's own type and is skipped at the last point.
                Paint p = point.getTransportationType().equals("Gange") ? dashedPaint : paint;
                path.reset();
                path.moveTo(centerX, iconEnd);
                path.lineTo(centerX, canvas.getHeight());
                canvas.drawPath(path, p);
            }
        }
    }


    /**
     * Does not call invalidate, so the new point shows on the next draw.
     */
    public void setTripPoint(TripPoint tripPoint) {
        this.point = tripPoint;
    }

}
