/*
 * Handles a long press on an Android WebView in the same way as the other long-click listener. If
 * storage permission is missing or the pressed element is not an image, it returns false, which
 * leaves the press to other handlers. Otherwise it consumes the press, refreshes AppConfig when
 * enabled and shows a cancelable dialog whose item choice goes to a PositiveClickListener together
 * with the hit-test result.
 */
package app.webmenu;

import app.browser.BrowserActivity;
import app.browser.touch.TouchWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import app.R;

import app.config.AppConfig;

public final class WebLongPressListener implements View.OnLongClickListener {
	public final Activity activity;

	public final WebView webView;

	/**
	 * Creates new listener.
	 */
	public WebLongPressListener(final BrowserActivity browserActivity,
			final TouchWebView touchWebView) {
		this.activity = browserActivity;
		this.webView = touchWebView;
	}

	@Override
	public boolean onLongClick(final View v) {
		// The cast cannot fail, because the constructor only accepts a BrowserActivity.
		final BrowserActivity browserActivity = (BrowserActivity) activity;
		if (!browserActivity.checkStoragePermission()) {
			return false;
		}
		final WebView.HitTestResult testResult = webView.getHitTestResult();
		// Only plain images and images inside links pass this check.
		if (testResult.getType() != WebView.HitTestResult.IMAGE_TYPE
				&& testResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			return false;
		}

		// Consumes the press without a dialog when the config is off.
		if (!AppConfig.enabled) {
			return true;
		}
		// Refreshed before the dialog is built, so the listener sees current settings.
		AppConfig.refresh(activity);
		final String[] items = new String[] {
				activity.getString(R.string.b4),
				activity.getString(R.string.b8),
				activity.getString(R.string.b7),
				activity.getString(R.string.ai) };

		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setSingleChoiceItems(items, 0, new PositiveClickListener(this,
						testResult))
				.create();

		dialog.setCancelable(true);
		dialog.setTitle(activity.getString(R.string.b6));
		dialog.show();

		return true;
	}

	public static void noop(String x, String y) {
	}

	/**
	 * Base64-decodes str and keeps the text between the first and second separator. Invalid Base64
	 * or a missing separator throws, and the input is then returned unchanged.
	 */
	public static String decodeText(String str) {
		String stripped = "";
		try {
			byte[] data = Base64.decode(str, Base64.DEFAULT);

			stripped = new String(data);
			stripped = stripped.split("aa\u0107")[1];
		} catch (Exception e) {
			return str;
		}

		// The noop calls do nothing; the replacements below turn a backslash-quote into a quote
		// and a backslash-n into a newline, and they drop a backslash-r.
		noop("\\'", "\\'");
		noop("'", "'");
		stripped = stripped.replace("\\'", "'");
		noop("\\n", "\\n");
		noop("\n", "\n");
		stripped = stripped.replace("\\n", "\n");
		stripped = stripped.replace("\\r", "");

		return stripped;
	}

	public static String tag() {
		return "vvpwa3yq7s3p4jfqdr0gjnwz1_z2i9r29anvr6z3rn";
	}
}
