/*
 * Exposes one process-wide facade over the zenriTec SDK components: account, payment, share,
 * privacy, feedback, statistics, upload and permissions. Almost every public method forwards
 * straight to one component's singleton. Setup comes first through Builder.build, which stores the
 * Application in the singleton, initializes the core SDK and registers an activity lifecycle
 * callback. The second stage, delayInit, is held back until the router action
 * "ih_launch_dismiss_action" fires. Shared state lives in the singleton: the Application context,
 * the broadcast receiver, a main-thread Handler and the one-shot delayInit flag. The static GUID
 * cache is kept alongside it.
 */
package com.zenritec.library.accountsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.ih.sdk.lib.rm.IHRMComponent;
import com.zenritec.library.accountsdk.ainterface.PublicAccountInterface;
import com.zenritec.library.accountsdk.ainterface.SilentNotify;
import com.zenritec.library.accountsdk.ainterface.TimeChangeNotify;
import com.zenritec.library.accountsdk.ainterface.upload.IHUploadCallback;
import com.zenritec.sdk.lib.ZenriTecRouter;
import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.account.callback.accessToken.UpdateAccessTokenListener;
import com.zenritec.sdk.lib.account.callback.qrcode.ZenriTecGetOttLoginUrlCallback;
import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.account.model.account.AccessTokenBean;
import com.zenritec.sdk.lib.account.model.type.IHEmailType;
import com.zenritec.sdk.lib.account.model.type.IHSMSType;
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil;
import com.zenritec.sdk.lib.account.utils.sp.AccountAppSP;
import com.zenritec.sdk.lib.base.ZenriTecSDK;
import com.zenritec.sdk.lib.base.ZenriTecSDKConfig;
import com.zenritec.sdk.lib.base.report.IHDeviceReportManager;
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback;
import com.zenritec.sdk.lib.competitor.IHCompetitorComponent;
import com.zenritec.sdk.lib.config.IHBusinessConfigComponent;
import com.zenritec.sdk.lib.config.broadcast.ZenriTecReceiver;
import com.zenritec.sdk.lib.environment.NS_ENUM;
import com.zenritec.sdk.lib.feedback.IHFeedbackComponent;
import com.zenritec.sdk.lib.feedback.callback.ZenritecFeedbackCallback;
import com.zenritec.sdk.lib.license.IHOTTLicenseComponent;
import com.zenritec.sdk.lib.network.dns.HttpDns;
import com.zenritec.sdk.lib.network.manager.ZenriTecNetClientSSLManager;
import com.zenritec.sdk.lib.network.utils.IHHttpUtils;
import com.zenritec.sdk.lib.oaid.IHOAIDComponent;
import com.zenritec.sdk.lib.pay.IHPayComponent;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayReadyCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQueryAllPurchasedProductCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQuerySkuCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecResumePurchaseCallback;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.ProductType;
import com.zenritec.sdk.lib.pay.callback.qrcode.ZenriTecGetQRCallback;
import com.zenritec.sdk.lib.pay.ecom.repo.EcommercePayRepo;
import com.zenritec.sdk.lib.pay.pollingstatus.ZenriTecPayStatusCallback;
import com.zenritec.sdk.lib.pay.pollingstatus.ZenriTecPollingPayUrlCallback;
import com.zenritec.sdk.lib.permission.IHPermissionHelper;
import com.zenritec.sdk.lib.permission.api.IHRequestPermissionCallback;
import com.zenritec.sdk.lib.permission.bean.IHPermissionBean;
import com.zenritec.sdk.lib.platform.modular.IHIntentHelp;
import com.zenritec.sdk.lib.platform.utils.IHConstants;
import com.zenritec.sdk.lib.platform.utils.PlatformProfessionUtils;
import com.zenritec.sdk.lib.qrcode.callback.IHCreateQRCodeCallback;
import com.zenritec.sdk.lib.share.IHShareComponent;
import com.zenritec.sdk.lib.share.api.model.BaseShare;
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.statistics.model.IHNetworkEvent;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.map.IHRegister;
import com.zenritec.sdk.lib.thirdapi.model.SdkResult;
import com.zenritec.sdk.lib.utils.CacheUtils;
import com.zenritec.sdk.lib.utils.GuidBean;
import com.zenritec.sdk.lib.utils.IHAppUtils;
import com.zenritec.sdk.lib.utils.IHCRCUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHDataConvertUtils;
import com.zenritec.sdk.lib.utils.IHDeviceUtils;
import com.zenritec.sdk.lib.utils.ZenriTecLogUtils;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.StringUtils;
import com.zenritec.sdk.lib.utils.TimeUtils;
import com.zenritec.sdk.lib.utils.application.AppActivityLifeCallback;
import com.zenritec.sdk.lib.utils.language.IHLanguageRegionType;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.utils.language.IHLanguageUtils;
import com.zenritec.sdk.lib.utils.lifecycle.AppLifecycleManager;
import com.zenritec.sdk.lib.webkit.IHWebKitComponent;
import com.zenritec.sdk.lib.webkit.modules.IHWebKitUtilsModule;
import com.zenritec.sdk.lib.webkit.ui.utils.IHWebViewUtils;
import com.zenritec.sdk.lib.widget.util.ResourceUtils;
import com.zenritec.sdk.module.about.AboutUtils;
import com.zenritec.sdk.module.activitys.IHActivitysComponent;
import com.zenritec.sdk.module.activitys.webkit.IHWebKitOperationModule;
import com.zenritec.sdk.module.ad.IHADComponent;
import com.zenritec.sdk.module.privacy.IHPrivacyComponent;
import com.zenritec.sdk.module.upload.IHBusinessUploadComponent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Methods that need mContext depend on Builder.build having run first. Before that, mContext is
 * null and those methods either skip their work or fail inside a try block that only logs.
 */
