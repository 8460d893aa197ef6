package com.bravovio.example;

import android.app.Activity;
import android.os.Bundle;

import com.bravovio.ad.AdDataUtils;
import com.bravovio.ad.AdInterstitialView;
import com.bravovio.ad.AdListener;

/**
 * The host app's part: sets the ad SDK up and fetches its config, then loads an interstitial and
 * shows it once it is ready. It prints what the SDK tells it.
 */
public class ExampleActivity extends Activity implements AdListener {
	public static final String KEY = "example-app";

	AdInterstitialView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdDataUtils.init(this);
		AdDataUtils.fetchAdConfig(this, KEY);
	}

	public void loadAd() {
		adView = new AdInterstitialView(this);
		adView.setAdKey(KEY);
		adView.setListener(this);
		setContentView(adView);
		adView.loadAd();
	}

	public boolean isAdReady() {
		return adView.isAvailable();
	}

	public void showAd() {
		System.out.println("host: show() -> " + adView.show());
	}

	@Override
	public void onAdAction(String action) {
		System.out.println("host: ad action " + action);
	}

	@Override
	public void onAdClick(int vendor) {
		System.out.println("host: ad clicked");
	}

	@Override
	public void onAdDismiss(int vendor) {
		System.out.println("host: ad dismissed");
	}

	@Override
	public void onAdShow(int vendor) {
		System.out.println("host: ad shown");
	}

	@Override
	public void onReceiveAd(int vendor) {
		System.out.println("host: ad received");
	}

	@Override
	public void onReceiveAdFailed(int vendor, int reason) {
		System.out.println("host: no ad");
	}
}
