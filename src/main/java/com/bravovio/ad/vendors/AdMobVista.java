/*
 * Wraps the Mobvista reward-video SDK as one BaseAd vendor: the constructor initializes the SDK
 * from a comma-separated key and, for the interstitial type, creates and loads a reward-video
 * handler for the unit. The SDK then calls back into this object, which forwards load, show, click
 * and close events to the app's AdListener under its vendor id.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.util.Log;

import com.mobvista.msdk.MobVistaConstans;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;
import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.AdListener;
import com.bravovio.ad.BaseAd;

import java.util.Map;

public class AdMobVista extends BaseAd implements RewardVideoListener {

	private MVRewardVideoHandler mMvRewardVideoHandler;
	private String mUnitId;

	static {
		// Registers the factory under the Mobvista vendor name when the class is first
		// initialized.
		AdConfigure.register(AdConfigure.getVendorName(AdConfigure.AD_VENDOR_MOBVISTA),
				new AdMobVistaFactory());
	}

	@Override
	public boolean isAvailable() {
		return mMvRewardVideoHandler != null && mMvRewardVideoHandler.isReady();
	}

	/**
	 * Reported as a dismiss whether or not the video was watched; the reward values are not passed
	 * on.
	 */
	@Override
	public void onAdClose(boolean isCompleteView, String reward,
			float rewardAmount) {
		if (mListener != null)
			mListener.onAdDismiss(mVendor);
	}

	@Override
	public void onAdShow() {
		if (mListener != null)
			mListener.onAdShow(mVendor);
	}

	/**
	 * A failed show is also reported as a dismiss, so the listener sees the ad end either way.
	 */
	@Override
	public void onShowFail(String reason) {
		if (mListener != null)
			mListener.onAdDismiss(mVendor);
	}

	@Override
	public void onVideoAdClicked(String unitId) {
		if (mListener != null)
			mListener.onAdClick(mVendor);
	}

	/**
	 * The SDK callback gives no error detail, so 0 is passed as the code.
	 */
	@Override
	public void onVideoLoadFail() {
		if (mListener != null)
			mListener.onReceiveAdFailed(mVendor, 0);
	}

	@Override
	public void onVideoLoadSuccess() {
		if (mListener != null)
			mListener.onReceiveAd(mVendor);
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public boolean show() {
		boolean showed = false;
		if (mMvRewardVideoHandler != null && mMvRewardVideoHandler.isReady()) {
			showed = true;
			mMvRewardVideoHandler.show(mUnitId);
		}
		return showed;
	}

	/**
	 * A key with fewer than three parts skips SDK setup, and any type other than interstitial
	 * creates no handler; in both cases isAvailable and show return false.
	 */
	AdMobVista(Activity activity, String key, AdListener listener, int type) {
		super(AdConfigure.AD_VENDOR_MOBVISTA, listener);

		Log.e("adtest", "AdMobVista type = " + type);

		// key is "<app id>,<app key>,<unit id>"
		String[] parts = key.split(",");
		if (parts.length >= 3) {
			MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
			Map<String, String> config = sdk.getMVConfigurationMap(
					parts[0], parts[1]);
			sdk.init(config, activity.getApplication());
			mUnitId = parts[2];
			if (type == AdConfigure.AD_TYPE_INTERSTITIAL) {
				// Sets a static SDK flag before the handler is created and loaded.
				MobVistaConstans.IS_DOWANLOAD_FINSH_PLAY = true;
				mMvRewardVideoHandler = new MVRewardVideoHandler(activity,
						mUnitId);
				mMvRewardVideoHandler.setRewardVideoListener(this);
				mMvRewardVideoHandler.load();
			}
		}
	}

}
