/*
 * How an app request carries its parameters: as one signed JSON body, or as form fields / query text.
 */
package com.zenritec.sdk.lib.network.api

enum class IHRequestType {
    JSON, TEXT
}
