/*
 * Hosts the last-login fragment in the fragment_layout container, while subclasses swap only the
 * layout; showFragment hides the fragment named by currentTag, then adds or shows the "last_login"
 * fragment in one transaction.
 */
package com.zenritec.sdk.module.account.lastlogin

import android.os.Bundle

import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity

open class IHLastLoginActivity : IHBaseLoginActivity() {
    private val lastLoginTag: String = "last_login"
    /**
     * Null until the first showFragment call, so nothing is hidden then.
     */
    private var currentTag: String? = null

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_normal_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment()
    }

    private fun showFragment() {
        val tag = lastLoginTag
        val ft =
            supportFragmentManager.beginTransaction()
        // tag不同，也需要隐藏上一个
        currentTag?.let {
            val fragment = supportFragmentManager.findFragmentByTag(it)
            fragment?.apply {
                ft.hide(this)
            }
        }
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        when (tag) {
            lastLoginTag -> {
                // Adding only when the tag is absent keeps a single fragment under this tag.
                if (fragment == null) {
                    val f = IHLastLoginFragment.newInstance()
                    ft.add(
                        R.id.fragment_layout,
                        f, lastLoginTag
                    )
                } else {
                    ft.show(fragment)
                }
            }
        }
        currentTag = tag
        // Commits even after state is saved, so this change can be lost on restore.
        ft.commitAllowingStateLoss()
    }
}
