/*
 * Holds the server public key for each environment, plus the currently selected host value and key
 * as mutable static fields shared by the whole process. Both start on the development setting, and
 * setHOST switches them together, so code that reads HOST or PUBLIC_KEY sees the new pair only
 * after that call.
 */
package com.zenritec.sdk.lib.environment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NS_PUBLICK_KEY {
    /**
     *    环境 开发
     */
    public static final String IH_PUBLIC_KEY_Development = "-----BEGIN PUBLIC KEY-----MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1ZIPEQHPHNiE4pB/4m+PPacXVTXcQ2gytTPNOfwcwCG477uaNG8ByB1tpDZ2bGur/nf23lMiBu83J9K/c6ZO9AIwis1iw6uh63PReTQPY65PrXF+x6zVrTj4WpQ8bXHar6CALyWG7UyzY28pv/V3cJDciaqN+N6Ne5eSL2gi0RwIDAQAB-----END PUBLIC KEY-----";
    /**
     *    环境 测试
     */
    public static final String IH_PUBLIC_KEY_Test = "-----BEGIN PUBLIC KEY-----MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1ZIPEQHPHNiE4pB/4m+PPacXVTXcQ2gytTPNOfwcwCG477uaNG8ByB1tpDZ2bGur/nf23lMiBu83J9K/c6ZO9AIwis1iw6uh63PReTQPY65PrXF+x6zVrTj4WpQ8bXHar6CALyWG7UyzY28pv/V3cJDciaqN+N6Ne5eSL2gi0RwIDAQAB-----END PUBLIC KEY-----";
    /**
     * Staging environment key, whose text is the same as the development and test keys.
     */
    public static final String IH_PUBLIC_KEY_Staging = "-----BEGIN PUBLIC KEY-----MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1ZIPEQHPHNiE4pB/4m+PPacXVTXcQ2gytTPNOfwcwCG477uaNG8ByB1tpDZ2bGur/nf23lMiBu83J9K/c6ZO9AIwis1iw6uh63PReTQPY65PrXF+x6zVrTj4WpQ8bXHar6CALyWG7UyzY28pv/V3cJDciaqN+N6Ne5eSL2gi0RwIDAQAB-----END PUBLIC KEY-----";
    /**
     *    环境 生产
     */
    public static final String IH_PUBLIC_KEY_Production = "-----BEGIN PUBLIC KEY-----MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwSaVJKYJkDb1JYaPUJQNF8IUqk9YEBL01JAMd/elU1BP0dYCKtJK3LYEhpNsDtPKC+2j2tep3HlGIt8GDzeykUVSsxAc+K2RvcNqu3cQzgWwLsiPyTBsxQw3UNLRktt8Z/guh2ibMzvBae3zM7r9hv7tnRU12dQuyBuVJ2m1s2sXa2YBbAoe4A0cWY1XtF4zz+Au0YTWggOo/IHa2tVUSVpfNsZ2a645Zs7rKQGSyL6nDpKja1uoX2crMQdq+muY0vLhwDy8T1r5NF+N4Admk5CVFWRmow4jlycb/WcB9kkf9rAXgljXQTYRYy6I4g1TXM5qKtirUEs3pAUK8l0blwIDAQAB-----END PUBLIC KEY-----";


    /**
     * setHOST reassigns this field, and because it is not final its value depends on whether it is
     * read before or after that call.
     */
    public static String HOST = NS_ENUM.IHEnvironmentTypeDevelopment.value;

    /**
     * Starts paired with the development HOST above, so the two match until setHOST runs.
     */
    public static String PUBLIC_KEY = NS_PUBLICK_KEY.IH_PUBLIC_KEY_Development;

    @Retention(RetentionPolicy.SOURCE)
    public @interface HOST {}
    /**
     * Stores host.value in HOST, then picks the key by comparing host by identity against the
     * development, test, staging and production constants. A null host throws NullPointerException
     * on the first line, before either field changes.
     */
    public static void setHOST(NS_ENUM host) {
        HOST = host.value;
        if (host == NS_ENUM.IHEnvironmentTypeDevelopment) {
            PUBLIC_KEY = NS_PUBLICK_KEY.IH_PUBLIC_KEY_Development;
        } else if (host == NS_ENUM.IHEnvironmentTypeTest) {
            PUBLIC_KEY = NS_PUBLICK_KEY.IH_PUBLIC_KEY_Test;
        } else if (host == NS_ENUM.IHEnvironmentTypeStaging) {
            PUBLIC_KEY = NS_PUBLICK_KEY.IH_PUBLIC_KEY_Staging;
        } else if (host == NS_ENUM.IHEnvironmentTypeProduction) {
            PUBLIC_KEY = NS_PUBLICK_KEY.IH_PUBLIC_KEY_Production;
        }
    }
}
