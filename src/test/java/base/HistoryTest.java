/*
 * Robolectric tests of the lookup history. They cover the database calls that record, count, copy
 * and delete lookups, and the history list with its all and popular modes. They also cover the
 * single-record screen, which shows a lookup's entries and lets a line be copied, spoken or saved
 * to the dictionary. record writes rows the way a lookup does, rows counts table rows straight
 * from the database file, and await waits for work done off the main thread.
 */
package base;

import static base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.model.FloatingActionButton;
import app.model.HistoryItem;
import app.model.SearchRequest;
import app.storage.DictionaryDatabase;

import com.suvorov.multitran.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	private DictionaryDatabase db;

	@Before
	public void setUp() throws Exception {
		db = freshDatabase();
	}

	/** Records a lookup as the lookup screen does: the history row, then its entries. */
	private long record(String name, String... terms) {
		// addHistory returns -1 when the name is already recorded, ignoring case. Then only the
		// count goes up and no second copy of the entries is written.
		long id = db.addHistory(name);
		if (id != -1) {
			// Each lookup gets one article. Its heading is the name in brackets, its description
			// is noun, and it has one section. That section holds one meaning per term, with the
			// term in parentheses as example and link- plus the term as note.
			long word = db.insertWordCopy(id, name, " [" + name + "]", "noun");
			long category = db.insertCategoryCopy("общ.", word);
			for (String term : terms)
				db.insertTranslationCopy(category, "", term, "(" + term + ")", "link-" + term);
		}
		return id;
	}

	private static long rows(String table) {
		// Opens the app's database file read-only, apart from DictionaryDatabase, so rows can be
		// counted in any table, including copy tables that have no getter.
		SQLiteDatabase file = SQLiteDatabase.openDatabase(app().getDatabasePath("woordenboek.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		long count = DatabaseUtils.queryNumEntries(file, table);
		file.close();
		return count;
	}

	@Test
	public void recordingALookupAgainCountsItAndKeepsItsEntries() {
		long first = record("House", "дом", "здание");
		assertNotEquals(-1, first);
		// The second lookup differs only in case, so it counts as the same record.
		assertEquals(-1, record("house", "дом", "здание"));

		HistoryItem item = db.findHistory("house");
		assertEquals(2, item.getCount());
		assertEquals(1, db.getHistory(0).size());
		assertEquals("здание", db.loadEntriesCopy(item.getId()).get(0).getSections().get(0).getMeanings().get(1).getTerm());
		// Only two meanings exist, so the repeat lookup did not copy the entries a second time.
		assertEquals(2, rows("vertaling1"));

		record("cat", "кот");
		db.deleteHistory("" + item.getId());
		// Deleting the house record leaves only cat's one meaning. This shows the cascade runs
		// from history through woord1 and category1 to vertaling1.
		assertEquals(1, rows("vertaling1"));
		db.clearHistory();
		assertTrue(db.getHistory(0).isEmpty());
		// clearHistory empties the three copy tables as well as the history.
		assertEquals(0, rows("woord1") + rows("category1") + rows("vertaling1"));
	}

	@Test
	public void aLookupWithAnApostropheIsListedAsTypedAndCountsUp() {
		// The apostrophe must be stored, found and shown exactly as typed.
		record("o'clock", "час");
		assertEquals(-1, record("o'clock", "час"));
		HistoryItem item = db.findHistory("o'clock");
		assertEquals(2, item.getCount());
		assertEquals("час", db.loadEntriesCopy(item.getId()).get(0).getSections().get(0).getMeanings().get(0).getTerm());
		assertEquals(List.of("o'clock"), names(history()));
	}

	private static List<String> names(HistoryActivity activity) {
		ListView list = activity.findViewById(R.id.listViewHistory);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvThemeWoord)).getText().toString());
		return names;
	}

	private static HistoryActivity history() {
		HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
		idle();
		return activity;
	}

	@Test
	public void historyListsAllOrPopularAndKeepsTheChoice() {
		record("cat", "кот");
		record("house", "дом");
		record("cat", "кот");
		record("dog", "собака");
		HistoryActivity activity = history();
		// The all mode orders by first record, newest first. Cat's repeat only raised its count,
		// so cat stays between dog and house.
		assertEquals(List.of("dog", "cat", "house"), names(activity));

		// Index 1 is the popular mode, ordered by count, so cat with a count of 2 comes first.
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		assertEquals("cat", names(activity).get(0));
		assertEquals("2", ((TextView) ((ListView) activity.findViewById(R.id.listViewHistory)).getChildAt(0)
				.findViewById(R.id.tvThemeCount)).getText().toString());
		// A newly opened history screen starts in the mode chosen last. That mode is stored as the
		// text 1 under typeHistory in the UserInfo preferences.
		assertEquals(1, history().getSupportActionBar().getSelectedNavigationIndex());
		assertEquals("1", activity.getSharedPreferences("UserInfo", 0).getString("typeHistory", null));
	}

	@Test
	public void aRecordOpensCopiesDeletesAndTheMenuClearsAll() {
		record("cat", "кот");
		record("house", "дом");
		HistoryActivity activity = history();
		ListView list = activity.findViewById(R.id.listViewHistory);

		// Position 1 is cat, since house was recorded later and sits at 0. The intent carries the
		// name and the record id, the id as text.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(EenHistoryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("cat", intent.getStringExtra("NAME"));
		assertEquals("" + db.findHistory("cat").getId(), intent.getStringExtra("ID"));

		// The long-press menu offers copy at index 0 and delete at index 1.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		pick(0);
		assertEquals("house", clipboard());
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		pick(1);
		assertEquals(List.of("cat"), names(activity));

		// The negative button keeps the history. Only the positive one clears it and empties the
		// list.
		shadowOf(activity).clickMenuItem(R.id.action_delete);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(1, db.getHistory(0).size());
		shadowOf(activity).clickMenuItem(R.id.action_delete);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(db.getHistory(0).isEmpty());
		assertTrue(names(activity).isEmpty());
	}

	/**
	 * Opens the single-record screen for a history id and waits for its layout to fill, since the
	 * entries load off the main thread.
	 */
	private EenHistoryActivity open(long id) throws InterruptedException {
		Intent intent = new Intent(app(), EenHistoryActivity.class).putExtra("ID", "" + id).putExtra("NAME", "cat");
		final EenHistoryActivity activity = Robolectric.buildActivity(EenHistoryActivity.class, intent).setup().get();
		await(() -> activity.historyLayout.getChildCount() > 0);
		return activity;
	}

	private static TextView line(EenHistoryActivity activity, int index) {
		return (TextView) ((LinearLayout) activity.findViewById(R.id.linearLayoutEenHistory)).getChildAt(index);
	}

	/**
	 * Counts the meanings in every article of the first saved dictionary word, or returns 0 when
	 * the dictionary is empty.
	 */
	private int savedMeanings() {
		if (db.getWords(0).isEmpty())
			return 0;
		int count = 0;
		for (app.model.Article article : db.loadEntries(db.getWords(0).get(0).getId()))
			for (app.model.Section section : article.getSections())
				count += section.getMeanings().size();
		return count;
	}

	/**
	 * Checks that the saved word is cat with six meanings, then deletes it so the next save starts
	 * from an empty dictionary, and returns its description.
	 */
	private String savedDescription() throws InterruptedException {
		// the entries are saved on another thread
		await(() -> savedMeanings() == 6);
		SearchRequest word = db.getWords(0).get(0);
		assertEquals("cat", word.getName());
		assertEquals(6, savedMeanings());
		db.deleteDictionary("" + word.getId());
		return word.getDescription();
	}

	@Test
	public void aRecordShowsItsEntriesAndALineIsCopiedSpokenOrSaved() throws Exception {
		EenHistoryActivity activity = open(record("cat", "кот", "кошка", "котик", "котёнок", "кис", "мурка"));
		// Eight lines: the article heading, the section title and the six meanings, so index 3 is
		// the second meaning.
		assertEquals(8, activity.historyLayout.getChildCount());
		assertEquals("cat [cat] noun", line(activity, 0).getText().toString());
		assertEquals("кошка (кошка)", line(activity, 3).getText().toString());
		assertEquals("cat", activity.getSupportActionBar().getTitle());

		line(activity, 3).performClick();
		pick(0);
		assertEquals("кошка", clipboard());
		line(activity, 3).performClick();
		pick(1);
		// The engine is started by hand through the shadow. The player then speaks the text it
		// stored while the engine was not ready.
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("кошка", shadowOf(tts).getLastSpokenText());

		line(activity, 3).performClick();
		// Menu item 2 saves to the dictionary. A second save of the same word is refused as
		// already there.
		pick(2);
		assertEquals("Добавлено в словарь", ShadowToast.getTextOfLatestToast());
		line(activity, 3).performClick();
		pick(2);
		assertEquals("Уже есть в словаре", ShadowToast.getTextOfLatestToast());
		// Saving from one meaning stores only that term as the description, yet all six meanings
		// are still saved.
		assertEquals("кошка", savedDescription());

		// Saving from the heading builds the description from the first four terms, joined with
		// commas.
		line(activity, 0).performClick();
		pick(2);
		assertEquals("кот, кошка, котик, котёнок", savedDescription());
	}

	@Test
	public void aRecordThatCantBeLoadedShowsNoEntries() throws Exception {
		// With an id that is not a number, loading fails: the progress view still hides and no
		// line is shown.
		Intent intent = new Intent(app(), EenHistoryActivity.class).putExtra("ID", "x").putExtra("NAME", "cat");
		EenHistoryActivity activity = Robolectric.buildActivity(EenHistoryActivity.class, intent).setup().get();
		View progress = activity.findViewById(R.id.linlaHeaderProgressEenHist);
		await(() -> progress.getVisibility() == View.GONE);
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(0, activity.historyLayout.getChildCount());
	}

	@Test
	public void aWordWithCapitalsIsSavedOnce() throws Exception {
		EenHistoryActivity activity = open(record("Москва", "Moscow"));
		line(activity, 2).performClick();
		pick(2);
		assertEquals("Добавлено в словарь", ShadowToast.getTextOfLatestToast());
		line(activity, 2).performClick();
		pick(2);
		assertEquals("Уже есть в словаре", ShadowToast.getTextOfLatestToast());
		await(() -> savedMeanings() == 1);
		assertEquals(1, db.getWords(0).size());
		// The name is stored in lower case, which is how the second save matched the capitalised
		// word.
		assertEquals("москва", db.getWords(0).get(0).getName());
	}

	@Test
	public void theSaveButtonSavesTheTickedTerms() throws Exception {
		EenHistoryActivity activity = open(record("cat", "кот", "кошка", "котик", "котёнок", "кис", "мурка"));
		FrameLayout content = activity.findViewById(android.R.id.content);
		// The save button is the last child added to the content frame, and the builder placed it
		// at the bottom right.
		View fab = content.getChildAt(content.getChildCount() - 1);
		assertTrue(fab instanceof FloatingActionButton);
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) fab.getLayoutParams()).gravity);

		fab.performClick();
		ListView items = dialog().getListView();
		assertEquals(6, items.getCount());
		// Terms 4 and 1 are ticked in that order, and the description keeps the ticking order:
		// кис, then кошка.
		shadowOf(items).performItemClick(4);
		shadowOf(items).performItemClick(1);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("кис, кошка", savedDescription());

		// With nothing ticked, the save falls back to the first four terms, the same as saving
		// from the heading.
		fab.performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("кот, кошка, котик, котёнок", savedDescription());
	}

	@Test
	public void theMenuDeletesTheRecordAndReturnsToTheList() throws Exception {
		long id = record("cat", "кот");
		EenHistoryActivity activity = open(id);
		Toolbar bar = activity.findViewById(R.id.action_bar);
		// The record screen's bar shows the dictionary icon and the history list shows the logo,
		// the two cases of MenuHelper.applyMenuIcon.
		assertEquals(R.drawable.dict, shadowOf(bar.getLogo()).getCreatedFromResId());

		shadowOf(activity).clickMenuItem(R.id.action_delete);
		assertTrue(db.getHistory(0).isEmpty());
		// Deleting from the menu removes the record and its copied entries, then starts the
		// history list.
		assertEquals(0, rows("vertaling1"));
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(HistoryActivity.class.getName(), back.getComponent().getClassName());
		Toolbar historyBar = history().findViewById(R.id.action_bar);
		assertEquals(R.drawable.multitran_logo, shadowOf(historyBar.getLogo()).getCreatedFromResId());
	}
}
