/*
 * The game server's answer to creating an order (LoginRepository.createOrder); its callers read no field of it yet.
 */
package com.obtevex.gogotown.model.bean

class OrderBean