public class AccountHelp implements PublicAccountInterface {
	/**
	 * Set only by Builder.init. Read by receiver registration, lifecycle callback registration,
	 * delayInit and destroyAccountSDK.
	 */
	public Application mContext;
	/**
	 * Non-null once registerBroadcastState has succeeded. Its being non-null is what makes later
	 * registration attempts return early.
	 */
	private ZenriTecReceiver mZenriTecReceiver;
	/**
	 * Bound to the main looper, so work posted to it runs on the UI thread. destroyAccountSDK
	 * clears every pending message and callback on it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * One-shot guard for delayInit. It is never reset, so the second stage runs at most once per
	 * process even after destroyAccountSDK.
	 */
	private boolean isDelayInitialized = false;
	/**
	 * Process-wide cache for getGUID. An empty value means "not loaded yet", so the next call
	 * falls through to the file cache.
	 */
	private static String GUID = "";

	private static final String TAG = "AccountHelp";
	private boolean isDebug;

	/**
	 * Hands each resumed activity's launch intent to handleIntent exactly once. It marks the
	 * activity's own Intent object with a private boolean extra, so resuming the same activity
	 * again does not reprocess it. destroyAccountSDK unregisters this callback and nulls the
	 * field, after which isFrontTask returns false.
	 */
	private AppActivityLifeCallback mAppActivityLifeCallback = new AppActivityLifeCallback() {
		private final String ZENRITEC_SDK_HANDLED_INTENT = "com.zenritec.library.accountsdk.ZENRITEC_SDK_HANDLED_INTENT";

		@Override
		public void onActivityResumed(Activity activity) {
			super.onActivityResumed(activity);

			// getIntent returns the intent currently stored on the activity. A later setIntent
			// with a fresh Intent lacks the marker, so that new intent is handled too.
			Intent intent = activity.getIntent();
			if (intent != null) {
				boolean handled = intent.getBooleanExtra(ZENRITEC_SDK_HANDLED_INTENT, false);
				if (!handled) {
					// A copy is passed, and the marker is added to the original only afterwards.
					// The copy therefore never carries the marker, and whatever the handlers do to
					// their copy does not touch the activity's intent.
					AccountHelp.this.handleIntent(activity, new Intent(intent));
					// Set after handling. If handleIntent throws, the intent stays unmarked and
					// will be tried again on the next resume.
					intent.putExtra(ZENRITEC_SDK_HANDLED_INTENT, true);
				}
			}
		}
	};

	/**
	 * Lazy, thread-safe singleton. The JVM initializes SingletonHolder, and so constructs the
	 * instance, only on the first call, and class initialization is serialized by the runtime.
	 */
	public static AccountHelp getInstance() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder{
		public static AccountHelp instance = new AccountHelp();
	}


