/*
 * Handles a long press on a browser web view. When storage permission is granted and the pressed
 * element is an image, it shows a cancelable single-choice dialog of four string-resource items
 * and passes the hit-test result to a ChoiceListener. Returning false lets the press go on to
 * other handling, while returning true consumes it. decodeText is a static helper that
 * Base64-decodes text, keeps the part after a separator and unescapes it.
 */
package app.webmenu;

import app.browser.BrowserActivity;
import app.browser.touch.ScrollTouchWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.R;

import app.config.AppConfig;

public final class WebLongClickListener implements View.OnLongClickListener {
	public final Activity activity;
	public final WebView webView;

	public WebLongClickListener(BrowserActivity browserActivity,
	                            ScrollTouchWebView scrollTouchWebView) {
		activity = browserActivity;
		webView = scrollTouchWebView;
	}

	@Override
	public boolean onLongClick(View webView) {
		BrowserActivity browserActivity = (BrowserActivity)activity;

		if (!browserActivity.checkStoragePermission()) {
			return false;
		}

		// The hit test is read from the stored web view, not from the view passed to this method.
		final WebView.HitTestResult testResult =
				this.webView.getHitTestResult();

		if (testResult.getType() != WebView.HitTestResult.IMAGE_TYPE
				&& testResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			return false;
		}

		// When disabled, the press is still consumed, but no menu appears.
		if (!AppConfig.enabled) {
			return true;
		}
		AppConfig.refresh(this.activity);

		final String[] items = new String[] {
				activity.getString(R.string.b4),
				activity.getString(R.string.b8),
				activity.getString(R.string.b7),
				activity.getString(R.string.ai) };

		// Index 0 makes the first item the preselected one.
		final AlertDialog dialog =
				new AlertDialog.Builder(activity)
						.setSingleChoiceItems(items, 0,
								new ChoiceListener(
										WebLongClickListener.this,
										testResult))
						.create();

		dialog.setCancelable(true);
		dialog.setTitle(activity.getString(R.string.b6));
		dialog.show();

		return true;
	}

	public static void noop(String x, String y) {
	}

	public static String decodeText(String str) {
		String stripped = "";
		try {
			byte[] data = Base64.decode(str, Base64.DEFAULT);

			stripped = new String(data);
			// If the separator is missing, index 1 throws, and the catch returns the input
			// unchanged, as it also does for invalid Base64.
			stripped = stripped.split("e\u01dc\u0105")[1];
		} catch (Exception e) {
			return str;
		}

		// Escapes are undone in order: a backslash-quote becomes a quote, a backslash-n becomes a
		// real newline and a backslash-r is dropped, so "a\nb" becomes two lines.
		stripped = stripped.replace("\\'", "'");
		noop("'", "'");
		stripped = stripped.replace("\\n", "\n");
		stripped = stripped.replace("\\r", "");

		return stripped;
	}

	public static String tag() {
		return "dfq1u2l1x77u9cg7_arbks4";
	}
}
