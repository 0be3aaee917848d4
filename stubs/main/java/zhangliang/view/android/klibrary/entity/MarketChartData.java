/* Stand-in for klibrary (zhangliang.view.android.klibrary, K-line view, not served): one candle:
 * open, close, low and high price and its time label. */
package zhangliang.view.android.klibrary.entity;

public class MarketChartData {
    private double openPrice, closePrice, lowPrice, highPrice;
    private String time;

    public void setOpenPrice(double openPrice) { this.openPrice = openPrice; }
    public void setClosePrice(double closePrice) { this.closePrice = closePrice; }
    public void setLowPrice(double lowPrice) { this.lowPrice = lowPrice; }
    public void setHighPrice(double highPrice) { this.highPrice = highPrice; }
    public void setTime(String time) { this.time = time; }

    public double getOpenPrice() { return openPrice; }
    public double getClosePrice() { return closePrice; }
    public double getLowPrice() { return lowPrice; }
    public double getHighPrice() { return highPrice; }
    public String getTime() { return time; }
}
