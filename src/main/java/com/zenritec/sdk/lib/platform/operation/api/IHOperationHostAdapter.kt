package com.zenritec.sdk.lib.platform.operation.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

/**
 * Gives the operation API's production and staging base URLs to the ZenriTecHostAdapter it extends.
 */
class IHOperationHostAdapter: ZenriTecHostAdapter(){
    override fun productionHost(): String {
        return "https://operation-api.example/"
    }

    override fun stagingHost(): String {
        return "https://operation-api-staging.example/"
    }
}
