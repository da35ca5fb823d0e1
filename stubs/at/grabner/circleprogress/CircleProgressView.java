/*
 * Each of setValue, setValueAnimated and spin cancels the current animator first, so at most one
 * animator updates value or spinAngle. onDraw reads spinning to choose between a fixed 60-degree
 * sweep at spinAngle and a sweep of 360*value/100 from the top, for example 90 degrees at value
 * 25.
 */
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Stand-in for the circle progress view library, which the registries don't serve: draws the
 * value (0..100) as an arc with its percentage, animates to a value, and spins after spin().
 */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float value;
    private float spinAngle;
    private boolean spinning;
    private boolean showTextWhileSpinning;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShowTextWhileSpinning(boolean show) {
        showTextWhileSpinning = show;
        invalidate();
    }

    public void setValue(float value) {
        stop();
        this.value = value;
        invalidate();
    }

    /** Stops spinning and moves the arc from its value to the new one. */
    public void setValueAnimated(float target) {
        stop();
        animate(ValueAnimator.ofFloat(value, target), false);
    }

    public void spin() {
        stop();
        spinning = true;
        ValueAnimator turn = ValueAnimator.ofFloat(0, 360);
        turn.setRepeatCount(ValueAnimator.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        animate(turn, true);
    }

    private void animate(ValueAnimator next, final boolean spin) {
        animator = next;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                if (spin) {
                    spinAngle = (Float) a.getAnimatedValue();
                } else {
                    value = (Float) a.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    private void stop() {
        spinning = false;
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(21, 101, 192));
        if (spinning) {
            canvas.drawArc(oval, spinAngle - 90, 60, false, paint);
        } else {
            canvas.drawArc(oval, -90, 360 * value / 100, false, paint);
        }
        if (!spinning || showTextWhileSpinning) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(stroke * 2);
            canvas.drawText(Math.round(value) + "%", getWidth() / 2f, (getHeight() + stroke) / 2f, paint);
        }
    }
}
