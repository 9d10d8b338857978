/*
 * Hosts the WeChat QR login fragment inside a single container. onCreate calls showFragment with
 * the QR tag. showFragment hides whatever fragment currentTag names, then adds the QR fragment or
 * shows the existing one, and remembers the tag. onDestroy cancels QR login channel "3", the same
 * channel the fragment opens, so leaving the screen ends the pending QR login. Subclasses change
 * only the layout and the styling.
 */
package com.zenritec.sdk.module.account.third.wxqr

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity

/**
 * 微信扫码
 */
open class IHAccountUIWXQRActivity:IHBaseLoginActivity()
{
    /**
     * Null until the first showFragment call, so nothing is hidden the first time.
     */
    private var currentTag: String? = null
    private val WX_QR_LOGIN_TAG = "wx_qr_login"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(WX_QR_LOGIN_TAG)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_normal_activity_layout
    }

    /**
     * Only WX_QR_LOGIN_TAG adds or shows a fragment. Any other tag would only hide the current
     * fragment and update currentTag.
     */
    private fun showFragment(tag: String) {
        var fm = supportFragmentManager;
        var fragmentTransaction = fm.beginTransaction()
        //先将当前显示的页面隐藏掉
        if (currentTag != null) {
            val fragment: Fragment? = fm.findFragmentByTag(currentTag!!)
            if (fragment != null) {
                fragmentTransaction.hide(fragment)
            }
        }
        // A fragment already registered under the tag, for example one the fragment manager
        // restored after recreation, is shown again instead of being added a second time.
        val thirdLoginFragment = fm.findFragmentByTag(tag)
        if (tag == WX_QR_LOGIN_TAG) {
            if (thirdLoginFragment == null) {
                fragmentTransaction.add(
                    R.id.fragment_layout,
                    IHAccountUIWXQRFragment.newInstance(), WX_QR_LOGIN_TAG
                )
            } else {
                fragmentTransaction.show(thirdLoginFragment)
            }
        }

        currentTag = tag
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        fragmentTransaction.commitAllowingStateLoss()
    }


    override fun onDestroy() {
        super.onDestroy()
        IHAccountComponent.getInstance().cancelQRLoginChannel("3")
    }
}
