/*
 * Kind of a Huawei AGD download link; value is compared with the link's detail_type.
 */
package com.zenritec.sdk.module.recommend.ui.type

enum class IHAGDType(val value: Int) {
    AUTO_DOWNLOAD_FOR_DEFAULT(0)
}
