/*
 * Holds the DELETE tag string in a companion object for shared use.
 */
package com.zenritec.sdk.lib.cos.manager.tag

class IHCosTAG {
    companion object{
        const val DELETE = "delete";
    }
}
