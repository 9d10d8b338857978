/*
 * The result code a collected benefit gives IHCollectBenefitCallback.collectFinish: 1 a VIP benefit, 2 any other.
 */
package com.zenritec.sdk.module.benefit.utils;

import com.zenritec.sdk.module.benefit.IHBenefitComponent;

public class IHCollectBenefitType {

    public static int getIHCollectBenefitType(int benefitType) {
        return benefitType == IHBenefitComponent.getVIP_BENEFIT_TYPE() ? 1 : 2;
    }
}
