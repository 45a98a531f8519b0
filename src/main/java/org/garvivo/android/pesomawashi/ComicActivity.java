/*
 * Shows a remote comic page in a WebView under an ad, with JavaScript and file access off, and
 * tears the WebView down in onDestroy.
 */
package org.garvivo.android.pesomawashi;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

public class ComicActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.comic);

		new ArtsNormalAdManager(this).loadAd();

		WebView webView = (WebView) findViewById(R.id.WebComic);
		WebSettings settings = webView.getSettings();
		if (Build.VERSION.SDK_INT < 14) {
	        settings.setBuiltInZoomControls(true);
	        settings.setSupportZoom(true);
		}

		settings.setJavaScriptEnabled(false);
		settings.setAllowFileAccess(false);
		String ua = settings.getUserAgentString();
		// The package name is appended in brackets to the default user agent, e.g. "...
		// [org.garvivo.android.pesomawashi]".
		settings.setUserAgentString(ua + " [" + getPackageName() + "]");
		webView.loadUrl("https://app-host.example/lite/comic/comic.php");

		// A long toast appears one second after creation, whether or not the page has loaded.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "しばらくお待ちください", Toast.LENGTH_LONG).show();
			}
		}, 1000L);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// No field holds the view, so it is looked up again; stopping, clearing the cache and
		// destroying release it together with the activity.
		WebView webView = (WebView) findViewById(R.id.WebComic);
		if (webView != null) {
			webView.stopLoading();
			webView.clearCache(true);
			webView.destroy();
		}
	}
}
