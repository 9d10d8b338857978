package com.zenritec.sdk.lib.pay.callback.third;

import com.zenritec.sdk.lib.pay.api.BaseThirdPay;
import com.zenritec.sdk.lib.thirdapi.IThird;

import java.util.Iterator;
import java.util.Map;

/******
 *
 * 支付接口工厂接口,用于创建支付接口的实现实例
 *
 */
public interface IPayThirdFactory extends IThird {
    /**
     * 获取实现迭代器,用于遍历所有实现进行调用
     * @return
     */
    Iterator<Map.Entry<String, BaseThirdPay>> iterator();

    /**
     * 创建实现实例的方法
     * @param payChnanelType
     * @return
     */
    BaseThirdPay createThirdPay(String payChnanelType);
}
