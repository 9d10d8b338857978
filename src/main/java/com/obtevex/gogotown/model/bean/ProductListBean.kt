/*
 * The game server's product list (LoginRepository.getProductList); its callers read no field of it yet.
 */
package com.obtevex.gogotown.model.bean

class ProductListBean
