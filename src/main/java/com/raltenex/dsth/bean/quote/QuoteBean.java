/*
 * Builds one currency quote from a JSON object and derives every display value from it. JSONParser
 * getters fill the raw fields in their initializers. The constructor then rounds the prices to
 * display precision and works out the point difference from the opening price and the percentage
 * change. It picks names and flag URIs from productContract, reads the trading-time flag from
 * TradeTimeBean, and chooses up or down colours and drawables. It also compares latestPrice with
 * the matching quote in the previous list stored in Hawk under "QUOTE_DATA", and keeps that
 * quote's colour when the price has not moved.
 */
package com.raltenex.dsth.bean.quote;

import android.content.Context;

import com.raltenex.dsth.R;
import com.raltenex.dsth.util.UIUtils;
import com.raltenex.dsth.util.json.JSONParser;
import com.orhanobut.hawk.Hawk;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class QuoteBean extends JSONParser implements Serializable {


    // 接口字典
    private long dealStartTime = getLong("dealStartTime"); // 开盘时间(币种属性中的)
    /**
     * Java runs these field initializers after super(json) returns and before the constructor
     * body, so the getters read the already-parsed object and the body below can use the values.
     */
    private double highestPrice = getDouble("highestPrice"); // 当日最高价
    private double latestPrice = getDouble("latestPrice"); // 最新价
    private String latestTime = getString("latestTime"); // 最新时间
    private double lowwestPrice = getDouble("lowwestPrice"); // 当日最低价
    /**
     * Serves as the base for disparity and percentageSpread in the constructor.
     */
    private double priceAtBeginning = getDouble("priceAtBeginning");
    private double priceAtEndLastday = getDouble("priceAtEndLastday");
    /**
     * Chooses the decimal format, names, icons and trading flag. It must be non-null, since both
     * equals and a string switch are applied to it.
     */
    private String productContract = getString("productContract"); // 币种合约名称

    // 币种
    private String currencyName;

    /**
     * Matches currencyName for every case except AUD, where the two names differ.
     */
    private String nationName;
    // 币种描述
    private String currencyDescribe;
    // 国旗链接
    private String nationalFlag;
    // 圆形国旗链接
    private String roundFlag;

    // 是否在交易时间内
    private boolean isTradingTime;

    // 最新价(格式化)
    private String lastPriceFormat;

    // priceAtBeginning(格式化)
    private String priceAtBeginningFormat;

    // 点差
    private double disparity;

    /**
     * The disparity expressed in points: multiplied by 10000, or by 1000 for JPY, then rounded.
     */
    private int disparityInt;

    // 点差(格式化)
    private String disparityFormat;

    // 点差百分比
    private double percentageSpread;

    /**
     * Chosen by the sign of disparity: shape_up_red when zero or above, shape_down_green when
     * below.
     */
    private int disparityResource;

    /**
     * Set only when the price moved since the stored quote; it stays 0 when the price is
     * unchanged.
     */
    private int contrastBackgroundResource;

    // 点差百分比(格式化)
    private String percentageSpreadFormat;

    // 点差颜色
    private int disparityTextColor;

    // 对比上次最新价
    private double contrastLastPrice;
    // 涨跌颜色
    private int contrastTextColor;
    // 升跌背景颜色
    private int contrastBackgroundColor;
    // 升跌背景深色
    private int contrastBackgroundDarkColor;

    private String contrastArrow;


    public QuoteBean(JSONObject json, TradeTimeBean bean, Context context) {
        super(json);
        // Used only for the percentage; it caps output at 4 fraction digits and formats with the
        // device's default locale.
        NumberFormat num = NumberFormat.getNumberInstance();
        num.setMaximumFractionDigits(4);
        // US symbols keep the decimal separator as '.', which Float.parseFloat below needs in
        // order to read the formatted strings back.
        DecimalFormat df = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));
        if (productContract.equals("JPY")) {
            df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
        }
        // Both prices are cut to display precision and read back as floats, so disparity matches
        // the shown digits. For example, 1.1200 and 1.1235 give disparity ≈ 0.0035, and
        // disparityInt becomes round(35.0) = 35.
        String s1 = df.format(priceAtBeginning);// format 返回的是字符串
        String s2 = df.format(latestPrice);
        float f1 = Float.parseFloat(s1);
        float f2 = Float.parseFloat(s2);
        disparity = f2 - f1;
        // Math.round on a double returns a long, which is cast to int.
        disparityInt = (int) (Math.round(disparity * 10000));
        // EUR icons are the defaults, which the default case below keeps.
        int nationicon = R.mipmap.icon_eu;
        int roundicon = R.mipmap.round_eu;
        switch (productContract) {
            case "JPY":
                currencyName = "日本";
                nationicon = R.mipmap.icon_jp;
                roundicon = R.mipmap.round_jp;
                currencyDescribe = "美元兑日元";
                // JPY uses 3 decimals, so points scale by 1000; for example, 110.500 to 110.520
                // gives 20.
                disparityInt = (int) (Math.round(disparity * 1000));
                // bean and bean.getData() are dereferenced with no check, so both must be non-null
                // for every contract.
                isTradingTime = bean.getData().isJPY();

                nationName = "日本";
                break;
            case "EUR":
                currencyName = "欧洲";
                nationicon = R.mipmap.icon_eu;
                roundicon = R.mipmap.round_eu;
                currencyDescribe = "欧元兑美元";
                isTradingTime = bean.getData().isEUR();

                nationName = "欧洲";
                break;
            case "GBP":
                currencyName = "英国";
                nationicon = R.mipmap.icon_en;
                roundicon = R.mipmap.round_en;
                currencyDescribe = "英镑兑美元";
                isTradingTime = bean.getData().isGBP();

                nationName = "英国";
                break;
            case "AUD":
                currencyName = "澳洲";
                nationicon = R.mipmap.icon_au;
                roundicon = R.mipmap.round_au;
                currencyDescribe = "澳元兑美元";
                isTradingTime = bean.getData().isAUD();

                nationName = "澳大利亚";
                break;
            case "NZD":
                currencyName = "新西兰";
                nationicon = R.mipmap.icon_nz;
                roundicon = R.mipmap.round_nz;
                currencyDescribe = "纽元兑美元";
                isTradingTime = bean.getData().isNZD();

                nationName = "新西兰";
                break;
            case "CAD":
                currencyName = "加拿大";
                nationicon = R.mipmap.icon_ca;
                roundicon = R.mipmap.round_ca;
                currencyDescribe = "美元兑加元";
                isTradingTime = bean.getData().isCAD();

                nationName = "加拿大";
                break;
            // Any other contract is shown as EUR, including the EUR trading flag, while
            // productContract keeps its own value and the 4-decimal format.
            default:
                currencyName = "欧洲";
                nationicon = R.mipmap.icon_eu;
                roundicon = R.mipmap.round_eu;
                currencyDescribe = "欧元兑美元";
                isTradingTime = bean.getData().isEUR();
                nationName = "欧洲";

                break;
        }

        nationalFlag = "res://" + UIUtils.getPackageName() + "/" + nationicon;
        roundFlag = "res://" + UIUtils.getPackageName() + "/" + roundicon;

        lastPriceFormat = df.format(latestPrice);

        priceAtBeginningFormat = df.format(priceAtBeginning);

        // 计算点差百分比
        percentageSpread = (disparity / priceAtBeginning) * 100d;

        // Zero counts as a rise and shows "+0" in red; negative values already carry their minus
        // sign from formatting.
        if (disparity >= 0) {
            disparityFormat = "+" + String.valueOf(disparityInt);
            percentageSpreadFormat = "+" + num.format(percentageSpread) + "%";
            disparityTextColor = R.color.up_red;
            disparityResource = R.drawable.shape_up_red;
            contrastArrow = "res://" + UIUtils.getPackageName() + "/" + R.mipmap.zhang;
        } else {
            disparityFormat = "" + String.valueOf(disparityInt);
            percentageSpreadFormat = num.format(percentageSpread) + "%";
            disparityTextColor = R.color.down_green;
            disparityResource = R.drawable.shape_down_green;
            contrastArrow = "res://" + UIUtils.getPackageName() + "/" + R.mipmap.dieshuai;
        }

        // 对比上次最新价
        double lastLatestPrice = 0d;
        int letTextColor = R.color.up_red;
        String lastarrow = "res://" + UIUtils.getPackageName() + "/" + R.mipmap.zhang;

        // Hawk.get returns null when nothing is stored under the key; this constructor only reads
        // the snapshot.
        QuoteDataBean quoteDataBean = Hawk.get("QUOTE_DATA");
        if (quoteDataBean != null) {
            // 上一个数据
            List<QuoteBean> quoteBeanList = quoteDataBean.getBeanList();
            // The order of the rotated copy does not matter here, because the search goes by
            // contract and the first match wins.
            for (QuoteBean quoteBean : quoteBeanList) {
                if (quoteBean.getProductContract().equals(productContract)) {
                    lastLatestPrice = quoteBean.getLatestPrice();
                    letTextColor = quoteBean.getContrastTextColor();
                    lastarrow = quoteBean.getContrastArrow();
                    break;
                }
            }
        }

        // 当前价比对
        contrastLastPrice = latestPrice - lastLatestPrice;

        // White and black stay in place only when the price is unchanged.
        contrastBackgroundColor = R.color.white;
        contrastBackgroundDarkColor = R.color.black;
        if (contrastLastPrice > 0) {
            // 上涨
            contrastTextColor = R.color.up_red;
            contrastBackgroundColor = R.color.up_red_t;
            contrastBackgroundDarkColor = R.color.up_red_t;
            contrastBackgroundResource = R.drawable.shape_up_red_t;
        } else if (contrastLastPrice < 0) {
            // 下跌
            contrastTextColor = R.color.down_green;
            contrastBackgroundColor = R.color.down_green_t;
            contrastBackgroundDarkColor = R.color.down_green_t;
            contrastBackgroundResource = R.drawable.shape_down_green_t;
        } else {
            // An unchanged price keeps the colour the stored quote had, so the last rise or fall
            // colour stays until the price moves again.
            contrastTextColor = letTextColor;
        }


    }

    /**
     * The only setter; it lets callers replace the dark background colour after construction.
     */
    public void setContrastBackgroundDarkColor(int contrastBackgroundDarkColor) {
        this.contrastBackgroundDarkColor = contrastBackgroundDarkColor;
    }

    public long getDealStartTime() {
        return dealStartTime;
    }

    public double getHighestPrice() {
        return highestPrice;
    }

    public double getLatestPrice() {
        return latestPrice;
    }

    public String getLatestTime() {
        return latestTime;
    }

    public double getLowwestPrice() {
        return lowwestPrice;
    }

    public double getPriceAtBeginning() {
        return priceAtBeginning;
    }

    public double getPriceAtEndLastday() {
        return priceAtEndLastday;
    }

    public String getProductContract() {
        return productContract;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getCurrencyDescribe() {
        return currencyDescribe;
    }

    public String getNationalFlag() {
        return nationalFlag;
    }

    public String getRoundFlag() {
        return roundFlag;
    }

    public boolean isTradingTime() {
        return isTradingTime;
    }

    public double getDisparity() {
        return disparity;
    }

    public String getDisparityFormat() {
        return disparityFormat;
    }

    public double getPercentageSpread() {
        return percentageSpread;
    }

    public String getPercentageSpreadFormat() {
        return percentageSpreadFormat;
    }

    public int getDisparityTextColor() {
        return disparityTextColor;
    }

    public double getContrastLastPrice() {
        return contrastLastPrice;
    }

    public int getContrastTextColor() {
        return contrastTextColor;
    }

    public int getContrastBackgroundColor() {
        return contrastBackgroundColor;
    }

    public int getContrastBackgroundDarkColor() {
        return contrastBackgroundDarkColor;
    }

    public String getContrastArrow() {
        return contrastArrow;
    }

    public String getLastPriceFormat() {
        return lastPriceFormat;
    }

    public int getDisparityInt() {
        return disparityInt;
    }

    public String getPriceAtBeginningFormat() {
        return priceAtBeginningFormat;
    }

    public int getDisparityResource() {
        return disparityResource;
    }

    public int getContrastBackgroundResource() {
        return contrastBackgroundResource;
    }

    public String getNationName() {
        return nationName;
    }
}
