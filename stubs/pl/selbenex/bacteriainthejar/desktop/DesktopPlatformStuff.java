/*
 * Stand-in for the phone's platform services (store page, share sheet, ads, country), which a
 * desktop has not: each request is only logged.
 */
package pl.selbenex.bacteriainthejar.desktop;

import com.badlogic.gdx.Gdx;

import pl.selbenex.bacteriainthejar.util.IPlatformStuff;

public class DesktopPlatformStuff implements IPlatformStuff {
	@Override
	public void showAds(boolean show) {
		Gdx.app.log("PlatformStuff", "showAds(" + show + ")");
	}

	@Override
	public void showShareDialog() {
		Gdx.app.log("PlatformStuff", "showShareDialog()");
	}

	@Override
	public void rateApp() {
		Gdx.app.log("PlatformStuff", "rateApp()");
	}

	@Override
	public String getCountryCode() {
		return "";
	}
}
