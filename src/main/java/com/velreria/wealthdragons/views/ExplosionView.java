/*
 * Draws one straight white line on a software layer, from a point half the view's width in from
 * the left and top edges to a fixed pixel point at (250, 250). The paint is built once in init,
 * which every constructor calls, while the path is rebuilt on each onDraw.
 */
package com.velreria.wealthdragons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.velreria.wealthdragons.R;

import java.util.ArrayList;
import java.util.List;

public class ExplosionView extends View {
    private Context mContext;
    private List<Path> pathList;
    private Paint mPaint;
    private float radius;

    public ExplosionView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ExplosionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ExplosionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Drawing goes through a software layer instead of hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.colorWhite));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer division happens before the float conversion, so a width of 301 gives a radius
        // of 150, not 150.5.
        radius = (this.getWidth() / 2);
        pathList = new ArrayList<>();

        Path path = new Path();
        path.moveTo(radius, radius);

        float circleX0 = radius;
        float circleY0 = radius;

        float angle = 30.0f;
        float circleX2 = (float) (radius + 100 * Math.cos(angle));
        float circleY2 = (float) (radius + 100 * Math.sin(angle));

        float circleX1 = 250.0f;
        float circleY1 = 250.0f;

        // The end point is fixed in pixels and does not scale with the view size.
        path.lineTo(circleX1, circleY1);

        pathList.add(path);
        canvas.drawPath(path, mPaint);
        path.reset();
    }
}
