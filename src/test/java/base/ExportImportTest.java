/*
 * Robolectric tests of exporting the personal dictionary to a dated file on external storage and
 * importing it back through the file chooser dialog. Words are stored with TestSupport.saveWord
 * and the menu items are clicked. Because the work runs off the main thread, await polls until a
 * dialog or toast shows the outcome. describe turns the stored words into text, so a dictionary
 * before export and after re-import can be compared.
 */
package base;

import static base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import app.model.Article;
import app.model.Meaning;
import app.model.SearchRequest;
import app.storage.DictionaryDatabase;

import com.suvorov.multitran.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {
	private DictionaryDatabase db;
	private File exported;

	@Before
	public void setUp() throws Exception {
		db = freshDatabase();
		// The expected export name is today's date as year-month-day with an md extension, inside
		// the export folder under the storage root.
		exported = new File(Environment.getExternalStorageDirectory(),
				"Multitran/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".md");
	}

	/**
	 * Returns the activity, still open, so a test can go on to import from the same screen.
	 */
	private WoordenboekActivity export() throws Exception {
		WoordenboekActivity activity = Robolectric.setupActivity(WoordenboekActivity.class);
		idle();
		shadowOf(activity).clickMenuItem(R.id.action_write);
		// the progress dialog shows first; the closing one names the file
		await(() -> dialog() != null && String.valueOf(shadowOf(dialog()).getMessage()).startsWith("Файл"));
		return activity;
	}

	/** Picks the entry of that name in the file chooser that shows now. */
	private static void choose(String entry) {
		// getItems gives the chooser's entries in display order, so an entry's index is the
		// position to pick.
		List<CharSequence> items = Arrays.asList(shadowOf(dialog()).getItems());
		assertTrue(entry + " in " + items, items.contains(entry));
		pick(items.indexOf(entry));
	}

	@Test
	public void exportWritesADatedFileAndNamesIt() throws Exception {
		saveWord(db, "cat", "кот", 0, "кот");
		export();

		assertTrue(exported.isFile());
		assertEquals("Файл был сохранен в " + exported, shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void importPicksAFileInTheChooserAndAddsTheMissingWords() throws Exception {
		saveWord(db, "cat", "кот", 0, "кот");
		WoordenboekActivity activity = export();
		// A text file beside the export and another at the storage root test what the chooser
		// lists. The root file must not appear, and inside the folder only the parent entry and
		// the export are listed.
		new File(exported.getParentFile(), "notes.txt").createNewFile();
		new File(Environment.getExternalStorageDirectory(), "root.txt").createNewFile();
		// The exported word is deleted and another word is added. The import must then add the
		// exported word back beside house, giving two rows.
		db.deleteDictionary("" + db.getWords(0).get(0).getId());
		saveWord(db, "house", "дом", 0, "дом");

		shadowOf(activity).clickMenuItem(R.id.action_read);
		idle();
		assertFalse(Arrays.asList(shadowOf(dialog()).getItems()).contains("root.txt"));
		choose("Multitran");
		assertEquals(Arrays.asList("..", exported.getName()), Arrays.asList(shadowOf(dialog()).getItems()));
		choose("..");
		choose("Multitran");
		choose(exported.getName());
		await(() -> "Импорт словаря был успешно завершен!".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(2, ((android.widget.ListView) activity.findViewById(R.id.listView1)).getChildCount());
		// a word that is there already is skipped
		ShadowToast.reset();
		shadowOf(activity).clickMenuItem(R.id.action_read);
		idle();
		choose("Multitran");
		choose(exported.getName());
		// Any toast ends the wait. Whatever it says, the dictionary must still hold just two
		// words.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(2, db.getWords(0).size());
	}

	/**
	 * Joins the fields an export should keep, one word per line: name, description, learned flag
	 * and step. For each article it adds keyword, heading and description, followed by the term,
	 * example and note of each meaning in the first section.
	 */
	private static String describe(ArrayList<SearchRequest> words) {
		StringBuilder text = new StringBuilder();
		for (SearchRequest word : words) {
			text.append(word.getName()).append('|').append(word.getDescription()).append('|')
					.append(word.isLearned()).append('|').append(word.getStep());
			for (Article article : word.getResults()) {
				text.append('|').append(article.getKeyword()).append(article.getHeading()).append(article.getDescription());
				for (Meaning meaning : article.getSections().get(0).getMeanings())
					text.append('|').append(meaning.getTerm()).append(meaning.getExample()).append(meaning.getNote());
			}
			text.append('\n');
		}
		return text.toString();
	}

	@Test
	public void anExportImportedIntoAnEmptyDictionaryGivesTheSameWords() throws Exception {
		// The three words cover a positive step, a learned word at step 0 and the waiting step -3,
		// so the flag and both kinds of step must survive the round trip.
		saveWord(db, "cat", "кот", 2, "кот", "кошка");
		db.markLearned((int) saveWord(db, "house", "дом", 0, "дом"));
		saveWord(db, "dog", "собака", -3, "собака");
		String before = describe(db.getAllWords());
		WoordenboekActivity activity = export();
		// Deleting through getWords(0) and then checking getAllWords makes sure the import starts
		// from nothing.
		for (SearchRequest word : db.getWords(0))
			db.deleteDictionary("" + word.getId());
		assertTrue(db.getAllWords().isEmpty());

		shadowOf(activity).clickMenuItem(R.id.action_read);
		idle();
		choose("Multitran");
		choose(exported.getName());
		await(() -> "Импорт словаря был успешно завершен!".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(before, describe(db.getAllWords()));
		// Keeps the comparison from passing trivially if describe returned empty text both times.
		assertFalse(before.isEmpty());
	}

	@Test
	public void aListThatCantBeWrittenOrReadIsReportedSo() throws Exception {
		// a file where the export folder goes keeps the list from being written
		File folder = exported.getParentFile();
		// Creates the storage root and then a plain file with the folder's name, so the export
		// cannot create its folder.
		folder.getParentFile().mkdirs();
		folder.createNewFile();
		WoordenboekActivity activity = Robolectric.setupActivity(WoordenboekActivity.class);
		idle();
		shadowOf(activity).clickMenuItem(R.id.action_write);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Не удалось сохранить словарь", ShadowToast.getTextOfLatestToast());

		// The folder is restored and given a file with the export's name but not its format, so
		// this time the read fails.
		folder.delete();
		folder.mkdirs();
		Files.write(exported.toPath(), "# notes".getBytes(StandardCharsets.UTF_8));
		shadowOf(activity).clickMenuItem(R.id.action_read);
		idle();
		choose("Multitran");
		choose(exported.getName());
		// Waits until the write-failure toast has been replaced, then checks that the new toast is
		// the read-failure one.
		await(() -> !"Не удалось сохранить словарь".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Не удалось прочитать словарь из файла", ShadowToast.getTextOfLatestToast());
	}
}
