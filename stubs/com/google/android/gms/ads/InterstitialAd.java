// Stand-in for the mobile ads service's interstitial: no network call and no ad. A request loads
// when the device has a network; show() closes the ad at once, and each step is logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class InterstitialAd {
	private final Context context;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "InterstitialAd.loadAd");
		NetworkInfo network = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		loaded = network != null && network.isConnected();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("Ads", "InterstitialAd.show");
		loaded = false;
		listener.onAdClosed();
	}
}
