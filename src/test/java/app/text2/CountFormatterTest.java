/*
 * Checks where formatCount switches to 万: 9,999 stays plain, 19,999 floors to 1.9万 instead of
 * rounding, and 20,000 drops the decimal.
 */
package app.text2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountFormatterTest {
    @Test
    public void countsFromTenThousandAreShownInManFlooredToOneDecimal() {
        assertEquals("9999", CountFormatter.formatCount(9_999));
        assertEquals("1.9万", CountFormatter.formatCount(19_999));
        assertEquals("2万", CountFormatter.formatCount(20_000));
    }
}
