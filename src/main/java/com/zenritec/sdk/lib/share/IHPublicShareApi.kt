/*
 * Declares the share component contract: sharing a BaseShare through a named channel from an
 * activity, and exposing the context the component holds.
 */
package com.zenritec.sdk.lib.share

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.share.api.model.BaseShare
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback

interface IHPublicShareApi: IComponent {

    fun shareWithChannel(activity: FragmentActivity, registerType: String, share: BaseShare?, callback: ZenriTecCallback?)

    fun getShareContext(): Context?
}
