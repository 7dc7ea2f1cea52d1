/*
 * Draws a rotating gradient ring around the face circle plus four fixed border arcs. initDrawable
 * takes the circle's centre and radius, builds the bounding rectangles and starts a one-second
 * looping animator that turns both the gradient and the arc's start. setTheme then picks the
 * gradient, which must exist before the first animation frame because the update listener uses it.
 * Attaching to a window restarts the animator and detaching cancels it.
 */
package com.example.flutter_face_plugin.huawei;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ProgressView extends View {
    private Paint circlePaint;
    private Paint borderPaintThick;
    private Paint borderPaintThin;
    private RectF rectCircle;
    private RectF rectBorder;
    /**
     * Start of the 270-degree progress arc in degrees, from 0 to 360, updated by the animator.
     */
    private int angle;
    private SweepGradient gradient;
    private int x,y;
    private Matrix mMatrix;
    private ValueAnimator valueAnimator;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(20);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);

        borderPaintThick = new Paint();
        borderPaintThick.setStyle(Paint.Style.STROKE);
        borderPaintThick.setAntiAlias(true);
        borderPaintThick.setStrokeWidth(5);
        borderPaintThick.setStrokeCap(Paint.Cap.ROUND);
        // The colour value carries no alpha byte, so setAlpha(255) is what makes the border
        // visible.
        borderPaintThick.setColor(0x35d6ff);
        borderPaintThick.setAlpha(255);

        borderPaintThin = new Paint();
        borderPaintThin.setStyle(Paint.Style.STROKE);
        borderPaintThin.setAntiAlias(true);
        borderPaintThin.setStrokeWidth(3);
        borderPaintThin.setStrokeCap(Paint.Cap.ROUND);
        borderPaintThin.setColor(0x86e7ff);
        borderPaintThin.setAlpha(255);
    }

    public void initDrawable(int x ,int y ,int radius){
        this.x = x; this.y = y;
        // Half the stroke width is added so the 20 px stroke's inner edge lies on the given
        // radius; with radius 378 the rectangle reaches 388 px on each side of the centre.
        float offset = circlePaint.getStrokeWidth()/2;
        rectCircle = new RectF(x-radius-offset,y-radius-offset,x+radius+offset,y+radius+offset);
        // border arcs sit 50px outside the progress circle
        rectBorder = new RectF(x-radius-offset-50,y-radius-offset-50,x+radius+offset+50,y+radius+offset+50);
        mMatrix = new Matrix();

        valueAnimator = ValueAnimator.ofInt(0, 360);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int cAngle = (int) animation.getAnimatedValue();
                // Redraws only when the value has moved more than 5 degrees or wrapped back past
                // 360, so the arc steps by at least 6 degrees; e.g. from angle 10 it waits for 16.
                if(cAngle>angle+5 || cAngle<angle){
                    angle = cAngle;
                    // The gradient is turned 10 degrees behind the arc's start so its colour sweep
                    // follows the moving arc.
                    mMatrix.setRotate(angle-10,ProgressView.this.x,ProgressView.this.y);
                    ProgressView.this.gradient.setLocalMatrix(mMatrix);
                    ProgressView.this.invalidate();
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Needs initDrawable first because the gradient's centre comes from x and y; the light theme
     * uses two colours, and any other theme uses four with fixed stops.
     */
    public void setTheme(DetectViewThemeTypeEnum type) {
        if (type == DetectViewThemeTypeEnum.THEME_LIGHT) {
            gradient = new SweepGradient(x, y, new int[] { 0xffffffff, 0xff73D8FF }, null);
        } else {
            gradient = new SweepGradient(x, y, new int[] {
                    Color.parseColor("#2E3846"),
                    Color.parseColor("#4F63C0"),
                    Color.parseColor("#E4EAFF"),
                    Color.parseColor("#CAD6FF")
            }, new float[] { 0f, .3f, .8f, 1f });
        }
        circlePaint.setShader(gradient);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts an animator that was cancelled on an earlier detach; it stays null until
        // initDrawable runs.
        if (valueAnimator != null && !valueAnimator.isStarted()) {
            valueAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(rectCircle,angle,270,false,circlePaint);
        // Four 80-degree border arcs start at 5, 95, 185 and 275 degrees, alternating thick and
        // thin, and leave 10-degree gaps between them.
        canvas.drawArc(rectBorder,5,80,false,borderPaintThick);
        canvas.drawArc(rectBorder,95,80,false,borderPaintThin);
        canvas.drawArc(rectBorder,185,80,false,borderPaintThick);
        canvas.drawArc(rectBorder,275,80,false,borderPaintThin);
    }

}
