package com.dalredex.library.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reading amounts out of store price texts.
 */
public class FinanceUtils {

    /**
     * The first number matching regex in a formatted price: "$1,299.99" gives 1299.99, and
     * "29,99 €" or "1.299,99 €" gives 29.99 or 1299.99 (a comma after a dot, or followed by other
     * than three digits, is the decimal mark). Returns 0 when nothing matches.
     */
    public static float findPrice(String formattedPrice, String regex) {
        if (TextUtils.isEmpty(formattedPrice) || TextUtils.isEmpty(regex)) {
            return 0f;
        }
        Matcher matcher = Pattern.compile(regex).matcher(formattedPrice);
        if (!matcher.find()) {
            return 0f;
        }
        String number = matcher.group();
        int comma = number.indexOf(',');
        if (comma >= 0) {
            boolean decimalComma = number.lastIndexOf('.') < comma
                    && (number.indexOf('.') >= 0 || number.length() - comma - 1 != 3);
            number = decimalComma ? number.replace(".", "").replace(',', '.') : number.replace(",", "");
        }
        if (number.endsWith(".")) {
            number = number.substring(0, number.length() - 1);
        }
        try {
            return Float.parseFloat(number);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
