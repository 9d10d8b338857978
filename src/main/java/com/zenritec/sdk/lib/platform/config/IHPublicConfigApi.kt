/*
 * Contract of the platform's UI config component: whether the server turned gray ("black") mode on.
 */
package com.zenritec.sdk.lib.platform.config

import com.zenritec.sdk.lib.component.IComponent

interface IHPublicConfigApi : IComponent {
    fun blackModeEnabled(): Boolean
}
