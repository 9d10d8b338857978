/*
 * ARouter provider contract that answers an action and optional Bundle synchronously with a Bundle
 * or null.
 */
package com.zenritec.sdk.lib.service

import android.os.Bundle
import com.alibaba.android.arouter.facade.template.IProvider

interface SendMessageWithResultService : IProvider {

	fun getMessage(action: String, bundle: Bundle?): Bundle?
}
