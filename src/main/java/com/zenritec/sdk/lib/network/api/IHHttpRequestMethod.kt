/*
 * The HTTP methods an app request (ZenriTecNetClient.sendHttpRequest) can be sent with.
 */
package com.zenritec.sdk.lib.network.api

enum class IHHttpRequestMethod {
    GET, POST
}
