/*
 * Declares the picture-fetching component, which takes a URL and a download callback.
 */
package com.zenritec.sdk.lib.picture

import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.network.callback.IHDownloadFileCallback

interface  IPublicFetchPictureInterface: IComponent {

     fun   fetchPicture(url: String?, callback: IHDownloadFileCallback?);
}
