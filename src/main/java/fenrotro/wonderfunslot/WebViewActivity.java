/*
 * Loads the URL passed in the starting intent into a WebView and checks each navigation the page
 * starts; the first one matching the callback prefix ends the activity with a result.
 */
package fenrotro.wonderfunslot;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the Twitter sign-in page; when it reaches the callback URL, hands the oauth verifier back. */
public class WebViewActivity extends Activity {

	public static final String EXTRA_URL = "extra_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// True stops the WebView from loading the callback URL itself; for any other URL,
				// false lets it load normally.
				return reached(url);
			}
		});
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	private boolean reached(String url) {
		if (!url.startsWith(getString(R.string.twitter_callback)))
			return false;
		String verifier = getString(R.string.twitter_oauth_verifier);
		Intent data = new Intent();
		// The extra's key is the query parameter's own name, so the caller reads it with the same
		// string resource; an absent parameter is stored as null.
		data.putExtra(verifier, Uri.parse(url).getQueryParameter(verifier));
		setResult(RESULT_OK, data);
		finish();
		return true;
	}
}
