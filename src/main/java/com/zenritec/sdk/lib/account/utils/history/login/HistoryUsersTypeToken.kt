package com.zenritec.sdk.lib.account.utils.history.login

import com.google.gson.reflect.TypeToken
import com.zenritec.sdk.lib.account.model.history.IHHistoryUser

/**
 * 曾经登录的用户列表类型
 */
class HistoryUsersTypeToken : TypeToken<ArrayList<IHHistoryUser>>()
