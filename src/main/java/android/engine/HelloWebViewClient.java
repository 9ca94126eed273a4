/*
 * Loads every tapped link in the same WebView; returning true tells the WebView the app has
 * handled the link itself.
 */
package android.engine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps a link tapped in UpgradedApps' icon and screenshot views inside that view.
 */
public class HelloWebViewClient extends WebViewClient
{
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		view.loadUrl(url);
		return true;
	}
}
