/*
 * Static helpers shared by the web menu. A lazily created map keeps the first value stored for
 * each key. Messages appear as a toast or through the browser activity's download panel. A Base64
 * helper returns its input unchanged when decoding fails. The two string arrays are filled once,
 * in order, when the class is initialized, and each entry passes through decodeValue and then
 * TextDecoder.decodeBase64Alt.
 */
package app.webmenu;

import app.browser.BrowserActivity;
import app.browser.TextDecoder;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import app.browser2.BrowserClickListener;
import app.task.DispatchTask;
import app.task.PopupClickListener;

import java.util.HashMap;

public abstract class WebUtils {
	public static final String[] tokens = new String[] {
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")) };

	/**
	 * Raw map shared by all callers; created by putSetting on first use.
	 */
	public static HashMap settings;

	public static final String[] messages = new String[] {
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")),
			TextDecoder.decodeBase64Alt(
					decodeValue("")) };

	public static int counter = 0;

	/*
	 * Stores a setting once; a value of the form "x=y" is reduced to y
	 * without quotes and closing brackets.
	 */
	public static void putSetting(String key, String value) {
		if(settings == null) {
			settings = new HashMap();
		}

		// The first value stored for a key wins, and later calls for that key are ignored.
		if(settings.containsKey(key)) {
			return;
		}

		// A null value is stored as null without parsing.
		if(value == null) {
			settings.put(key, value);
			return;
		}

		if(value.contains("=")) {
			// "a=\"b\"]" splits into "a" and "\"b\"]", and the quotes and bracket are then
			// stripped, leaving b. For "a=b=c" only b is kept. For "a=" the trailing empty part is
			// dropped, so nothing is stored.
			String[] parts = value.split("=");
			if(parts == null || parts.length < 2) {
				return;
			}
			value = parts[1];

			value = value.replace("\"", "");
			value = value.replace("]", "");
		}

		settings.put(key, value);
	}


	public static void showToast(final Context context, final String text) {
		// Contexts that are not activities get the toast directly. Activities post a DispatchTask
		// to their UI thread instead.
		if (!(context instanceof Activity)) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		} else {
			((Activity) context).runOnUiThread(new DispatchTask(context, text, 13));
		}
	}

	public static void showBar(Context context, String text) {
		// The context must be a BrowserActivity, or this cast throws ClassCastException.
		BrowserActivity browserActivity = (BrowserActivity)context;

		browserActivity.downloadPanel.setVisibility(View.VISIBLE);
		browserActivity.downloadButton.setOnClickListener(
				new PopupClickListener(browserActivity, text, 2));

		// Fires the listener just set, so the text is handled at once, before the close and stop
		// buttons get their listeners.
		browserActivity.downloadButton.performClick();

		browserActivity.closeButton.setOnClickListener(
				new BrowserClickListener(browserActivity, 1));
		browserActivity.stopButton.setOnClickListener(
				new BrowserClickListener(browserActivity, 2));

	}

	public static String decodeValue(String encoded) {
		String decoded = "";
		try {
			byte[] data = Base64.decode(encoded, Base64.DEFAULT);

			decoded = new String(data);

			decoded = decoded.split("")[1];

		} catch (Exception e) {
			// Any failure, such as invalid Base64 or a short split, returns the input unchanged.
			return encoded;
		}

		decoded = decoded.replace("\\'", "'");
		decoded = decoded.replace("", "\n");
		decoded = decoded.replace("", "");

		return decoded;
	}

	public static void noop(String first, String second) {
	}

	public static String emptyTag() {
		return "";
	}

}
