/*
 * The game server's user-info answer (LoginRepository.getUserInfo); its callers read no field of it yet.
 */
package com.obtevex.gogotown.bean

class UserInfoX
