// Stand-in for the android charts library's line chart: a View that draws one line per data series over
// the bottom labels, scaled to the highest value, with plain Paint in onDraw.
package com.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class LineView extends View {
    private static final int[] COLORS = {Color.rgb(76, 175, 80), Color.rgb(244, 67, 54), Color.rgb(33, 150, 243)};

    private ArrayList<String> bottomTextList = new ArrayList<String>();
    private ArrayList<ArrayList<Double>> dataLists = new ArrayList<ArrayList<Double>>();
    private boolean drawDotLine;
    private int showPopup;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBottomTextList(ArrayList<String> bottomTextList) {
        this.bottomTextList = bottomTextList;
        invalidate();
    }

    /**
     * A data list longer than the bottom label list only widens the x axis here (see the count
     * taken in onDraw), whereas the library's setDataList throws a RuntimeException when a list
     * holds more values than there are bottom labels.
     */
    public void setDataList(ArrayList<ArrayList<Double>> dataLists) {
        this.dataLists = dataLists;
        invalidate();
    }

    /** Dashed vertical lines at every label. */
    public void setDrawDotLine(boolean drawDotLine) {
        this.drawDotLine = drawDotLine;
        invalidate();
    }

    /** Values written over the points: 1 at every point, 2 at each line's highest and lowest only, otherwise none. */
    public void setShowPopup(int showPopup) {
        this.showPopup = showPopup;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float text = paint.getTextSize();
        float left = text * 2, right = getWidth() - text * 2, top = text * 2, bottom = getHeight() - text * 2;
        int count = bottomTextList.size();
        for (ArrayList<Double> list : dataLists) {
            count = Math.max(count, list.size());
        }
        float step = count > 1 ? (right - left) / (count - 1) : 0;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < bottomTextList.size(); i++) {
            canvas.drawText(bottomTextList.get(i), left + i * step, getHeight() - text / 2, paint);
        }
        paint.setStrokeWidth(1);
        canvas.drawLine(left, bottom, right, bottom, paint);
        if (drawDotLine) {
            paint.setPathEffect(new DashPathEffect(new float[]{text / 3, text / 3}, 0));
            for (int i = 0; i < count; i++) {
                canvas.drawLine(left + i * step, top, left + i * step, bottom, paint);
            }
            paint.setPathEffect(null);
        }

        double max = 0;
        for (ArrayList<Double> list : dataLists) {
            for (Double value : list) {
                max = Math.max(max, value);
            }
        }
        if (max <= 0) {
            max = 1;
        }
        for (int s = 0; s < dataLists.size(); s++) {
            ArrayList<Double> list = dataLists.get(s);
            paint.setColor(COLORS[s % COLORS.length]);
            paint.setStrokeWidth(text / 5);
            double high = Double.NEGATIVE_INFINITY, low = Double.POSITIVE_INFINITY;
            for (Double value : list) {
                high = Math.max(high, value);
                low = Math.min(low, value);
            }
            for (int i = 0; i < list.size(); i++) {
                float x = left + i * step;
                float y = (float) (bottom - list.get(i) / max * (bottom - top));
                if (i > 0) {
                    canvas.drawLine(x - step, (float) (bottom - list.get(i - 1) / max * (bottom - top)), x, y, paint);
                }
                canvas.drawCircle(x, y, text / 4, paint);
                if (showPopup == 1 || (showPopup == 2 && (list.get(i) == high || list.get(i) == low))) {
                    canvas.drawText(String.format("%.2f", list.get(i)), x, y - text / 2, paint);
                }
            }
        }
    }
}