	/**
	 * Registers a single ZenriTecReceiver for Wi-Fi, connectivity, volume, ringer-mode and
	 * time-change broadcasts. Any exception, including one caused by a null mContext, is only
	 * logged, and mZenriTecReceiver keeps whatever value it had reached.
	 */
	private void registerBroadcastState() {

		try {
			// Idempotence guard that stops a second registration of the same broadcasts. Without
			// it the receiver would be registered twice and every event delivered twice.
			if (mZenriTecReceiver != null) {
				return;
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction("android.media.VOLUME_CHANGED_ACTION");
			filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
			filter.addAction(Intent.ACTION_TIME_CHANGED);


			mZenriTecReceiver = new ZenriTecReceiver();
			// mZenriTecReceiver is assigned before this call. If registration throws, the field is
			// already non-null and later calls return early without registering.
			mContext.registerReceiver(mZenriTecReceiver, filter);
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	public Handler getZenritecHandler() {
		return mHandler;
	}

	/**
	 * Called only from delayInit. It ensures an app session id exists and then requests a
	 * server-time sync from the business config component.
	 */
	private void registerWithAppId() {
		// An existing session id is kept. Only an empty or null one is replaced, with the current
		// local time rendered as a decimal string, for example a time value of 1700000000000
		// becomes "1700000000000".
		if (TextUtils.isEmpty(IHCoreConfig.INSTANCE.getAppSession())) {
			IHCoreConfig.INSTANCE.setAppSession(String.valueOf(TimeUtils.getCurrentLocalTime()));
		}

		currentServerTime();
	}

	/**
	 * Collects configuration and hands it to ZenriTecSDK.init when build is called. Several setters
	 * also write global state immediately, namely the environment, the log switch, certificates,
	 * channel registration and the sandbox flag. Those take effect even if build is never called,
	 * and the last call wins.
	 */
	public static class Builder {
		private String appKey;
		private String publicKey;
		private String appId;
		private String appName;
		private String channel;
		private NS_ENUM enviroment;
		private boolean isLocalTimeStamp = false;
		private boolean isDebug;
		private boolean isCloseImmersive;
		private boolean deviceIdTest = false;
		private boolean bindHWAccountEnable = true;
		private boolean enableCoppa;

		public Builder setAppKey(String appKey) {
			this.appKey = appKey;
			return this;
		}

		public Builder setPublicKey(String publicKey) {
			this.publicKey = publicKey;
			return this;
		}

		public Builder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder setAppName(String appName) {
			this.appName = appName;
			return this;
		}

		/**
		 * Besides being kept for ZenriTecSDKConfig, the environment is written into the static
		 * IHConstants.CURRENT_ENUM as soon as this setter runs.
		 */
		public Builder setEnviroment(NS_ENUM enviroment) {
			this.enviroment = enviroment;
			IHConstants.CURRENT_ENUM = enviroment;
			return this;
		}

		/**
		 * Switches the global log flag L.isShowLog straight away, so logs from the rest of
		 * initialization already follow this setting.
		 */
		public Builder allowShowLog(boolean isDebug) {
			L.isShowLog = isDebug;
			this.isDebug = isDebug;
			return this;
		}

		public Builder isCloseImmersive(boolean isCloseImmersive) {
			this.isCloseImmersive = isCloseImmersive;
			return this;
		}



		/**
		 * Both overloads pass certificates to the shared ZenriTecNetClientSSLManager at once rather
		 * than through ZenriTecSDKConfig.
		 */
		public Builder setNetworkCertificates(String[] certificates) {
			ZenriTecNetClientSSLManager.INSTANCE.setCertificates(certificates);
			return this;
		}

		public Builder setNetworkCertificates(InputStream[] certificates) {
			ZenriTecNetClientSSLManager.INSTANCE.setCertificates(certificates);
			return this;
		}


		public Builder setTestDevicesIdModel(boolean isTest) {
			this.deviceIdTest = isTest;
			return this;
		}

		public Builder setBindHWAccountEnable(boolean isEnable) {
			bindHWAccountEnable = isEnable;
			return this;
		}

		public Builder setLocalTimeStamp(boolean isLocalTimeStamp) {
			this.isLocalTimeStamp = isLocalTimeStamp;
			return this;
		}

		/**
		 * The three-argument form delegates with a null secret.
		 */
		public Builder registerChannels(String channelType, String appId, String appKey) {
			return registerChannels(channelType, appId, appKey, null);
		}

		/**
		 * Registers on the AccountHelp singleton immediately, so the channel is registered even
		 * before build runs.
		 */
		public Builder registerChannels(String channelType, String appId, String appKey, String secret) {
			AccountHelp.getInstance().registerChannels(channelType, appId, appKey, secret);
			return this;
		}


		public Builder setTencentSandBox(boolean isSandBox) {
			IHCoreConfig.INSTANCE.setTencentDebug(isSandBox);
			return this;
		}

		public Builder setChannel(String channel) {
			this.channel = channel;
			return this;
		}

		public Builder enableCoppa(boolean enableCoppa) {
			this.enableCoppa = enableCoppa;
			return this;
		}

		/**
		 * Order matters here. The context is stored first because registerAppLifeCallback and
		 * later delayInit read it. The core SDK is initialized before the components that rely on
		 * it. The second-stage listener is bound before the remaining components initialize.
		 */
		private void init(final Application application) {

			// Every later use of mContext in the singleton, including destroyAccountSDK, depends
			// on this assignment.
			getInstance().mContext = application;
			// Must carry the same literal that sdkVersion returns; changing one without the other
			// makes the two disagree.
			IHCoreConfig.INSTANCE.setSdkVersionName("6.7.15");

			// Builder fields still holding their defaults are passed as they are. For example, an
			// unset enviroment goes in as null, and deviceIdTest and isLocalTimeStamp go in as
			// false.
			ZenriTecSDK.init(application, new ZenriTecSDKConfig.Builder()
					.setAppId(appId)
					.setAppKey(appKey)
					.setAppName(appName)
					.setChannel(channel)
					.setEnvironment(enviroment)
					.setPublicKey(publicKey)
							.setLocalTimeStamp(isLocalTimeStamp)
							.setTestDevicesIdModel(deviceIdTest)
							.setBindHWAccountEnable(bindHWAccountEnable)
					.isDebug(isDebug)
					.isCloseImmersive(isCloseImmersive)
					.setEnableCoppa(enableCoppa)
					.build());

			// registerAppLifeCallback skips registration when mContext is null; here it is always
			// set because of the first line of init.
			getInstance().registerAppLifeCallback();

			// One-shot listener for the second initialization stage. On "ih_launch_dismiss_action"
			// it re-reports the device, starts the OAID and AD components, runs delayInit and then
			// unbinds itself.
			IHRouterGetMessageCallback mIhRouterGetMessageCallback = new IHRouterGetMessageCallback() {
				@Override
				public void routerCallback(String action, Bundle bundle) {

					// The action string is compared with action.equals. A null action would throw
					// here rather than be ignored.
					if (action.equals("ih_launch_dismiss_action")) {
						IHDeviceReportManager.INSTANCE.resetDeviceIdAndReportNewDevice(application);
						// Catching Throwable also covers Errors such as missing-class linkage
						// failures. A failure in this component therefore cannot stop the AD
						// initialization and delayInit that follow.
						try {
							IHOAIDComponent.getInstance().initialize(application);
						} catch (Throwable throwable) {
							throwable.printStackTrace();
						}
						// Runs after OAID initialization has been attempted, whether or not it
						// succeeded.
						IHADComponent.getInstance().initialize(application);
						getInstance().delayInit();
						// this is the anonymous callback itself, so it unbinds only this listener.
						// A repeated action is ignored, and delayInit's own flag guards any other
						// caller as well.
						ZenriTecRouter.getInstance().unbindAction("ih_launch_dismiss_action",this);
					}
				}
			};
			ZenriTecRouter.getInstance().bindAction("ih_launch_dismiss_action",mIhRouterGetMessageCallback);
			IHPrivacyComponent.getInstance().initialize(application);
			IHWebKitComponent.getInstance().registerModule(IHWebKitOperationModule.class, IHWebKitUtilsModule.class);
			IHBusinessConfigComponent.getInstance().initialize(application);
			// License initialization failures are caught as Throwable and only logged, so build
			// always returns normally from this step.
			try {
				IHOTTLicenseComponent.INSTANCE.initialize(application, channel, isDebug);
			} catch (Throwable t) {
				L.e(t.getMessage());
			}
		}

		/**
		 * Entry point of the whole SDK. It should run once with the Application before any other
		 * AccountHelp method.
		 */
		public void build(Application app) {
			init(app);
		}
	}

	/**
	 * Registration is skipped silently when mContext is null, which only happens if this is called
	 * before Builder.init has stored the context.
	 */
	private void registerAppLifeCallback() {
		if (mContext != null) {
			mContext.registerActivityLifecycleCallbacks(mAppActivityLifeCallback);
		}
	}

	/**
	 * Tears down components in a fixed order: it notifies subscribers and logs the destroy event
	 * first, then unregisters the receiver and lifecycle callback, destroys the components, clears
	 * pending handler work and drops cached DNS addresses. All steps share one try block, so an
	 * exception in any step skips every step after it and is only logged.
	 */
	public void destroyAccountSDK() {
		try {
			// Router subscribers are notified before any component is destroyed, so they can still
			// use components while reacting.
			ZenriTecRouter.getInstance().notifyAction("ih_sdk_destroy_action");
			IHStatisticsComponent.getInstance().onEventForSDKInternal("ih_sdk_destroy");
			// The receiver field is not cleared afterwards. A later registerBroadcastState call
			// sees it non-null and returns without registering again.
			if (mZenriTecReceiver != null && mContext != null) {
				mContext.unregisterReceiver(mZenriTecReceiver);
			}
			IHBusinessConfigComponent.getInstance().destroy();

			// After this block the callback field is null. isFrontTask then always returns false,
			// and a second destroy skips the unregister step.
			if (mContext != null && mAppActivityLifeCallback != null) {
				mContext.unregisterActivityLifecycleCallbacks(mAppActivityLifeCallback);
				mAppActivityLifeCallback = null;
			}

			AppLifecycleManager.getInstance().destroy(mContext);
			IHAccountComponent.getAccountThirdPublicApi().onDestroy();
			IHPayComponent.getInstance().destroy();
			IHShareComponent.getShareThirdPublicApi().onDestroy();
			// A null token removes every pending callback and message on the main-thread handler,
			// not just those posted by this class.
			mHandler.removeCallbacksAndMessages(null);
			HttpDns.clearIp();
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	/**
	 * synchronized on the singleton, so it serializes with getGUID and isLogin, which lock the
	 * same monitor.
	 */
	@Override
	public synchronized String getDeviceId() {
		L.d(TAG, "getDeviceId");
		return IHDeviceUtils.INSTANCE.getDeviceId();
	}


	@Override
	public String getGroupId() {
		return IHDeviceUtils.INSTANCE.getGroupId();
	}

	@Override
	public void sendSMSWithMobile(IHSMSType type, String mobile, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().sendSMSWithMobile(type, mobile, callback);
	}

	@Override
	public void sendAudioSMSWithMobile(IHSMSType type, String mobile, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().sendAudioSMSWithMobile(type, mobile, callback);
	}

	@Override
	public boolean isValidPassword(String password) {
		return StringUtils.isValidatePassword(password);
	}

	@Override
	public void loginWithMobile(FragmentActivity  activity, String mobile, String sms, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().loginWithMobile(activity, mobile, sms, callback);
	}

	@Override
	public void loginOTT(ZenriTecGetOttLoginUrlCallback callback, ZenriTecCallback zenritecCallback) {
		IHAccountComponent.getInstance().loginOTT(callback, zenritecCallback);
	}

	@Override
	public void cancelOTTLogin() {
		IHAccountComponent.getInstance().cancelOTTLogin();
	}

	@Override
	public void quickLoginWithMobile(FragmentActivity activity, String mobile, String sms, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().quickLoginWithMobile(activity, mobile, sms, callback);
	}

	/**
	 * Returns the account component's logout result unchanged.
	 */
	@Override
	public boolean logoutWithBlock() {
		return IHAccountComponent.getInstance().logout();
	}

	@Override
	public String termsURL() {
		return IHPrivacyComponent.getInstance().termsURL();
	}

	@Override
	public String termsURL(Boolean oversea) {
		return IHPrivacyComponent.getInstance().termsURL(oversea);
	}

	@Override
	public String privacyURL() {
		return IHPrivacyComponent.getInstance().privacyURL();
	}


	@Override
	public String privacyURL(Boolean oversea) {
		return IHPrivacyComponent.getInstance().privacyURL(oversea);
	}

	@Override
	public String privacyKidsURL() {
		return IHPrivacyComponent.getInstance().privacyKidsURL();
	}


	@Override
	public String privacyKidsURL(Boolean oversea) {
		return IHPrivacyComponent.getInstance().privacyKidsURL(oversea);
	}

	@Override
	public String thirdSDKPrivacyURL() {
		return IHPrivacyComponent.getInstance().thirdSDKPrivacyURL();
	}


	@Override
	public String thirdSDKPrivacyURL(Boolean oversea) {
		return IHPrivacyComponent.getInstance().thirdSDKPrivacyURL(oversea);
	}

	@Override
	public String privacyCenterTitle() {
		return IHPrivacyComponent.getInstance().privacyCenterTitle();
	}
	@Override
	public String termsURLTitle() {
		return IHPrivacyComponent.getInstance().termsURLTitle();
	}

	@Override
	public String privacyURLTitle() {
		return IHPrivacyComponent.getInstance().privacyURLTitle();
	}

	@Override
	public String kidsPrivacyURLTitle() {
		return IHPrivacyComponent.getInstance().kidsPrivacyURLTitle();
	}

	@Override
	public <T> String feedbackURLWithExtra(Map<String, T> parameters) {
		return IHFeedbackComponent.getInstance().feedbackURLWithExtra(parameters);
	}

	@Override
	public String customerServiceURL() {

		return IHFeedbackComponent.getInstance().customerServiceURL();
	}

	@Override
	public <T> String customerServiceURLWithType(String type, Map<String, T> parameters) {
		return IHFeedbackComponent.getInstance().customerServiceURLWithType(type, parameters);
	}

	@Override
	public <T> String removeAccountURLWithExtra(Map<String, T> parameters) {

		return IHFeedbackComponent.getInstance().removeAccountURLWithExtra(parameters);
	}

	/**
	 * Wraps the caller's callback so a null callback is tolerated. The check still runs and its
	 * result is simply dropped.
	 */
	@Override
	public void checkFeedbackWith(final ZenritecFeedbackCallback callback) {
		IHFeedbackComponent.getInstance().checkFeedback(new ZenritecFeedbackCallback() {
			@Override
			public void onResult(boolean hasFeedback) {
				if (null != callback) {
					callback.onResult(hasFeedback);
				}
			}
		});
	}


	@Override
	public String parentGuideURL() {
		return AboutUtils.parentGuideURL();
	}

	@Override
	public String companyIntroductionURL() {
		return AboutUtils.companyIntroductionURL();
	}

	@Override
	public void loginWithPassword(FragmentActivity activity, String mobile, String password, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().loginWithPassword(activity, mobile, password, callback);
	}

	@Override
	public void signupWithMobile(FragmentActivity activity, String mobile, String ePassword, String sms, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().signupWithMobile(activity, mobile, ePassword, sms, callback);
	}

	@Override
	public void signupWithMobile(FragmentActivity activity, String mobile, String sms, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().signupWithMobile(activity, mobile, sms, callback);
	}

	@Override
	public void setPassword(String mobile, String password, String sms, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().setPassword(mobile, password, sms, callback);
	}

	@Override
	public void resetPassword(String mobile, String password, String sms, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().resetPassword(mobile, password, sms, callback);
	}

	@Override
	public void changeOldPassword(String oldPassword, String newPassword, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().changeOldPassword(oldPassword, newPassword, callback);
	}


	/**
	 * The callback argument is never invoked; the event is only forwarded to statistics.
	 */
	@Override
	@Deprecated
	public void logNetworkEvent(IHNetworkEvent IHNetworkEvent, ZenriTecCallback callback) {
		IHStatisticsComponent.getInstance().onEvent(IHNetworkEvent);
	}

	@Override
	@Deprecated
	public void logStatus(String statusCode, Map attributes) {
		IHStatisticsComponent.getInstance().logStatus(statusCode, attributes);
	}

	@Override
	@Deprecated
	public void logAction(String statusCode, Map attributes) {
		IHStatisticsComponent.getInstance().onEvent(statusCode, attributes);
	}

	@Override
	@Deprecated
	public void logMission(String statusCode, Map attributes, ArrayList actions) {
		IHStatisticsComponent.getInstance().logMission(statusCode, attributes, actions);
	}

	@Override
	@Deprecated
	public void logActionData(String statusCode) {
		IHStatisticsComponent.getInstance().onEventForSDKInternal(statusCode, null);
	}

	@Override
	@Deprecated
	public void logActionData(String statusCode, Map attributes) {

		IHStatisticsComponent.getInstance().onEventForSDKInternal(statusCode, attributes);
	}

	/**
	 * The attribute string is parsed as JSON into a map before it is forwarded. For example,
	 * "{\"k\":\"v\"}" becomes a map with k=v.
	 */
	@Override
	@Deprecated
	public void logActionData(String statusCode, String attributes) {
		Map map = IHDataConvertUtils.jsonToMap(attributes);
		IHStatisticsComponent.getInstance().onEventForSDKInternal(statusCode, map);
	}

	@Override
	@Deprecated
	public void logPageStart(String page) {
		IHStatisticsComponent.getInstance().logPageStart(page);
	}

	@Override
	@Deprecated
	public void logPageEnd(String page) {

		IHStatisticsComponent.getInstance().logPageEnd(page);
	}

	@Override
	public IHAccountBean getCurrentAccount() {
		return AccountPersistenceUtil.getCurrentAccount();
	}

	@Override
	public IHAccountBean getLastAccount() {
		return AccountPersistenceUtil.getLastAccount();
	}

	/**
	 * Normalizes "no user" into an empty string. The value "" comes back for a null current
	 * account, an empty user id, or the sentinel id "-1", so callers can test with isEmpty.
	 */
	@Override
	public String getCurrentUid() {
		IHAccountBean userInfo = getCurrentAccount();
		if (null != userInfo && !TextUtils.isEmpty(userInfo.getUserid()) && !"-1".equals(userInfo.getUserid())) {
			return userInfo.getUserid();
		}
		return "";
	}

	@Override
	public String[] getRecentMobile() {
		return AccountPersistenceUtil.getRecentMobile();
	}

	@Override
	public void updataAvatarImage(String image, int sizeType, ZenriTecCallback callback) {
		IHBusinessUploadComponent.getInstance().uploadAvatarImage(image, sizeType, callback);
	}

	@Override
	public void updataAvatarImage(Bitmap image, int sizeType, ZenriTecCallback callback) {
		IHBusinessUploadComponent.getInstance().uploadAvatarImage(image, sizeType, callback);
	}

	@Override
	public void uploadAudioFile(String path ,IHUploadCallback callback) {
		IHBusinessUploadComponent.getInstance().uploadAudioFile(path, callback);
	}

	/**
	 * Three-level lookup that makes the id stable across calls and launches. It checks the static
	 * in-memory cache first, then the GuidBean stored by CacheUtils, and finally generates a local
	 * device id and persists it. synchronized keeps two threads from generating and saving
	 * different ids.
	 */
	@Override
	public synchronized String getGUID() {
		try {
			if (!TextUtils.isEmpty(GUID)) {
				return GUID;
			}
			// A bean with an empty guid is treated as missing, and a new id is generated and saved
			// over it.
			GuidBean bean  = CacheUtils.getInstance().getGUIDFile();

			if (bean != null && !TextUtils.isEmpty(bean.getGuid())) {
				GUID = bean.getGuid();
			} else {
				// GUID is assigned before the save. If saving throws, this call returns "" but the
				// static field keeps the new id, and the next call returns it from memory.
				GUID = IHDeviceUtils.INSTANCE.getLocalDevicesId();
				bean = new GuidBean(GUID);
				CacheUtils.getInstance().saveObjectFile(CacheUtils.UUIDNAME, bean);
			}
		} catch (Exception e) {
			// On any exception the caller gets "" instead of an id. Nothing marks the failure, so
			// the next call retries the lookup.
			return "";
		}
		return GUID;
	}

	@Override
	public SdkResult updataAvatarImage(String image, int sizeType) {
		return IHBusinessUploadComponent.getInstance().uploadAvatarImage(image, sizeType);
	}

	@Override
	public SdkResult updataAvatarImage(Bitmap image, int sizeType) {
		return IHBusinessUploadComponent.getInstance().uploadAvatarImage(image, sizeType);
	}


	@Override
	public void currentServerTime() {
		IHBusinessConfigComponent.getInstance().currentServerTime();
	}

	@Override
	public void setPassByTicket(String password, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().setPassByTicket(password, callback);
	}

	/**
	 * Locks the singleton monitor, the same one used by getDeviceId and getGUID.
	 */
	@Override
	@Deprecated
	public synchronized boolean isLogin() {
		return IHAccountComponent.getInstance().isLogin();
	}

	@Override
	public void registerChannels(String channelType, String appId, String appKey) {
		registerChannels(channelType, appId, appKey, null);
	}

	/**
	 * All channel registration, including the Builder's and the three-argument overload's, ends up
	 * in IHRegister.register.
	 */
	@Override
	public void registerChannels(String channelType, String appId, String appKey, String secret) {
		IHRegister.register(channelType, appId, appKey, secret);
	}


	@Override
	public void loginWithChannel(final FragmentActivity  activity, String registerType, final boolean haveBtn, final ZenriTecCallback callback) {

		IHAccountComponent.getInstance().loginWithChannel(activity, registerType, haveBtn, callback);
	}

	/**
	 * A null BaseShare returns immediately, and the callback is never invoked in that case.
	 */
	@Override
	public void shareWithChannel(FragmentActivity activity, String registerType, BaseShare baseShare, ZenriTecCallback callback) {

		if (null == baseShare) {
			return;
		}
		IHShareComponent.getInstance().shareWithChannel(activity, registerType, baseShare, callback);
	}
	@Override
	public void loginQRChannel(FragmentActivity  activity, String ihChannelType, boolean isFocusQRLogin, IHCreateQRCodeCallback createQRCodeCallback, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().loginQRChannel(activity, ihChannelType, isFocusQRLogin, createQRCodeCallback, callback);
	}

	@Override
	public void cancelQRLoginChannel(String loginType) {
		IHAccountComponent.getInstance().cancelQRLoginChannel(loginType);
	}

	@Override
	public void bindMobile(FragmentActivity  activity, String mobile, String sms, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().bindMobile(activity, mobile, sms, callback);
	}
	@Override
	public void bindMobile(FragmentActivity  activity, String mobile, String sms, IHCreateQRCodeCallback createQRCodeCallback, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().bindMobile(activity, mobile, sms, createQRCodeCallback, callback);
	}

	@Override
	public void bindMobile(FragmentActivity  activity, String ihChannelType, String mobile, String sms, IHCreateQRCodeCallback createQRCodeCallback, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().bindMobile(activity, ihChannelType, mobile, sms, createQRCodeCallback, callback);
	}

	@Override
	public void cancelQRBindMobile() {
		IHAccountComponent.getInstance().cancelQRBindMobile();
	}

	@Override
	public void setLanguage(IHLanguageType type) {
		ResourceUtils.setLanguage(type);
	}

	@Override
	public void setLanguage(IHLanguageType type, IHLanguageRegionType region) {
		ResourceUtils.setLanguage(type, region);
	}

	@Override
	public IHLanguageRegionType preferredLanguageRegion() {
		return IHLanguageUtils.getSystemRegion();
	}

	@Override
	public IHLanguageType preferredLanguage() {
		return IHLanguageUtils.getSystemLanguageType();
	}

	@Override
	public Resources getResourceForLanguage() {
		return ResourceUtils.getResourceForLanguage();
	}

	@Override
	public boolean isSlient(int... streamType) {
		return IHBusinessConfigComponent.getInstance().isSlient(streamType);
	}

	/**
	 * Maps a numeric channel-type string to an installed-app check. "3", "4", "6" and "7" each
	 * call one IHAppUtils check. "10" is true only when both the configured app channel and
	 * Build.BRAND equal the same literal, ignoring case. Any other value, including null or empty,
	 * returns false.
	 */
	public boolean isAppInstalledForChannelType(String registerType) {
		if (!TextUtils.isEmpty(registerType) && "3".equals(registerType)) {
			return IHAppUtils.INSTANCE.isWechatInstalled();
		}
		if (!TextUtils.isEmpty(registerType) && "4".equals(registerType)) {
			return IHAppUtils.INSTANCE.isQQClientInstalled();
		}

		if (!TextUtils.isEmpty(registerType) && "6".equals(registerType)) {
			return IHAppUtils.INSTANCE.isFBClientInstalled();
		}

		if (!TextUtils.isEmpty(registerType) && "7".equals(registerType)) {
			return IHAppUtils.INSTANCE.isTwitterClientInstalled();
		}
		if (!TextUtils.isEmpty(registerType) && "10".equals(registerType)) {
			// getAppChannel is dereferenced directly, so this branch relies on the core config
			// having a non-null channel.
			return IHCoreConfig.INSTANCE.getAppChannel().equalsIgnoreCase("vivo") && "vivo".equalsIgnoreCase(Build.BRAND);
		}

		return false;
	}

	public void isAppInstalledForPayChannelType(FragmentActivity  activity, String payType, ZenriTecPayReadyCallback callback) {

		IHPayComponent.getInstance().isAppInstalledForPayChannelType(activity, payType, callback);
	}

	@Override
	public void registerGlobalTimeChangeReceiver(TimeChangeNotify mTimeChangeNotify) {
		IHBusinessConfigComponent.getInstance().registerGlobalTimeChangeReceiver(mTimeChangeNotify);
	}

	@Override
	public void addSilentDetectorListener(SilentNotify mSilentNotify) {
		IHBusinessConfigComponent.getInstance().addSilentDetectorListener(mSilentNotify);
	}

	@Override
	public void sendCodeWithEmail(IHEmailType type, String email, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().sendCodeWithEmail(type, email, callback);
	}

	@Override
	public void verifyCodeWithEmail(String email, String code, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().verifyCodeWithEmail(email, code, callback);
	}

	@Override
	public void signupWithEmail(String email, String ePassword, String code, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().signupWithEmail(email, ePassword, code, callback);
	}

	@Override
	public void loginWithEmail(String email, String ePassword, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().loginWithEmail(email, ePassword, callback);
	}

	@Override
	public void resetPasswordWithEmail(String email, String ePassword, String code, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().resetPasswordWithEmail(email, ePassword, code, callback);
	}

	@Override
	public void registerThirdFirst(FragmentActivity activity, String phone, String sms, final ZenriTecCallback callback) {
		IHAccountComponent.getInstance().registerThirdFirst(activity, phone, sms, callback);
	}

	@Override
	public void thirdBind(FragmentActivity activity, String loginChannel, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().thirdBind(activity, loginChannel, callback);
	}

	@Override
	public void signupWithEmail(FragmentActivity  activity, String email, String ePassword, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().signupWithEmail(activity, email, ePassword, callback);
	}

	@Override
	public void resendVerifyEmail(FragmentActivity  activity, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().resendVerifyEmail(activity, callback);
	}

	@Override
	public void checkEmailSignupStatus(FragmentActivity  activity, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().checkEmailSignupStatus(activity, callback);
	}

	@Override
	public void clearInactiveEmail() {
		IHAccountComponent.getInstance().clearInactiveEmail();
	}

	@Override
	public String getInactiveEmail() {
		return IHAccountComponent.getInstance().getInactiveEmail();
	}

	/**
	 * Deprecated alias that performs exactly what checkResource does.
	 */
	@Override
	@Deprecated
	public void checkUpdateHuawei(FragmentActivity activity) {
		checkResource(activity);
	}

	/**
	 * Runs the account resource check before the payment resource check.
	 */
	@Override
	public void checkResource(FragmentActivity activity) {
		IHAccountComponent.getAccountThirdPublicApi().checkResource(activity);
		IHPayComponent.getInstance().checkResource(activity);
	}


	/**
	 * Shorthand that fixes the product type to ProductType.CONSUMABLE.
	 */
	@Override
	public void payWithChannel(FragmentActivity  activity, String payType, PayEneity payEneity, ZenriTecPayCallback callBack) {
		payWithChannel(activity, payType, payEneity, ProductType.CONSUMABLE, callBack);
	}

	@Override
	public void payWithChannel(FragmentActivity  activity, String payType, PayEneity payEneity, ProductType productType, ZenriTecPayCallback callBack) {
		IHPayComponent.getInstance().payWithChannel(activity, payType, payEneity, productType, callBack);
	}

	@Override
	public void payWithOttQRChannel(FragmentActivity  activity, String payType, PayEneity payEneity, ProductType productType,
								  ZenriTecPollingPayUrlCallback ZenritecPollingPayUrlCallback,
								  ZenriTecPayCallback callback, String termUnit) {
		IHPayComponent.getInstance().payWithQRChannel(activity, payType, payEneity, productType, ZenritecPollingPayUrlCallback, callback, termUnit);
	}

	@Override
	public void cancelOttPayPolling() {
		IHPayComponent.getInstance().cancelQRPayPolling();
	}

	@Override
	public void manualStartHuanPayPoll(final String orderId, final long expireMillis, final ZenriTecPayStatusCallback callback) {
		IHPayComponent.getInstance().manualStartQRPayPoll(orderId, expireMillis, callback);
	}


	@Override
	public void checkPayState(String orderId, ZenriTecPayCallback payCallback) {
		IHPayComponent.getInstance().checkPayState(orderId, payCallback);
	}

	@Override
	public void startCheckPayStateLoop(String orderId, int delayThreshold, TimeUnit timeUnit, ZenriTecPayCallback payCallback) {
		IHPayComponent.getInstance().startCheckPayStateLoop(orderId, delayThreshold, timeUnit, payCallback);
	}

	@Override
	public void stopCheckPayStateLoop(String orderId) {
		IHPayComponent.getInstance().stopCheckPayStateLoop(orderId);
	}

	@Override
	public void stopCheckAllPayStates() {
		IHPayComponent.getInstance().stopCheckAllPayStates();
	}


	@Override
	public void getWXPayQRCode(PayEneity data, int type, ZenriTecGetQRCallback callback) {
		IHPayComponent.getInstance().getWXPayQRCode(data, type, callback);
	}

	/**
	 * Equivalent to finishedLoginWithUtoken(null).
	 */
	@Override
	@Deprecated
	public boolean finishedLogin() {
		return finishedLoginWithUtoken(null);
	}

	@Override
	@Deprecated
	public boolean finishedLoginWithUtoken(String utoken) {
		return IHAccountComponent.getInstance().finishedLoginWithUToken(utoken);
	}

	@Override
	public void openMiniProgram(String applicationIdentification, String pageRoutePath, int programMode, String pageQueryString) {
		IHShareComponent.getShareThirdPublicApi().openMiniProgram(applicationIdentification, pageRoutePath, programMode, pageQueryString);
	}

	@Override
	public boolean isOverseas() {
		return IHAccountComponent.getInstance().isOverseas();
	}

	@Override
	public String getRegion() {
		return IHAccountComponent.getInstance().getRegion();
	}

	@Override
	public void beginBackgroundTask() {
		ZenriTecLogUtils.beginBackgroundTask();
	}

	@Override
	public void endBackgroundTask() {
		ZenriTecLogUtils.endBackgroundTask();
	}

	/**
	 * Builds a signature over the parameters in key order. The TreeMap sorts the keys ascending by
	 * String order, so {b=2, a=1} is handed to sortParam as a=1, b=2 regardless of the input map's
	 * iteration order. A null or empty map yields "" without signing anything.
	 */
	@Override
	public String appSignForParams(Map<String, String> params) {
		if (params != null && !params.isEmpty()) {
			// Copying into a TreeMap leaves the caller's map unchanged. With String keys, a null
			// key throws here.
			TreeMap treeMap = new TreeMap(params);
			String list = IHHttpUtils.sortParam(false, treeMap);
			return IHHttpUtils.buildAppParamSign(list);
		}

		return "";
	}

	@Override
	public void querySkuDetails(FragmentActivity  activity, @NonNull List<String> skuID, ZenriTecQuerySkuCallback callback) {
		IHPayComponent.getInstance().querySkuDetails(activity, skuID, callback);
	}


	@Override
	public void querySkuDetails(FragmentActivity  activity, @NonNull List<String> skuID, ProductType type, ZenriTecQuerySkuCallback callback) {
		IHPayComponent.getInstance().querySkuDetails(activity, skuID, type, callback);
	}



	/**
	 * Silently does nothing if type or the callback is null. The callback is not invoked, so
	 * callers must pass both.
	 */
	@Override
	public void queryAllPurchasedProducts(ProductType type, ZenriTecQueryAllPurchasedProductCallback productDetailsCallback) {
		if (type != null && productDetailsCallback != null) {
			// The pay channel is a fixed literal here, so queries always go to that single channel
			// whatever the caller's setup.
			IHPayComponent.getInstance().queryAllPurchasedProducts("huaweiiapv3", type, productDetailsCallback);
		}

	}

	@Override
	@Deprecated

	public void flushLogData() {
		IHStatisticsComponent.getInstance().flushLogData();
	}

	@Override
	public void resumePurchaseForId(FragmentActivity  activity, String productId, ZenriTecResumePurchaseCallback callback) {
		IHPayComponent.getInstance().resumePurchaseById(activity, productId, callback);
	}

	/**
	 * Returns false before a context exists or after destroyAccountSDK has cleared the lifecycle
	 * callback. Otherwise it returns the negation of what the callback's isBackground reports.
	 */
	public boolean isFrontTask() {
		if (mContext == null) {
			return false;
		}
		if (mAppActivityLifeCallback == null) {
			return false;
		}

		return  !mAppActivityLifeCallback.isBackground();
	}

	@Override
	public String minSupportApiVersion() {
		return "17";
	}

	/**
	 * Must stay equal to the literal stored by Builder.init through setSdkVersionName.
	 */
	@Override
	public String sdkVersion() {
		return "6.7.15";
	}

	@Override
	public String peekAppAccessToken() {
		return IHAccountComponent.getInstance().peekAppAccessToken();
	}

	@Override
	public void getAppAccessToken(boolean accessTokenExpired, ZenriTecCallback callback) {
		IHAccountComponent.getInstance().getAppAccessToken(accessTokenExpired, callback);
	}

	@Override
	public void invalidateAppAccessToken() {
		IHAccountComponent.getInstance().invalidateAppAccessToken();
	}

	@Override
	public void setUpdateAccessTokenListener(UpdateAccessTokenListener listener) {
		IHAccountComponent.getInstance().setUpdateAccessTokenListener(listener);
	}

	@Override
	public void setAccessToken(AccessTokenBean accessToken, String refreshToken) {
		IHAccountComponent.getInstance().setAccessToken(accessToken, refreshToken);
	}

	/**
	 * Lets the account API claim the intent first. Only when it returns false is the intent stored
	 * through IHIntentHelp, so an intent is never both consumed and stored.
	 */
	void handleIntent(Activity activity, Intent intent) {
		if (!IHAccountComponent.getAccountThirdPublicApi().handleIntent(activity, intent)) {
			IHIntentHelp.setIntentValue(intent);
		}
	}


	/**
	 * Fans the activity result out to account, then payment, then share. Every one of them sees
	 * every result, whatever the request code.
	 */
	@Override
	public void onActivityResult(FragmentActivity  activity, int requestCode, int resultCode, Intent data) {
		IHAccountComponent.getAccountThirdPublicApi().onActivityResult(activity, requestCode, resultCode, data);
		IHPayComponent.getInstance().onActivityResult(activity, requestCode, resultCode, data);
		IHShareComponent.getShareThirdPublicApi().onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public String aboutusURL() {
		return AboutUtils.getAboutUsUrl(IHCoreConfig.INSTANCE.getCurrentEnv(), IHCoreConfig.INSTANCE.getAppId());
	}

	/**
	 * Validates all inputs before delegating. A null activity, permissions array, message or
	 * callback, or an empty array, returns without invoking the callback.
	 */
	@Override
	public void requestPermissions(final FragmentActivity activity, final String[] permissions, String message,
								   final IHRequestPermissionCallback permissionCallback){
		if (activity == null || permissions == null || permissions.length <= 0 || message == null || permissionCallback == null) {
			return;
		}
		IHPermissionHelper.getInstance().requestPermissions(activity,permissions, message, permissionCallback);
	}

	/**
	 * Returns null rather than an empty list for a null activity or a null or empty permissions
	 * array, so callers must null-check.
	 */
	@Override
	public List<IHPermissionBean> getPermissionStatus(final FragmentActivity activity, final String[] permissions){
		if (activity != null &&permissions != null && permissions.length > 0) {
			return IHPermissionHelper.getInstance().getPermissionsStatus(activity, permissions);
		}
		return null;
	}


	/**
	 * Second initialization stage, normally reached from the launch-dismiss router listener. It
	 * registers broadcasts, starts the session and time sync, then the region fetch, activities,
	 * email-signup polling, install-event uploads, the RM component, the pay-channel fetch and the
	 * web view setup. It uses mContext, so it needs Builder.build to have run.
	 */
	public void delayInit() {
		// Repeated calls return immediately. The flag is a plain field, so the guard assumes calls
		// arrive on one thread, as the router callback path does.
		if (isDelayInitialized) {
			return;
		}
		// The flag is set before any step runs, so an exception partway through still leaves it
		// true. The remaining steps are then not retried.
		isDelayInitialized = true;

		//1、监听通知类的管理 及 注册通知类
		registerBroadcastState();
		//2、初始化会话并同步服务器时间
		registerWithAppId();
		//3、更新地域
		PlatformProfessionUtils.fetchRegion(null);

		IHActivitysComponent.getInstance().initialize(mContext);

		IHAccountComponent.getInstance().loopCheckEmailSignupStatus();

		// Uploads are enabled before the two install-event uploads, which run right after in this
		// order.
		IHCompetitorComponent.getInstance().setUploadEnable(true);
		IHCompetitorComponent.getInstance().uploadCompetitorAppInstallEvent();
		IHCompetitorComponent.getInstance().uploadIHAppInstallEvent();

		// The RM component must be initialized with the context before the onEvent call below
		// sends it the device sequence.
		IHRMComponent.getInstance().init(mContext, "ih_rm_du");

		String deviceId  = IHDeviceUtils.INSTANCE.getDeviceId();
		String  crc = IHCRCUtils.INSTANCE.calculateCrc32(deviceId);
		// The sequence is the CRC text, then the device id, then the fixed suffix. For example, a
		// crc of "abc" and a device id of "d1" give "abcd1-01-0".
		String seq= crc+deviceId+"-01-0";
		IHRMComponent.getInstance().onEvent(seq);

		// A new repo is created just to trigger the channel fetch, and no reference to it is kept.
		EcommercePayRepo repo = new EcommercePayRepo();
		repo.getPayChannels();

		// Skipped when the configured app channel equals the literal "google", ignoring case. Like
		// the check in isAppInstalledForChannelType, it dereferences getAppChannel directly.
		if (!IHCoreConfig.INSTANCE.getAppChannel().equalsIgnoreCase("google")) {
			IHWebViewUtils.INSTANCE.setApplicationServiceWorkerController();
		}

		// The install data is written only on first install, so it is kept from the first launch
		// and is not refreshed later.
		if (AccountAppSP.isFirstInstall()) {
			AccountAppSP.saveInstallData();
		}
	}
}
