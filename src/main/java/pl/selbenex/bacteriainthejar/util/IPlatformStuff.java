/*
 * Declares platform-specific hooks for ads, sharing, app rating and country lookup.
 */
package pl.selbenex.bacteriainthejar.util;

public interface IPlatformStuff {
	public void showAds(boolean show);
	public void showShareDialog();
	public void rateApp();
	public String getCountryCode();
}
