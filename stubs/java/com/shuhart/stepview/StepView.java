// Stand-in for the StepView library (com.shuhart.stepview, not served by any registry): only the
// members this app calls (RegisterStepActivity: setSteps, go). Used from layout XML by class name.
package com.shuhart.stepview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of step titles, each under a numbered circle. The current step is highlighted (bold,
 * filled circle, selected state), the steps before it are marked done with a tick, the steps
 * after it are greyed.
 */
public class StepView extends LinearLayout {

    private static final int COLOR_ACTIVE = 0xFF3F51B5;
    private static final int COLOR_DONE = 0xFF4CAF50;
    private static final int COLOR_NEXT = 0xFFBDBDBD;

    private final List<String> steps = new ArrayList<>();
    private int currentStep = 0;

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setSteps(List<String> steps) {
        this.steps.clear();
        this.steps.addAll(steps);
        currentStep = 0;
        rebuild();
    }

    /**
     * Moves the highlight to the step at this index (0-based); other values are ignored. The move
     * is shown at once, whether or not animate is asked for.
     */
    public void go(int step, boolean animate) {
        if (step < 0 || step >= steps.size()) {
            return;
        }
        currentStep = step;
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int circleSize = Math.round(28 * density);
        for (int i = 0; i < steps.size(); i++) {
            int color = i < currentStep ? COLOR_DONE : i == currentStep ? COLOR_ACTIVE : COLOR_NEXT;

            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setSelected(i == currentStep);

            TextView circle = new TextView(getContext());
            circle.setGravity(Gravity.CENTER);
            circle.setText(i < currentStep ? "\u2713" : String.valueOf(i + 1));
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            if (i <= currentStep) {
                shape.setColor(color);
                circle.setTextColor(Color.WHITE);
            } else {
                shape.setStroke(Math.round(2 * density), color);
                circle.setTextColor(color);
            }
            circle.setBackground(shape);
            item.addView(circle, new LayoutParams(circleSize, circleSize));

            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setText(steps.get(i));
            title.setTextColor(color);
            title.setTypeface(Typeface.DEFAULT, i == currentStep ? Typeface.BOLD : Typeface.NORMAL);
            item.addView(title);

            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
