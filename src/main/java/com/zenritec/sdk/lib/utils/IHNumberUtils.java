/*
 * Provides float division with rounding, random numbers from one shared SecureRandom, and
 * two-decimal formatting that truncates.
 */
package com.zenritec.sdk.lib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.DecimalFormat;

public class IHNumberUtils {

    private static SecureRandom secureRandom = new SecureRandom();

    public static float div(float dividend,float divisor,int count){
        if(divisor == 0){
            return 0;
        }
        float result = 0;
        try {
            // Going through Float.toString keeps the decimal value as printed, so 0.1f becomes 0.1
            // rather than its long binary expansion.
            BigDecimal bigDividend = new BigDecimal(Float.toString(dividend));
            BigDecimal bigDivisor = new BigDecimal(Float.toString(divisor));
            // count is the number of decimal places, rounded half up, so div(2, 3, 2) gives 0.67.
            // A zero divisor or any exception returns 0.
            result = bigDividend.divide(bigDivisor, count, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    public static float randomFloat(){
        float result = 0f;
        try {
            float randomFloat = secureRandom.nextFloat();
            BigDecimal bigDecimal = new BigDecimal(Float.toString(randomFloat));
            // Rounds to one decimal, so results run from 0.0 to 1.0; for example, 0.96 becomes
            // 1.0.
            result = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
        }
        return result;
    }

    public static int randomInt(int base){
        int result = 0;
        try {
            // Returns a value from 1 to base inclusive. A base of 0 or less makes nextInt throw,
            // and 0 is returned.
            result = secureRandom.nextInt(base) + 1;
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * 返回最多2位小数的double
     * @param value value
     * @return result
     */
    public static String getNoMoreThanTwoDigits(double value) {
        DecimalFormat df = new DecimalFormat("0.##");
        // FLOOR rounds toward negative infinity: 3.459 gives "3.45", -1.231 gives "-1.24", and 2.0
        // gives "2".
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(value);
    }
}
