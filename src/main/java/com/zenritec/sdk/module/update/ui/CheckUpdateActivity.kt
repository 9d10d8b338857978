/*
 * Shows an update dialog filled from JSON update info passed in the launching intent's extras.
 * onCreate gets the view model, hides the toolbar, then runs initView before initData, because
 * initData sets visibility and text on the views initView looks up. The forced-update flag decides
 * whether the later button is shown and whether tapping update closes the screen. The back key is
 * ignored, so the user can leave only through the two buttons.
 */
package com.zenritec.sdk.module.update.ui

import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.zenritec.sdk.lib.update.R
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.widget.IHSDKActivity
import com.zenritec.sdk.module.update.IHCheckUpdateHelp
import com.zenritec.sdk.module.update.bean.AppUpdateInfoBean
import com.zenritec.sdk.module.update.utils.IHCheckUpdateRuleUtils
import com.zenritec.sdk.module.update.utils.IHGetLanguageStringUtils
import com.zenritec.sdk.module.update.utils.IHUpdateUIAdapter
import com.zenritec.sdk.module.update.viewmodel.CheckUpdateViewModel

class CheckUpdateActivity : IHSDKActivity(),View.OnClickListener {

    private lateinit var mCheckUpdateViewModel: CheckUpdateViewModel
    private lateinit var mUpdateInfo: AppUpdateInfoBean
    private lateinit var mUpdateButton:Button
    private lateinit var mLatterUpdateButton:Button
    private lateinit var mContentTV: TextView
    /**
     * Stays false when the intent has no extras, so the update button then also finishes the
     * activity.
     */
    private var isForceUpdate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider is keyed to this activity, so the view model belongs to this screen.
        mCheckUpdateViewModel = ViewModelProvider(this).get(
            CheckUpdateViewModel::class.java
        )
        toolbar.visibility = View.GONE
        initView()
        initData()
    }

    /**
     * The override is empty and does not call super, so the back press is dropped.
     */
    override fun onBackPressed() {
        // 禁用返回键
    }

    override fun getContentViewLayoutId(): Int {
        // Both layouts must contain tv_content, btn_update, btn_latter_update and update_title,
        // because initView looks these ids up without a null check.
        return if (TextUtils.equals("11300", IHCoreConfig.getAppId())) {
            R.layout.ih_sdk_module_update_pink_check_update_dialog
        } else {
            R.layout.ih_sdk_module_update_check_update_dialog
        }
    }

    private fun initView(){
        mContentTV = findViewById(R.id.tv_content)
        // Lets long update text scroll inside the fixed-size TextView.
        mContentTV.movementMethod = ScrollingMovementMethod.getInstance()
        mUpdateButton = findViewById(R.id.btn_update)
        // The update label gets one space added on each side before it is passed to the size
        // adapter.
        IHUpdateUIAdapter.updateTextViewSize(this@CheckUpdateActivity,mUpdateButton,0," "+getString(
            R.string.ih_sdk_module_update_check_update_button_text)+" ")
        mUpdateButton.setOnClickListener(this)
        mLatterUpdateButton = findViewById(R.id.btn_latter_update)
        IHUpdateUIAdapter.updateTextViewSize(this@CheckUpdateActivity,mLatterUpdateButton,0,getString(
            R.string.ih_sdk_module_update_check_latter_update_button_text))
        mLatterUpdateButton.setOnClickListener(this)
        val titleTV = findViewById<TextView>(R.id.update_title)
        IHUpdateUIAdapter.updateTextViewSize(this@CheckUpdateActivity,titleTV,0,getString(
            R.string.ih_sdk_module_update_check_update_title))
    }

    private fun initData(){
        val bundle = intent.extras
        if (bundle != null) {
            // The bean arrives as a JSON string under the "updateInfo" key and is parsed by Gson
            // into mUpdateInfo.
            val updateInfoStr = bundle.getString("updateInfo")
            mUpdateInfo = Gson().fromJson(
                updateInfoStr,
                AppUpdateInfoBean::class.java
            )
            isForceUpdate = IHCheckUpdateRuleUtils.isEnforcedUpdate(mUpdateInfo)
            if(isForceUpdate){
                mLatterUpdateButton.visibility = View.GONE
            }else {
                mLatterUpdateButton.visibility = View.VISIBLE
            }
            // 国际化
            if (!TextUtils.isEmpty(mUpdateInfo.update_text)) {
                // Looks up update_text for the configured language and country. When that lookup
                // returns empty, getDefaultString supplies the text instead.
                val shouldShowText = IHGetLanguageStringUtils.getStringByLanguage(
                    mUpdateInfo.update_text,
                    IHCoreConfig.getLanguage(), IHCoreConfig.getCountry()
                )
                if(TextUtils.isEmpty(shouldShowText)){
                    mContentTV.text = IHGetLanguageStringUtils.getDefaultString(mUpdateInfo.update_text)
                }else{
                    mContentTV.text = shouldShowText
                }
            }

        }
        // Runs even when there are no extras, so the view is marked as shown in every case.
        IHCheckUpdateHelp.showedUpdateView = true
    }

    override fun onClick(view: View) {
        if(view.id == R.id.btn_latter_update){
            // 稍后更新
            mCheckUpdateViewModel.updateLetter()
            finish()
        }else if(view.id == R.id.btn_update){
            // 立即更新
            mCheckUpdateViewModel.updateApp(isForceUpdate,this)
            if(!isForceUpdate) {
                finish()
            }
        }
    }
}
