/*
 * Base class that gives payment proxies one way to log an error and also pass it on as a
 * FailMessage to an IFailInterface.
 */
package com.zenritec.sdk.lib.pay.modular;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.thirdapi.IFailInterface;
import com.zenritec.sdk.lib.utils.L;

public class PayBaseProxy {


    /**
     *  @code 102
     *  系统默认错误码
     * @param message
     * @param iFailInterface
     */
    protected void showErrorMsg(String message, IFailInterface iFailInterface) {
         // Supplies the fixed code 102 for callers that pass only a message.
         showErrorMsg(102, message, iFailInterface);
    }

    /**
     * 自定义错误码和错误信息
     */
    protected void showErrorMsg(int code,String message, IFailInterface iFailInterface) {
        L.i("zenritec_account", message);
        // A null callback is allowed; the message has already been logged above.
        if (iFailInterface == null) {
            return;
        }
        FailMessage failMessage = new FailMessage();
        failMessage.setMessage(message);
        failMessage.setCode(code);
        iFailInterface.onFailure(failMessage);
    }


}
