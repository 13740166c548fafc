// Stand-in for the StepBarView library, which is not served: a row of numbered steps joined by a
// line, those up to the reached step filled, the others hollow.
package ir.neo.stepbarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StepBarView extends View {
    private static final int STEPS = 4;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pendingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int reachedStep = 0;

    public StepBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        reachedPaint.setStrokeWidth(6f);
        pendingPaint.setColor(Color.rgb(0xB0, 0xB8, 0xC4));
        pendingPaint.setStrokeWidth(6f);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setReachedStep(int step) {
        reachedStep = step;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f - 2f;
        float gap = (getWidth() - 2 * radius) / (STEPS - 1);
        float y = getHeight() / 2f;
        textPaint.setTextSize(radius);
        for (int step = 1; step <= STEPS; step++) {
            float x = radius + gap * (step - 1);
            Paint paint = step <= reachedStep ? reachedPaint : pendingPaint;
            if (step < STEPS) {
                canvas.drawLine(x, y, x + gap, y, step < reachedStep ? reachedPaint : pendingPaint);
            }
            canvas.drawCircle(x, y, radius, paint);
            canvas.drawText(String.valueOf(step), x, y + radius / 3f, textPaint);
        }
    }
}
