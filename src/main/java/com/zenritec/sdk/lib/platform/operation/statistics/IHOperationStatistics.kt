/*
 * Event code strings for the operation popup: showing it, closing it, tapping its image, and
 * choosing not to show it again.
 */
package com.zenritec.sdk.lib.platform.operation.statistics

/**
 * description ：运营统计
 */
class IHOperationStatistics  {
    companion object{

        //麦序弹框
        const val OPERATION_SHOW_WINDOW:String="1002701"
        //关闭按钮
        const val OPERATION_CLICK_CLOSE_WINDOW="1002702"
        //点击进入麦序界面图片
        const val OPERATION_CLICK_PIC_WINDOW="1002703"
        //点击后不在展示该弹框
        const val OPERATION_HIDE_WINDOW="1002704"


    }
}
