/*
 * Builds a view intent from each address, reads it through LaunchParam.createLaunchParam, and
 * checks the symbol code, exchange code and scheme it yields. Every case, including those with no
 * usable code, must still give a non-empty parameter that keeps its scheme.
 */
package jp.co.alravel.pisa.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a launch address's code (?code=NNNN.T|N|F|S, or bare digits) is read. */
@RunWith(RobolectricTestRunner.class)
public class LaunchParamTest {

    @Test
    public void codeGivesTheSymbolAndItsExchangeAndOtherCodesGiveNone() {
        // Each suffix letter maps to its own exchange code: T gives 001, N 003, F 006 and S 008. A
        // five-digit code such as 13010 is accepted as well as four digits.
        assertParam("pisaportal://open?code=7203.T", "7203", "001");
        assertParam("pisaportal://open?code=7203.N", "7203", "003");
        assertParam("pisaportal://open?code=13010.F", "13010", "006");
        assertParam("pisaportal://open?code=7203.S", "7203", "008");
        // bare digits: the exchange is left for the primary one
        assertParam("pisaportal://open?code=7203", "7203", null);
        // neither form: no symbol, but the scheme is kept
        assertParam("pisaportal://open?code=7203.X", null, null);
        // A three-digit code is not read as a symbol, just like an unknown suffix.
        assertParam("pisaportal://open?code=720", null, null);
        assertParam("pisaportal://open", null, null);
    }

    private static void assertParam(String address, String symbolCode, String exchangeCode) {
        LaunchParam param = LaunchParam.createLaunchParam(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
        assertEquals(address, symbolCode, param.getSymbolCode());
        assertEquals(address, exchangeCode, param.getExchangeCode());
        assertEquals(address, "pisaportal", param.getLaunchScheme());
        assertFalse(param.isEmpty());
    }
}
