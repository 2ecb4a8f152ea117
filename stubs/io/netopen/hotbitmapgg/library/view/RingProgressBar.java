// Stand-in for hotbitmapgg's RingProgressBar (io.netopen.hotbitmapgg.library.view), written for this
// project: a ring with an arc for the progress out of 100 and the percentage in its middle; reaching
// 100 tells the OnProgressListener.
package io.netopen.hotbitmapgg.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RingProgressBar extends View {

    public interface OnProgressListener {
        void progressToComplete();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int max = 100;
    private int progress;
    private OnProgressListener listener;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        this.progress = Math.min(progress, max);
        postInvalidate();
        if (progress >= max && listener != null) {
            listener.progressToComplete();
        }
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ringWidth = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        float center = Math.min(getWidth(), getHeight()) / 2f;
        oval.set(ringWidth / 2, ringWidth / 2, 2 * center - ringWidth / 2, 2 * center - ringWidth / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.GRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.GREEN);
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(Color.GREEN);
        paint.setTextSize(center / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(100 * progress / max + "%", center, center - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
