package com.galvarex.alive.common.util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Helper class which formats a given floating-point value with a limited number
 * of decimal places.
 */

public class ScientificFormatter {

    /**
     * @param num The value to be formatted.
     * @param sigDigit  Not used; the value is rounded to five significant places.
     * @return The rounded input value as a string.
     */
    public static String format(double num, int sigDigit) {

        // Double.toString always contains '.' for finite values, so only NaN and Infinity take the
        // early return below.
        String tmp = Double.toString(num);

        int idx = tmp.indexOf(".");
        int idxE = tmp.indexOf("E");
        if (idxE > 0) {
            tmp = tmp.substring(0, idxE);
        }

        if (idx < 0) {
            return tmp;
        }

        if (idx == 0) {
            idx++;
        }

        // The decimal count is 5 minus the number of characters before '.', including any sign.
        // For 123.456789, idx is 3, giving 2 places and 123.46.
        int decimalPlaces = 5 - idx;
        if (decimalPlaces < 0) {
            decimalPlaces = 0;
        }

        // BigDecimal(double) uses the exact binary value, so 2.675, stored slightly below, rounds
        // to 2.67 at scale 2.
        BigDecimal bd = new BigDecimal( num );
        bd = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
        // For exponent forms such as 1.5E10 the rounding applies to the full value, so the result
        // is usually unchanged.
        num = bd.doubleValue();

        return Double.toString(num);
    }

    /**
     * @param num The value to be formatted.
     * @param sigDigit  The number of significant figures to keep.
     * @return The rounded input value as a string, with any exponent preserved.
     */
    public static String formatExact(double num, int sigDigit) {
        String finalNumber = Double.toString(num);
        
        try {
            
            String tmp = finalNumber;

            int idx = tmp.indexOf(".");
            int idxE = tmp.indexOf("E");
            String expString = "";
            if (idxE > 0) {
                // The exponent is kept aside and only the mantissa is rounded. For 1.23456E10 with
                // sigDigit 3, 1.23456 rounds to 1.23, giving "1.23E10".
                expString = tmp.substring(idxE);
                tmp = tmp.substring(0, idxE);
                num = Double.parseDouble(tmp);
            }
            
            if (idx < 0) {
                return tmp;
            }
            
            int decimalPlaces = sigDigit - idx;
            // A leading "0" is not a significant digit, so one more place is kept. For 0.012345
            // with sigDigit 3 this gives 3 places and 0.012.
            if ( (idx == 0) || (idx == 1 && tmp.substring(0, idx).equals("0")) ) {
                decimalPlaces++;
            }
            
            if (decimalPlaces < 0) {
                decimalPlaces = 0;
            }
    
            BigDecimal bd = new BigDecimal( num );
            bd = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
            num = bd.doubleValue();
    
            finalNumber = Double.toString(num);
            if ( expString.length()>0 ) {
                finalNumber = finalNumber + expString;
            }
        } catch (Exception e) {
        }

        // If any step above threw, the unrounded Double.toString text is returned.
        return finalNumber;
    }

    /**
     * @param num The value to be formatted.
     * @return The input value formatted with three significant figures.
     */
    public static String formatEventMessage(double num) {
        // Three significant figures, with any exponent preserved.
        return formatExact(num, 3);
    }    

    /**
     * @param num The value to be formatted.
     * @param locale The locale to use for formatting
     * @return The input value as a string using rules of the provided locale.
     */
    public static String formatEventMessage(double num, Locale locale) {
        NumberFormat f = NumberFormat.getInstance(locale);
        // Raised from NumberFormat's default of 3 fraction digits so that small values are not
        // rounded away. Grouping and separators follow the locale.
        f.setMaximumFractionDigits(32);
        return f.format(num);
    }    


}
