/*
 * Draws a filled circle sized to the smaller side and colored by the view's selected state; it
 * keeps no state of its own.
 */
package com.zalvevia.jokeapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalvevia.jokeapp.R;

/**
 * A round marker of one step of a flow, filled green once selected (reached).
 */
public class CustomStepView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The color is picked on every draw, and setSelected redraws the view, so a changed state
        // shows at once.
        paint.setColor(getContext().getColor(isSelected() ? R.color.step_done : R.color.step_todo));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
