/*
 * Checks that MoneyTransToChinese.trans names the currency pair of known contract codes, and
 * returns the empty string both for an unmapped code and for null.
 */
package com.raltenex.dsth.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoneyTransToChineseTest {
    @Test
    public void namesTheCurrencyPairOfEachContract() {
        assertEquals("美元兑日元", MoneyTransToChinese.trans("JPY"));
        assertEquals("欧元兑美元", MoneyTransToChinese.trans("EUR"));
        assertEquals("纽元兑美元", MoneyTransToChinese.trans("NZD"));
        assertEquals("", MoneyTransToChinese.trans("CAD"));
        assertEquals("", MoneyTransToChinese.trans(null));
    }
}
