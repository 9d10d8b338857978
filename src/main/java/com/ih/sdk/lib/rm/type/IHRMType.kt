/*
 * The default type key, passed to init and looked up through IHRouter.
 */
package com.ih.sdk.lib.rm.type

object IHRMType {
    const val DU = "ih_rm_du"
}
