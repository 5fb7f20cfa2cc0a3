/*
 * Checks the dictionary list screen. Each row reads word=description, and the two trainer buttons
 * carry counts. The action bar's list filters the rows and keeps the choice in the "UserInfo"
 * preferences. The search box and the clean button filter the rows. Long-press dialogs delete,
 * copy, rename and edit, and a swipe deletes. The counts are read again when the screen resumes
 * after a trainer. Each test starts from freshDatabase, so no rows or singletons carry over from
 * another test.
 */
package base;

import static base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.storage.DictionaryDatabase;

import com.suvorov.multitran.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WoordenboekActivityTest {
	private DictionaryDatabase db;

	@Before
	public void setUp() throws Exception {
		db = freshDatabase();
	}

	private static WoordenboekActivity start() {
		WoordenboekActivity activity = Robolectric.setupActivity(WoordenboekActivity.class);
		// Lets the list load that setup posts finish before rows are read.
		idle();
		return activity;
	}

	private static List<String> rows(WoordenboekActivity activity) {
		// Reads only laid-out rows; the helpers use the position as a child index, which holds
		// while every row fits on screen.
		ListView list = activity.findViewById(R.id.listView1);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.label)).getText() + "="
					+ ((TextView) row.findViewById(R.id.tvWbDisc)).getText());
		}
		return rows;
	}

	private static String button(WoordenboekActivity activity, int id) {
		return ((Button) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launchShowsWordsCountsAndResetsLanguagesOnce() {
		// house is stored with mode "1" and step 0, cat with step -1: learning counts house,
		// checking counts cat.
		db.insertDictionary("house", "1", 1, 0, "дом", 0);
		db.insertDictionary("cat", "0", 1, 0, "кот", -1);
		WoordenboekActivity activity = start();

		// Rows come sorted by name, not in insertion order.
		assertEquals(List.of("cat=кот", "house=дом"), rows(activity));
		assertEquals("Учить (1)", button(activity, R.id.btnLeren));
		assertEquals("Проверить (1)", button(activity, R.id.btnChecken));
		assertEquals("2\n слов(а)", activity.menu.findItem(R.id.btnpfrase)
				.getTitleCondensed().toString());
		// the Latin word's language is reset to 0, once: the flag is stored
		assertEquals(0, db.getWords(0).get(1).getMode());
		assertFalse(activity.getSharedPreferences("UserInfo", 0).getBoolean("geupdate", true));
	}

	@Test
	public void actionBarListFiltersAndTheChoiceIsKept() {
		db.insertDictionary("house", "0", 1, 0, "дом", 0);
		db.markLearned((int) db.insertDictionary("cat", "0", 1, 0, "кот", 0));
		WoordenboekActivity activity = start();

		// Item 2 shows only learned words and item 1 only the others; the index is kept as the
		// string "1" under "type", so a new screen starts on it.
		activity.getSupportActionBar().setSelectedNavigationItem(2);
		idle();
		assertEquals(List.of("cat=кот"), rows(activity));
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		assertEquals(List.of("house=дом"), rows(activity));
		assertEquals("1", activity.getSharedPreferences("UserInfo", 0).getString("type", null));

		WoordenboekActivity again = start();
		assertEquals(1, again.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(List.of("house=дом"), rows(again));
	}

	@Test
	public void searchAsYouTypeAndTheCleanButton() {
		db.insertDictionary("house", "0", 1, 0, "дом", 0);
		db.insertDictionary("cat", "0", 1, 0, "кот", 0);
		db.insertDictionary("mouse", "0", 1, 0, "мышь", 0);
		WoordenboekActivity activity = start();
		EditText search = activity.findViewById(R.id.editText2);

		// Matches the word name ("ous" in house and mouse) and also the description ("кот").
		search.setText("ous");
		idle();
		assertEquals(List.of("house=дом", "mouse=мышь"), rows(activity));
		search.setText("кот");
		idle();
		assertEquals(List.of("cat=кот"), rows(activity));

		// Here the box holds text and is cleared, and all three rows come back.
		activity.findViewById(R.id.btnClean2).performClick();
		idle();
		assertEquals("", search.getText().toString());
		assertEquals(3, rows(activity).size());

		((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("w", "mouse"));
		// With the box empty and "mouse" on the clipboard, the button pastes it and filters by it.
		activity.findViewById(R.id.btnClean2).performClick();
		idle();
		assertEquals("mouse", search.getText().toString());
		assertEquals(List.of("mouse=мышь"), rows(activity));
	}

	private static void longPress(WoordenboekActivity activity, int position) {
		ListView list = activity.findViewById(R.id.listView1);
		// Calls the listener directly instead of faking a long touch.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
		idle();
	}

	@Test
	public void longPressDeletesWithEntriesAndCopies() {
		long cat = saveWord(db, "cat", "кот", 0, "кот", "кошка");
		saveWord(db, "house", "дом", 0, "дом");
		WoordenboekActivity activity = start();

		longPress(activity, 1);
		// Item 1 copies the word; item 0 below deletes it with its entries, and the counts are
		// redone.
		pick(1);
		assertEquals("house", clipboard());

		longPress(activity, 0);
		pick(0);
		assertEquals(List.of("house=дом"), rows(activity));
		assertEquals(1, db.getWords(0).size());
		assertTrue(db.loadEntries(cat).isEmpty());
		assertEquals("Учить (1)", button(activity, R.id.btnLeren));
	}

	@Test
	public void longPressRenamesAndEditsTheDescription() {
		saveWord(db, "cat", "кот", 0, "кот", "кошка");
		WoordenboekActivity activity = start();

		longPress(activity, 0);
		// Item 2 renames the word through the dialog's EditText with id 1; item 3 edits the
		// description in the same way.
		pick(2);
		((EditText) dialog().findViewById(1)).setText("kitten");
		dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(List.of("kitten=кот"), rows(activity));

		longPress(activity, 0);
		pick(3);
		((EditText) dialog().findViewById(1)).setText("котёнок");
		dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(List.of("kitten=котёнок"), rows(activity));

		longPress(activity, 0);
		pick(3);
		// The neutral button of the description dialog opens a list of the article's terms;
		// picking 1 makes "кошка" the description.
		dialog().getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		pick(1);
		assertEquals(List.of("kitten=кошка"), rows(activity));
	}

	@Test
	public void swipeDeletesTheRow() {
		long cat = saveWord(db, "cat", "кот", 0, "кот");
		saveWord(db, "house", "дом", 0, "дом");
		WoordenboekActivity activity = start();
		ListView list = activity.findViewById(R.id.listView1);
		View row = list.getChildAt(0);
		// The swipe runs at the row's vertical centre, from x 5 to the list's width less 5.
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, list.getWidth() - 5, y, 0));
		idle();

		assertEquals(List.of("house=дом"), rows(activity));
		assertTrue(db.loadEntries(cat).isEmpty());
	}

	@Test
	public void backFromATrainerReadsTheListAndCountsAgain() {
		// The step is changed in the database while the trainer is up; pause and resume must
		// recount, giving 0 to learn and 1 to check.
		long cat = db.insertDictionary("cat", "0", 1, 0, "кот", 0);
		ActivityController<WoordenboekActivity> controller = Robolectric.buildActivity(WoordenboekActivity.class).setup();
		WoordenboekActivity activity = controller.get();
		idle();
		activity.findViewById(R.id.btnLeren).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(LerenActivity.class.getName(), started.getComponent().getClassName());

		db.setStep((int) cat, -1);
		controller.pause().resume();
		idle();
		assertEquals("Учить (0)", button(activity, R.id.btnLeren));
		assertEquals("Проверить (1)", button(activity, R.id.btnChecken));
	}
}
