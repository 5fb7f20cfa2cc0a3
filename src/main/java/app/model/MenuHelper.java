package app.model;

import android.support.v7.app.ActionBar;

import com.suvorov.multitran.R;

public class MenuHelper {

	/** Speech languages: the source for text with Latin letters, the target otherwise. */
	public static String sourceLanguage = "en";
	public static String targetLanguage = "ru";

	/** Sets the action bar icon of a screen: 1 for a dictionary entry, 2 for the history. */
	public static void applyMenuIcon(ActionBar actionBar, int screen) {
		actionBar.setIcon(screen == 2 ? R.drawable.multitran_logo : R.drawable.dict);
	}
}
