// Stand-in for the ad service: remembers whether the banner is shown and how many interstitials were shown.
package services;

public class Ads {
	static boolean bannerShown=false;
	static int interstitials=0;

	public static void showBanner(){
		bannerShown=true;
	}
	public static void hideBanner(){
		bannerShown=false;
	}
	public static void showInterstitial(){
		interstitials++;
	}
	public static boolean isBannerShown(){
		return bannerShown;
	}
	public static int interstitialCount(){
		return interstitials;
	}
}
