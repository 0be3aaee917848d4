/*
 * Rounds a double half up to a scale and returns it as plain text; going through Double.toString
 * makes 2.675 at scale 2 give 2.68.
 */
package com.raltenex.dsth.util;

import java.math.BigDecimal;

/**
 * 数字格式化
 */
public class NumberUtil {

    /**
     * 四舍五入保留 scale 位小数
     */
    public static String roundByScale(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
