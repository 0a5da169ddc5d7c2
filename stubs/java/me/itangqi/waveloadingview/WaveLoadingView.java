package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the WaveLoadingView library, which no registry serves: a view that fills the
 * bottom of its height to the share set by setProgressValue, with no wave.
 */
public class WaveLoadingView extends View {

    private final Paint paint = new Paint();
    private int progressValue;

    /**
     * Only the inflation constructor exists in this stub; the library also has one taking just a
     * Context.
     */
    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x29, 0x79, 0xFF));
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        canvas.drawRect(0, height - height * progressValue / 100f, getWidth(), height, paint);
    }
}
