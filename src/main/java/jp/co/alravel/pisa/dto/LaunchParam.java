/*
 * Builds launch parameters from an Android Intent. The data URI's code query parameter is matched
 * against codePattern to set the symbol code, plus a fixed exchange code when a letter suffix is
 * present. The intent's scheme becomes the launch scheme. isEmpty reports true only when none of
 * the three fields holds text.
 */
package jp.co.alravel.pisa.dto;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Data;

@Data
public class LaunchParam implements IDto {

    private String launchScheme;

    private String symbolCode;

    private String exchangeCode;

    /**
     * Accepts 4 or 5 digits, optionally followed by a dot and one of T, N, F or S; a bare code
     * fills group 3, a suffixed one fills groups 1 and 2.
     */
    private static final Pattern codePattern = Pattern.compile("^(\\d{4,5})\\.([TNFS])$|^(\\d{4,5})$");

    public static LaunchParam createLaunchParam(Intent intent) {
        LaunchParam launchParam = new LaunchParam();
        Uri data = intent.getData();
        String code = data.getQueryParameter("code");
        if (!TextUtils.isEmpty(code)) {
            Matcher matcher = codePattern.matcher(code);
            if (matcher.matches()) {
                // Group 3 is set only for a bare code, so 1234 yields symbol 1234 and leaves the
                // exchange code null.
                if (matcher.group(3) != null) {
                    launchParam.setSymbolCode(matcher.group(3));
                } else {
                    launchParam.setSymbolCode(matcher.group(1));
                    // For 1234.T the symbol becomes 1234 and the exchange code 001; the pattern
                    // admits no other letters.
                    switch (matcher.group(2)) {
                        case "T":
                            launchParam.setExchangeCode("001");
                            break;
                        case "N":
                            launchParam.setExchangeCode("003");
                            break;
                        case "F":
                            launchParam.setExchangeCode("006");
                            break;
                        case "S":
                            launchParam.setExchangeCode("008");
                            break;
                    }
                }
            }
        }

        String scheme = intent.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            launchParam.setLaunchScheme(scheme);
        }
        return launchParam;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(getExchangeCode()) &&
                TextUtils.isEmpty(getLaunchScheme()) &&
                TextUtils.isEmpty(getSymbolCode());
    }
}
