package app.model;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtils {

	/** The upgrade is this app's package with "pro" appended. */
	private static final String PRO_SUFFIX = "pro";

	/** Doubles the single quotes of the text, for the SQL literals built around it. */
	public static String normalizeQuery(String query) {
		return query.replace("'", "''");
	}

	public static boolean isFreeVersion(Context context) {
		return !context.getPackageName().endsWith(PRO_SUFFIX);
	}

	public static void copyToClipboard(String text, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
	}

	/** Opens the store page of the upgrade. */
	public static void openProInMarket(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + activity.getPackageName() + PRO_SUFFIX));
		activity.startActivity(intent);
	}
}
