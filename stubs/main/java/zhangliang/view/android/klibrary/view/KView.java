/* Stand-in for klibrary (zhangliang.view.android.klibrary, K-line view, not served): holds the
 * candles it is given and draws them left to right, scaled between the lowest low and the highest
 * high: a wick from low to high and a body from open to close, red when the price rose (close not
 * below open) and green when it fell, with the high and low prices and a few time labels. */
package zhangliang.view.android.klibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import zhangliang.view.android.klibrary.entity.MarketChartData;

public class KView extends View {
    private static final int RISE = 0xFFE94B4B, FALL = 0xFF1AAD19, TEXT = 0xFF999999;
    private final List<MarketChartData> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat format = new DecimalFormat("0.#####");
    private final float dp;

    public KView(Context context) {
        this(context, null);
    }

    public KView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * dp);
    }

    /** Copies the candles, so the caller may refill its list; call invalidate to redraw. */
    public void setOHLCData(List<MarketChartData> ohlcData) {
        data.clear();
        if (ohlcData != null) data.addAll(ohlcData);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) return;
        double low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
        for (MarketChartData d : data) {
            low = Math.min(low, d.getLowPrice());
            high = Math.max(high, d.getHighPrice());
        }
        double range = high > low ? high - low : 1;
        float textH = paint.getTextSize(), pad = 4 * dp;
        float top = textH + 2 * pad, bottom = getHeight() - textH - 2 * pad, h = bottom - top;
        float slot = (float) getWidth() / data.size(), body = Math.max(1, slot * 0.7f);
        for (int i = 0; i < data.size(); i++) {
            MarketChartData d = data.get(i);
            float x = slot * i + slot / 2;
            float yHigh = (float) (top + h * (high - d.getHighPrice()) / range), yLow = (float) (top + h * (high - d.getLowPrice()) / range);
            float yOpen = (float) (top + h * (high - d.getOpenPrice()) / range), yClose = (float) (top + h * (high - d.getClosePrice()) / range);
            paint.setColor(d.getClosePrice() >= d.getOpenPrice() ? RISE : FALL);
            canvas.drawLine(x, yHigh, x, yLow, paint);
            canvas.drawRect(x - body / 2, Math.min(yOpen, yClose), x + body / 2, Math.max(Math.max(yOpen, yClose), Math.min(yOpen, yClose) + 1), paint);
        }
        paint.setColor(TEXT);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(format.format(high), pad, top - pad, paint);
        canvas.drawText(format.format(low), pad, bottom - pad, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        int step = Math.max(1, data.size() / 4);
        for (int i = step; i < data.size(); i += step) {
            String time = data.get(i).getTime();
            if (time != null) canvas.drawText(time, slot * i + slot / 2, getHeight() - pad, paint);
        }
    }
}
