/*
 * Static checks and conversions for account input: password strength, email shape, verification
 * code, detection and filtering of Chinese characters, numeric parsing, whitespace removal and
 * lowercasing. Most checks treat null or empty input as invalid. replaceCn and filterChinese call
 * methods on their argument directly, so null input throws.
 */
package com.zenritec.sdk.lib.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具方法类
 */
public class StringUtils {

    // 验证密码最小长度
    public static final int MIN_PASSWORD_LENGTH = 8;
    // 验证密码最大长度
    public static final int MAX_PASSWORD_LENGTH = 12;


    // 空格正则
    private static final Pattern BLANK_PATTERN = Pattern.compile("\\s+");

    // 匹配规则1 数字
    private static final String PASSWORD_REGEX1 = ".*\\d+.*";

    // 匹配规则2 字母
    private static final String PASSWORD_REGEX2 = ".*[a-zA-Z]+.*";

    /**
     * matches() must cover the whole string, so the leading and trailing .* turn the pattern into
     * "contains at least one digit". PASSWORD_PATTERN2 does the same for an ASCII letter.
     */
    private static final Pattern PASSWORD_PATTERN1 = Pattern.compile(PASSWORD_REGEX1);

    private static final Pattern PASSWORD_PATTERN2 = Pattern.compile(PASSWORD_REGEX2);

    /**
     * 密码校验
     *
     * @param password
     * @return
     */
    public static boolean isValidatePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }

        // Length counts UTF-16 chars and must be from 8 to 12. For example, "abc12345" is true,
        // "abcdefgh" fails for lack of a digit, and a 13-character string fails on length.
        return password.length() >= MIN_PASSWORD_LENGTH && password.length() <= MAX_PASSWORD_LENGTH
                && PASSWORD_PATTERN1.matcher(password).matches()
                && PASSWORD_PATTERN2.matcher(password).matches();

    }

    // 邮箱正则
    private static final String EMAIL_REGEX = ".+@.+";
    private static final Pattern EMAIL_PATTERN = Pattern.compile(EMAIL_REGEX);

    /**
     * 邮箱校验
     *
     * @param email
     * @return
     */
    public static boolean isValidateEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        return EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * 是否合法验证码
     *
     * @param code
     * @return
     */
    public static boolean isValidateCode(String code) {
        // Any non-empty string is accepted. Length and content are not checked.
        return !TextUtils.isEmpty(code);
    }

    /**
     * 将中文替换成0,中文字符算1个字符
     *
     * @param param
     * @return
     */
    public static String replaceCn(String param) {
        // Each character from U+4E00 to U+9FA5 becomes one '0', so a later length count treats
        // each one as a single character. For example, "中a" becomes "0a".
        return param.replaceAll("[\u4e00-\u9fa5]", "0");

    }

    /**
     * 检测字符串中是否含中文
     *
     * @param msd
     * @return 如果不包含中文，或者msg为空，返回false,否则返回true;
     */
    public static boolean isContainChinese(String msd) {
        if (TextUtils.isEmpty(msd)) {
            L.v("isCheckMsd name is null");
            return false;
        }
        char[] chars = msd.toCharArray();
        for (char a : chars) {
            // Any char outside printable ASCII 32 to 126 counts, including tab, newline, accented
            // Latin letters and emoji halves, so "café" returns true.
            if (a > 31 && a < 127) {// 去除ASCII字符（美文符号）
                continue;
            } else {
                L.v("isCheckMsd appName不能包含中文");
                return true;
            }
        }
        return false;
    }

    /**
     * 判断字符串是不是数字
     *
     * @param str 字符串
     * @return true 字符串是数字 false 字符串不是数字
     */
    public static boolean isNumeric(String str) {
        try {
            // BigDecimal also accepts exponent forms such as "1e5" and a leading '+'. Surrounding
            // spaces or a null argument throw, which the catch turns into false.
            BigDecimal bigDec = new BigDecimal(str);
            /**示例    返回值
             1.1    true
             1.1.1    false
             abc    false
             abc1.1    false
             1.1abc    false
             123    true
             -1.1    true
             0123    true
             00.11    true
             0.00    true
             */

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 过滤中文
     *
     * @param msg
     * @return
     */
    public static String filterChinese(String msg) {
        // The brackets hold '(' and ')' as literals next to the range, so parentheses are kept
        // along with Chinese characters. For example, "a(中)b" becomes "(中)".
        return msg.replaceAll("[^(\\u4e00-\\u9fa5)]", "");
    }

    // 参数为空或任一字符串为空时返回true
    public static boolean isEmpty(CharSequence... ags) {
        // A null array or a call with no arguments counts as empty.
        if (ags == null || ags.length == 0) {
            return true;
        }
        for (CharSequence charSequence : ags) {
            if (TextUtils.isEmpty(charSequence)) {
                return true;
            }
        }
        return false;
    }


    public static String trimCode(String param) {
        String result = "";
        if (param != null) {
            Matcher m = BLANK_PATTERN.matcher(param);
            // \s+ removes all whitespace, including inside the string. For example, " 12 34\n"
            // becomes "1234". A null argument gives "".
            result = m.replaceAll("");
        }
        return result;
    }

    /**
     *
     * 将str全部转成小写字母
     * @param str
     * @return 转换后的字符串
     */
    public static String toLowerCase(String str) {
        if (TextUtils.isEmpty(str)) { return str; }
        // String.toLowerCase() without an argument uses the device's default locale, so results
        // can differ between locales.
        return str.toLowerCase();
    }
}
