package com.zenritec.sdk.module.about

/**
 *关于常量
 */
object IHAboutConstants {
    /**
     * URL公司简介
     */
    const val URLCompanyIntroduction = "https://www.sdk.example/brief.html"

    /**
     * URL家长指南
     */
    const val URLParentGuide = "https://www.sdk.example/app_guide.html"
}
