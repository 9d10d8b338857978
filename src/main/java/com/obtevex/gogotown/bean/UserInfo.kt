/*
 * The game's logged-in user as its callers read it: the user id and the user token.
 */
package com.obtevex.gogotown.bean

data class UserInfo(val uid: Long, val utoken: Utoken?) {
    data class Utoken(val utoken: String?)
}
