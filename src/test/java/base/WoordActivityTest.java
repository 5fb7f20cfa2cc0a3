/*
 * Checks the word screen, which shows an article stored by saveWord. The article appears as a
 * header line, a section line and one line per term, added to wordsLayout off the main thread, so
 * open waits until the layout has children. The tests cover text sizes and colours, the tap dialog
 * that copies or speaks a line, the menu's delete, and the speech engine's shutdown when the
 * screen is destroyed.
 */
package base;

import static base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.storage.DictionaryDatabase;

import com.suvorov.multitran.R;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WoordActivityTest {
	private DictionaryDatabase db;

	@Before
	public void setUp() throws Exception {
		db = freshDatabase();
	}

	private WoordActivity open(long id) throws InterruptedException {
		Intent intent = new Intent(app(), WoordActivity.class).putExtra("ID", "" + id).putExtra("NAME", "cat");
		final WoordActivity activity = Robolectric.buildActivity(WoordActivity.class, intent).setup().get();
		// The entry is loaded off the main thread; this waits until the first line has been added.
		await(() -> activity.wordsLayout.getChildCount() > 0);
		return activity;
	}

	private static TextView line(WoordActivity activity, int index) {
		return (TextView) ((LinearLayout) activity.findViewById(R.id.linearLayoutWoord)).getChildAt(index);
	}

	@Test
	public void showsTheStoredEntryInTheSetSizesAndColours() throws Exception {
		// With the preference at 20, the header comes out at 20, while the section line stays 14
		// and the terms 18.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("fontSizeWoord", "20").commit();
		WoordActivity activity = open(saveWord(db, "cat", "кот", 0, "кот", "кошка"));

		// Header, the "общ." section and the two terms.
		assertEquals(4, activity.wordsLayout.getChildCount());
		assertEquals("cat [cat] noun", line(activity, 0).getText().toString());
		assertEquals(20f, line(activity, 0).getTextSize(), 0.01);
		TextView section = line(activity, 1);
		assertEquals("общ.", section.getText().toString());
		assertEquals(14f, section.getTextSize(), 0.01);
		assertEquals(Color.parseColor("#004e7c"), section.getCurrentTextColor());
		assertEquals(Typeface.ITALIC, ((Spanned) section.getText()).getSpans(0, 4, StyleSpan.class)[0].getStyle());
		// Each term line is shown as the term followed by its bracketed comment, and its tag holds
		// the term's link.
		assertEquals("кошка (кошка)", line(activity, 3).getText().toString());
		assertEquals(18f, line(activity, 3).getTextSize(), 0.01);
		assertEquals("link-кошка", line(activity, 3).getTag());
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.linlaHeaderProgress).getVisibility());
	}

	@Test
	public void aTapCopiesOrSpeaksTheLine() throws Exception {
		WoordActivity activity = open(saveWord(db, "cat", "кот", 0, "кошка"));

		line(activity, 2).performClick();
		// Item 0 copies the term alone, without the bracketed comment.
		pick(0);
		assertEquals("кошка", clipboard());

		line(activity, 2).performClick();
		pick(1);
		idle();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// the engine reports that it has started: the text asked for meanwhile is spoken
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("кошка", shadowOf(tts).getLastSpokenText());
		// Term lines are spoken in Russian; the header line switches the engine to English.
		assertEquals(new Locale("ru"), shadowOf(tts).getCurrentLanguage());

		line(activity, 0).performClick();
		pick(1);
		assertEquals(new Locale("en"), shadowOf(tts).getCurrentLanguage());
	}

	@Test
	public void theMenuDeletesTheWordAndReturns() throws Exception {
		long id = saveWord(db, "cat", "кот", 0, "кошка");
		WoordActivity activity = open(id);

		// Delete removes both the word and its entries, shows a toast and starts the dictionary
		// screen.
		shadowOf(activity).clickMenuItem(R.id.action_delete);
		assertTrue(db.getWords(0).isEmpty());
		assertTrue(db.loadEntries(id).isEmpty());
		assertEquals("'cat' удалено из словаря", ShadowToast.getTextOfLatestToast());
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(WoordenboekActivity.class.getName(), back.getComponent().getClassName());
	}

	@Test
	public void leavingTheScreenShutsItsSpeechEngineDown() throws Exception {
		Intent intent = new Intent(app(), WoordActivity.class).putExtra("ID", "" + saveWord(db, "cat", "кот", 0, "кот"))
				.putExtra("NAME", "cat");
		// The screen is destroyed at once, without waiting for the entry to load.
		WoordActivity activity = Robolectric.buildActivity(WoordActivity.class, intent).setup().destroy().get();
		assertTrue(shadowOf(activity.tts).isShutdown());
	}
}
