package app.model;

import com.suvorov.multitran.R;

public class MenuHelper {

	/** Speech languages: the source for text with Latin letters, the target otherwise. */
	public static String sourceLanguage = "en";
	public static String targetLanguage = "ru";

	/** Sets the action bar icon of a screen: 1 for a dictionary entry, 2 for the history. */
	public static void applyMenuIcon(android.support.v7.a.a_2 actionBar, int screen) {
		actionBar.a(screen == 2 ? R.drawable.multitran_logo : R.drawable.dict);
	}
}
