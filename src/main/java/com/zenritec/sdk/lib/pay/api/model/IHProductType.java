/*
 * Maps a product id to a ProductType by locating type tokens inside it. The token constants are
 * lowercase and are kept identical to the server's values.
 */
package com.zenritec.sdk.lib.pay.api.model;

import com.zenritec.sdk.lib.utils.IHAppUtils;
import com.zenritec.sdk.lib.utils.L;

public class IHProductType {
    public static final String NCONS = "ncons";// 非消耗型, 需要和s后台一致，这里特殊使用。
    public static final String CONS = "cons"; // 消耗型 需要和s后台一致，这里特殊使用。
    public static final String SUB = "sub";// 订阅类型 需要和s后台一致，这里特殊使用。 注意这里要，前面为n，区分自动订阅 手动订阅
    public static final String NSUB = "nsub";// 订阅类型 需要和s后台一致，这里特殊使用。  自动订阅
    public static final String INAPP = "inapp";// 需要和s后台一致，这里特殊使用。

    /**
     * 获取商品类型。
     * @param prefix
     * @return
     */
    public static ProductType getProductType(String prefix) {
        L.d("IHProductType", "getProductType: before: " + prefix);
        // An id that starts with the app's package name is judged by the text after the package
        // name and one separator character, so the id must be non-null and must have at least one
        // character after the package name.
        String packageName = IHAppUtils.INSTANCE.getPackageName();
        if(packageName != null && prefix.startsWith(packageName)){
            // 跳过包名及其后的分隔符
            String suffix = prefix.substring(packageName.length() + 1);
            // Testing cons before ncons is harmless, since a suffix starting with "ncons" does not
            // start with "cons"; an unmatched suffix falls back to CONSUMABLE.
            if (suffix.startsWith(IHProductType.CONS)) {
                return ProductType.CONSUMABLE;
            } else if (suffix.startsWith(IHProductType.NCONS)) {
                return ProductType.UN_CONSUMABLE;
            } else if (suffix.startsWith(IHProductType.SUB) || suffix.startsWith(IHProductType.NSUB)) {
                return ProductType.SUBSCRIPTION;
            }
            return ProductType.CONSUMABLE;
        }
        // Otherwise the first position of each token is found, and an absent token is mapped to
        // Integer.MAX_VALUE so it never wins the minimum.
        int cons = prefix.indexOf(IHProductType.CONS);
        if(cons == -1){
            cons = Integer.MAX_VALUE;
        }
        int ncons = prefix.indexOf(IHProductType.NCONS);
        if(ncons == -1){
            ncons = Integer.MAX_VALUE;
        }
        int subIndex = prefix.indexOf(IHProductType.SUB);
        if(subIndex == -1){
            subIndex = Integer.MAX_VALUE;
        }
        int iNSubIndex = prefix.indexOf(IHProductType.NSUB);
        if(iNSubIndex == -1){
            iNSubIndex = Integer.MAX_VALUE;
        }
        //取最小的一个
        int mi = Math.min(iNSubIndex, Math.min(subIndex, Math.min(cons, ncons)));
        // The earliest token decides, and an n-token wins over the shorter token it contains. For
        // "vip_nsub_1", nsub is at 4 and sub at 5 while the others are absent, so mi=4 gives
        // SUBSCRIPTION. With no token every index is MAX_VALUE and mi equals cons, so the result
        // is CONSUMABLE.
        if(mi == cons){
            return ProductType.CONSUMABLE;
        }else if(mi == ncons){
            return ProductType.UN_CONSUMABLE;
        }else {
            return ProductType.SUBSCRIPTION;
        }

    }

}
