package base;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import app.model.SpeechPlayer;
import app.storage.DictionaryDatabase;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the screen tests share: a fresh database, stored words, waiting and dialogs. */
class TestSupport {

	/** Drops the singletons that a previous test's database and speech engine left. */
	static DictionaryDatabase freshDatabase() throws Exception {
		for (Class<?> type : new Class<?>[] { DictionaryDatabase.class, SpeechPlayer.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		WoordenboekActivity.needsRefresh = true;
		return DictionaryDatabase.getInstance(app());
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Saves a word with one article whose keyword is the word and one section of the terms. */
	static long saveWord(DictionaryDatabase db, String name, String disc, int step, String... terms) {
		long id = db.insertDictionary(name, "0", 1, 0, disc, step);
		long wordId = db.insertWord(id, name, " [" + name + "]", "noun");
		long categoryId = db.insertCategory("общ.", wordId);
		for (String term : terms)
			db.insertTranslation(categoryId, "", term, "(" + term + ")", "link-" + term);
		return id;
	}

	/** Runs the main looper until the condition holds, for work done on other threads. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks an item of the newest dialog's list. */
	static void pick(int item) {
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}

	static String clipboard() {
		return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
				.getItemAt(0).getText().toString();
	}
}
