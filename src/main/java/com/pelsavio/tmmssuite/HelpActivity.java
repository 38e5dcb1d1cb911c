/*
 * Shows the licence page bundled in the app's assets in a full-screen WebView with JavaScript on,
 * under a branded action-bar icon. launch starts it from any context, onCreate builds the view and
 * loads the page, and Back first walks the WebView's own history before finishing.
 */
package com.pelsavio.tmmssuite;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.pelsavio.tmmssuite.branding2.ResourceManager;
import com.pelsavio.tmmssuite.consumer.login.ui.LandingPage;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

public class HelpActivity extends TrackedActivity {
	private WebView webView = null;
	
	public static void launch(Context context) {
		context.startActivity(new Intent(context, HelpActivity.class));
	}

	private void showEula(WebView webView) {
		loadAsset(webView, "Eula");
	}

	private void loadAsset(WebView webView, String pageName) {
		if (webView != null) {
			webView.loadUrl("file:///android_asset/" + pageName + ".htm");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Drawable icon = ResourceManager.getInstance(getApplicationContext()).getDrawable("ico_action_bar_tball.png");
		getSupportActionBar().setIcon(icon);
		
		this.webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		// Clears the WebView cache, disk files included, before the page loads.
		webView.clearCache(true);
		showEula(webView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Leaving the licence text goes back to LandingPage; a recreation (rotation) stays here.
		if (!isChangingConfigurations()) {
			Intent intent = new Intent(this, LandingPage.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack())) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back with no history left finishes the activity and still passes the key on to the
			// superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
