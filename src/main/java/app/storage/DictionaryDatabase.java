/*
 * Wraps one writable SQLite database holding dictionary rows in woordenboek, each with a geleerd
 * flag and a stap counter, plus a word → category → vertaling tree for each row. It also holds a
 * parallel woord1/category1/vertaling1 tree whose wbId points at history ids, and a search history
 * table. Read methods walk cursors into SearchRequest, Article/Section/Meaning and HistoryItem
 * objects. Inserts must run parent first, because the id returned by insertWord feeds
 * insertCategory and that id feeds insertTranslation. Mode integers are shared by several methods:
 * 0 means all rows, 1 means geleerd=0 and 2 means geleerd=1.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.AppUtils;
import app.model.Article;
import app.model.HistoryItem;
import app.model.Meaning;
import app.model.SearchRequest;
import app.model.Section;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class DictionaryDatabase {

	/**
	 * Opened once in the constructor and shared by all query and update methods; nothing here
	 * closes it.
	 */
	private SQLiteDatabase db;
	private DatabaseHelper helper;
	private static DictionaryDatabase instance;

	// Calling this to get a single instance of the database object.
	public static DictionaryDatabase getInstance(Context c) {
		// Creates the object on the first call and returns the same one afterwards; once it
		// exists, the Context passed in later calls is ignored.
		if (instance == null)
			instance = new DictionaryDatabase(c);
		return instance;
	}

	public DictionaryDatabase(Context c) {
		helper = new DatabaseHelper(c);
		db = helper.getWritableDatabase();
	}

	// Returns -1 when an entry with the same name and description already exists.
	public long insertDictionary(String name, String languageId, int count,
			int geleerd, String dsc, int step) {
		ContentValues values = new ContentValues();
		boolean exist = false;
		// The duplicate check lowercases with the default locale and runs both values through
		// AppUtils.normalizeQuery, while the stored values are only lowercased. The same name with
		// a different description counts as a new entry.
		Cursor cursor = db
				.rawQuery("SELECT id FROM woordenboek WHERE name = '" + AppUtils.normalizeQuery(name.toLowerCase(Locale.getDefault()))
						+ "' and disc = '" + AppUtils.normalizeQuery(dsc.toLowerCase(Locale.getDefault())) + "'", null);
		cursor.moveToFirst();
		// Any returned row marks a duplicate; the loop only tests whether the cursor is empty.
		while (!cursor.isAfterLast()) {
			exist = true;
			cursor.moveToNext();
		}
		cursor.close();

		if (exist) {
			return -1;
		} else {
			values.put("name", name.toLowerCase(Locale.getDefault()));
			values.put("taalId", languageId);
			values.put("count", count);
			values.put("geleerd", geleerd);
			values.put("disc", dsc.toLowerCase(Locale.getDefault()));
			values.put("stap", step);
			// SQLiteDatabase.insert also returns -1 when the insert fails, so callers get the same
			// value for a failure and for a duplicate.
			return db.insert("woordenboek", null, values);
		}
	}

	/**
	 * Returns the new woord id, which callers pass as wId to insertCategory; wbId is the
	 * woordenboek id that loadEntries later queries by.
	 */
	public long insertWord(long wbId, String name, String transcription, String dsc) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("transcription", transcription);
		values.put("omschrijving", dsc);
		values.put("wbId", wbId);

		return db.insert("woord", null, values);
	}

	/**
	 * The returned category id is the ct argument for insertTranslation.
	 */
	public long insertCategory(String name, long wId) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("woordId", wId);
		return db.insert("category", null, values);
	}

	/**
	 * Arguments land in columns voorOmschrijving, name, omschrijving and link, which loadEntries
	 * reads back as translation, term, example and note.
	 */
	public void insertTranslation(long ct, String beforeDsc, String name,
			String dsc, String url) {
		ContentValues values = new ContentValues();
		values.put("voorOmschrijving", beforeDsc);
		values.put("name", name);
		values.put("omschrijving", dsc);
		values.put("link", url);
		values.put("catId", ct);
		db.insert("vertaling", null, values);
	}

	/**
	 * Same as insertWord but against woord1, where wbId holds a history id that updateWordBook can
	 * move.
	 */
	public long insertWordCopy(long wbId, String name, String transcription, String dsc) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("transcription", transcription);
		values.put("omschrijving", dsc);
		values.put("wbId", wbId);

		return db.insert("woord1", null, values);
	}

	/**
	 * Links a category1 row to a woord1 id returned by insertWordCopy.
	 */
	public long insertCategoryCopy(String name, long wId) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("woordId", wId);
		return db.insert("category1", null, values);
	}

	/**
	 * Writes to vertaling1, which loadEntriesCopy reads back.
	 */
	public void insertTranslationCopy(long ct, String beforeDsc, String name,
			String dsc, String url) {
		ContentValues values = new ContentValues();
		values.put("voorOmschrijving", beforeDsc);
		values.put("name", name);
		values.put("omschrijving", dsc);
		values.put("link", url);
		values.put("catId", ct);
		db.insert("vertaling1", null, values);
	}

	public void deleteDictionary(String rowID) {
		// Foreign-key enforcement is switched on only around this delete, so any foreign-key
		// actions the schema declares apply to it and not to other statements.
		db.execSQL("PRAGMA foreign_keys=ON;");
		db.delete("woordenboek", "id = "
				+ rowID, null);
		db.execSQL("PRAGMA foreign_keys=OFF;");
	}

	/**
	 * Also resets stap to 0; with geleerd=1 the row drops out of both the learning and the waiting
	 * queries.
	 */
	public void markLearned(int id) {
		String query = "UPDATE woordenboek set geleerd=1, stap=0 where id="
				+ id;
		db.execSQL(query);
	}

	/**
	 * With stap reset to 0 and a non-empty disc, the row counts as learning again, since 0 > -1.
	 */
	public void markNotLearned(int id) {
		String query = "UPDATE woordenboek set geleerd=0, stap=0 where id="
				+ id;
		db.execSQL(query);
	}

	/**
	 * A negative step moves an unlearned row from the learning set (stap > -1) into the waiting
	 * set (stap < 0).
	 */
	public void setStep(int id, int step) {
		String query = "UPDATE woordenboek set stap=" + step + " where id="
				+ id;
		db.execSQL(query);
	}

	public void setDisc(String id, String disc) {
		// The value goes through AppUtils.normalizeQuery before it is placed between the single
		// quotes of the statement; id is inserted as given.
		disc = AppUtils.normalizeQuery(disc);
		String query = "UPDATE woordenboek set disc='" + disc + "' where id="
				+ id;
		db.execSQL(query);
	}

	public void setName(String id, String name) {
		// Unlike insertDictionary, the name is not lowercased here; reads still lowercase it
		// through LOWER(name).
		name = AppUtils.normalizeQuery(name);
		String query = "UPDATE woordenboek set name='" + name + "' where id="
				+ id;
		db.execSQL(query);
	}

	public ArrayList<SearchRequest> getWords(int mode) {

		ArrayList<SearchRequest> Info = new ArrayList<SearchRequest>();
		Cursor cursor = null;
		// Mode 0 returns every row. Any other mode is decremented and compared with geleerd, so 1
		// gives unlearned rows and 2 gives learned rows, all sorted by lowercased name.
		if (mode != 0) {
			mode--;
			cursor = db.rawQuery(
					"SELECT id, LOWER(name), disc, geleerd, taalId, stap FROM woordenboek where geleerd="
							+ mode + " ORDER BY LOWER(name)", null);
		} else
			cursor = db
					.rawQuery(
							"SELECT id, LOWER(name), disc, geleerd, taalId, stap FROM woordenboek ORDER BY LOWER(name)",
							null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// taalId is read as text and parsed, so a non-numeric value throws
			// NumberFormatException and aborts the whole list; any non-zero geleerd becomes true.
			SearchRequest re = new SearchRequest(cursor.getInt(0),
					cursor.getString(1), cursor.getString(2),
					cursor.getInt(3) != 0, Integer.parseInt(cursor.getString(4)),
					cursor.getInt(5));
			Info.add(re);
			cursor.moveToNext();
		}
		cursor.close();
		return Info;
	}

	public String countWords(int mode) {
		String count = "0";
		Cursor cursor = null;
		// Mode 0 counts all rows, 1 counts unlearned rows, and any other value counts learned
		// rows. The result is the text SQLite returns, or "0" if no row is read.
		if (mode == 0)
			cursor = db.rawQuery("SELECT count(*) FROM woordenboek ", null);
		else if (mode == 1)
			cursor = db.rawQuery("SELECT count(*) FROM woordenboek where geleerd =0 ", null);
		else
			cursor = db.rawQuery("SELECT count(*) FROM woordenboek where geleerd =1", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			count = cursor.getString(0);
			cursor.moveToNext();
		}
		cursor.close();
		return count;
	}

	public String countLearning() {
		String count = "0";
		// Counts unlearned rows with stap ≥ 0 and a non-empty disc, the same filter
		// getLearningWords uses, so the count matches that list's size.
		Cursor cursor = db.rawQuery(
				"SELECT count(*) FROM woordenboek WHERE geleerd=0 and stap>-1 and LENGTH(disc)>0",
				null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			count = cursor.getString(0);
			cursor.moveToNext();
		}
		cursor.close();
		return count;
	}

	public String countWaiting() {
		String count = "0";
		// For integer steps, stap <= -1 is the complement of countLearning's stap > -1 and selects
		// the same rows as getWaitingWords' stap < 0.
		Cursor cursor = db.rawQuery(
				"SELECT count(*) FROM woordenboek WHERE geleerd=0 and stap <= -1 and LENGTH(disc)>0",
				null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			count = cursor.getString(0);
			cursor.moveToNext();
		}
		cursor.close();
		return count;
	}

	public ArrayList<SearchRequest> searchWords(int mode, String query) {

		ArrayList<SearchRequest> Info = new ArrayList<SearchRequest>();
		Cursor cursor = null;
		// The query is normalized and lowercased once, then matched as a substring of lowercased
		// disc or name. An empty query matches every row with a non-null name or disc. Mode works
		// as in getWords.
		query = AppUtils.normalizeQuery(query).toLowerCase(Locale.getDefault());
		if (mode != 0) {
			mode--;
			cursor = db.rawQuery(
							"SELECT id, LOWER(name), disc, geleerd, taalId, stap FROM woordenboek where (LOWER(disc) like '%"
									+ query
									+ "%' OR LOWER(name) like '%"
									+ query
									+ "%') AND geleerd=" + mode + " ORDER BY LOWER(name)", null);
		} else
			cursor = db
					.rawQuery(
							"SELECT id, LOWER(name), disc, geleerd, taalId, stap FROM woordenboek where (LOWER(disc) like '%"
									+ query + "%' OR LOWER(name) like '%"
									+ query + "%')ORDER BY LOWER(name)", null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SearchRequest re = new SearchRequest(cursor.getInt(0),
					cursor.getString(1), cursor.getString(2),
					cursor.getInt(3) != 0, Integer.parseInt(cursor.getString(4)),
					cursor.getInt(5));
			Info.add(re);
			cursor.moveToNext();
		}
		cursor.close();
		return Info;
	}

	/**
	 * Builds the article tree for one woordenboek id with nested queries: one woord query, then
	 * one category query per word and one vertaling query per category. A single word with 3
	 * categories costs 1 + 1 + 3 = 5 queries.
	 */
	public ArrayList<Article> loadEntries(long wbId) {
		Cursor c1, c2, c3;
		ArrayList<Article> w = new ArrayList<Article>();
		String[] selectionArgs = { Long
				.toString(wbId) };
		String[] columns = { "id", "name",
				"transcription", "omschrijving" };
		c1 = db.query("woord", columns, "wbId = ?", selectionArgs, null, null, null);
		c1.moveToFirst();
		while (!c1.isAfterLast()) {
			Article article = new Article();
			article.setKeyword(c1.getString(1));
			article.setHeading(c1.getString(2));
			article.setDescription(c1.getString(3));
			ArrayList<Section> items = new ArrayList<Section>();
			// The woord id becomes a bound argument for the category lookup; each inner cursor is
			// closed before its outer cursor moves on.
			String[] sa1 = { Integer.toString(c1.getInt(0)) };
			String[] col1 = { "id", "name" };
			c2 = db.query("category", col1,
					"woordId = ?", sa1, null, null, null);
			c2.moveToFirst();
			while (!c2.isAfterLast()) {
				Section entry = new Section();
				entry.setTitle(c2.getString(1));
				ArrayList<Meaning> meanings = new ArrayList<Meaning>();
				String[] sa2 = { Integer.toString(c2.getInt(0)) };
				String[] col2 = { "voorOmschrijving",
						"name", "omschrijving",
						"link" };
				c3 = db.query("vertaling", col2,
						"catId = ?", sa2, null, null, null);
				c3.moveToFirst();
				while (!c3.isAfterLast()) {
					Meaning meaning = new Meaning();
					// The four selected columns map in order to translation, term, example and
					// note.
					meaning.setTranslation(c3.getString(0));
					meaning.setTerm(c3.getString(1));
					meaning.setExample(c3.getString(2));
					meaning.setNote(c3.getString(3));
					meanings.add(meaning);
					c3.moveToNext();
				}
				c3.close();
				entry.setMeanings(meanings);
				items.add(entry);
				c2.moveToNext();
			}
			c2.close();
			article.setSections(items);
			w.add(article);
			c1.moveToNext();
		}
		c1.close();
		return w;
	}

	/**
	 * The same walk over woord1, category1 and vertaling1; wbId is matched against the ids that
	 * addHistory keeps current in woord1.
	 */
	public ArrayList<Article> loadEntriesCopy(long wbId) {
		Cursor c1, c2, c3;
		ArrayList<Article> w = new ArrayList<Article>();
		String[] selectionArgs = { Long
				.toString(wbId) };
		String[] columns = { "id", "name",
				"transcription", "omschrijving" };
		c1 = db.query("woord1", columns, "wbId = ?", selectionArgs, null, null, null);
		c1.moveToFirst();
		while (!c1.isAfterLast()) {
			Article article = new Article();
			article.setKeyword(c1.getString(1));
			article.setHeading(c1.getString(2));
			article.setDescription(c1.getString(3));
			ArrayList<Section> entries = new ArrayList<Section>();
			String[] sa1 = { Integer.toString(c1.getInt(0)) };
			String[] col1 = { "id", "name" };
			c2 = db.query("category1", col1,
					"woordId = ?", sa1, null, null, null);
			c2.moveToFirst();
			while (!c2.isAfterLast()) {
				Section entry = new Section();
				entry.setTitle(c2.getString(1));
				ArrayList<Meaning> meanings = new ArrayList<Meaning>();
				String[] sa2 = { Integer.toString(c2.getInt(0)) };
				String[] col2 = { "voorOmschrijving",
						"name", "omschrijving",
						"link" };
				c3 = db.query("vertaling1", col2,
						"catId = ?", sa2, null, null, null);
				c3.moveToFirst();
				while (!c3.isAfterLast()) {
					Meaning meaning = new Meaning();
					meaning.setTranslation(c3.getString(0));
					meaning.setTerm(c3.getString(1));
					meaning.setExample(c3.getString(2));
					meaning.setNote(c3.getString(3));
					meanings.add(meaning);
					c3.moveToNext();
				}
				c3.close();
				entry.setMeanings(meanings);
				entries.add(entry);
				c2.moveToNext();
			}
			c2.close();
			article.setSections(entries);
			w.add(article);
			c1.moveToNext();
		}
		c1.close();

		return w;
	}

	/**
	 * Loads every dictionary row, unsorted, together with its full article tree through
	 * loadEntries, so the number of queries grows with all words and categories in the database.
	 */
	public ArrayList<SearchRequest> getAllWords() {

		ArrayList<SearchRequest> Info = new ArrayList<SearchRequest>();
		Cursor cursor = db
				.rawQuery(
						"SELECT id, LOWER(name), disc, geleerd, taalId, stap FROM woordenboek",
						null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SearchRequest re = new SearchRequest(cursor.getInt(0),
					cursor.getString(1), cursor.getString(2),
					cursor.getInt(3) != 0, Integer.parseInt(cursor.getString(4)),
					cursor.getInt(5));
			re.setResults(this.loadEntries(cursor.getInt(0)));
			Info.add(re);
			cursor.moveToNext();
		}
		cursor.close();
		return Info;

	}

	/**
	 * Reads only id, name, lowercased disc and stap into the shorter SearchRequest constructor;
	 * geleerd and taalId are not read.
	 */
	public ArrayList<SearchRequest> getLearningWords() {
		ArrayList<SearchRequest> export = new ArrayList<SearchRequest>();
		Cursor cursor = db
				.rawQuery(
						"SELECT id, LOWER(name), LOWER(disc), stap FROM woordenboek where geleerd =0 and stap>-1 and LENGTH(disc)>0",
						null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SearchRequest re = new SearchRequest(cursor.getInt(0),
					cursor.getString(1), cursor.getString(2), cursor.getInt(3));
			export.add(re);
			cursor.moveToNext();
		}
		cursor.close();
		return export;
	}

	public ArrayList<SearchRequest> getWaitingWords() {
		ArrayList<SearchRequest> export = new ArrayList<SearchRequest>();
		Cursor cursor = db
				.rawQuery(
						"SELECT id, LOWER(name), LOWER(disc), stap, taalId FROM woordenboek where geleerd =0 and stap<0 and LENGTH(disc)>0",
						null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SearchRequest re = new SearchRequest(cursor.getInt(0),
					cursor.getString(1), cursor.getString(2), cursor.getInt(3));
			// Unlike getLearningWords, taalId is also read and stored through setMode.
			re.setMode(cursor.getInt(4));
			export.add(re);
			cursor.moveToNext();
		}
		cursor.close();
		return export;
	}

	// Returns -1 when the name was already in the history and its entry was replaced.
	public long addHistory(String name) {
		// The name is lowercased before the lookup and the insert, but only findHistory's lookup
		// also normalizes it.
		long id = -1;
		name = name.toLowerCase(Locale.getDefault());
		HistoryItem returnedHistory = findHistory(name);
		if (returnedHistory != null) {// found
			// An existing name is inserted again as a new row with count + 1 instead of being
			// updated, so it normally gets a higher id and moves to the top of getHistory(0). For
			// example, count 3 becomes a new row with count 4, and the woord1 rows move to it
			// before the old row is deleted.
			int newCount = 1 + returnedHistory.getCount();
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("count", newCount);
			// insert the entry with the increased count
			long newId = db.insert("history", null, values);
			// update wbId
			updateWordBook(returnedHistory.getId(), newId);
			// deleting existing item
			deleteHistory(returnedHistory.getId() + "");
		} else {// not found
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("count", 1);
			id = db.insert("history", null, values);
		}
		return id;
	}

	public HistoryItem findHistory(String name) {
		// Matches the stored name exactly after normalization and returns at most one item, or
		// null when none matches; the first three columns are read as id, name and count.
		name = AppUtils.normalizeQuery(name);
		HistoryItem result = null;
		String sql = "SELECT * FROM history WHERE name='" + name + "' LIMIT 1";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			result = new HistoryItem(cursor.getInt(0), cursor.getString(1),
					cursor.getInt(2));
			cursor.moveToNext();
		}
		cursor.close();
		return result;
	}

	public void deleteHistory(String rowID) {
		// Same foreign-key switching as deleteDictionary, applied to one history row.
		db.execSQL("PRAGMA foreign_keys=ON;");
		String sql = "DELETE FROM history WHERE id=" + rowID;
		db.execSQL(sql);
		db.execSQL("PRAGMA foreign_keys=OFF;");
	}

	public void updateWordBook(int wId, long newwId) {
		// Moves every woord1 row filed under history id wId to newwId, so these rows follow a
		// history entry when addHistory reinserts it.
		db.execSQL("UPDATE woord1 set wbId =" + newwId + " WHERE wbId=" + wId);
	}

	public void clearHistory() {
		db.execSQL("PRAGMA foreign_keys=ON;");
		// id > -1 selects every row with a non-negative id.
		db.execSQL("DELETE FROM history WHERE id > -1");
		db.execSQL("PRAGMA foreign_keys=OFF;");
	}

	public ArrayList<HistoryItem> getHistory(int n) {
		ArrayList<HistoryItem> Info = new ArrayList<HistoryItem>();
		Cursor cursor = null;
		// n 0 lists the newest 1000 entries by id; n 1 lists the 1000 highest counts, ties going
		// to the newest. Only these two values set a cursor.
		if (n == 0) {
			cursor = db.rawQuery("SELECT * FROM history ORDER BY id DESC LIMIT 1000", null);
		} else if (n == 1) {
			cursor = db
					.rawQuery(
							"SELECT * FROM history ORDER BY "
									+ "count DESC, id DESC LIMIT 1000", null);
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HistoryItem re = new HistoryItem(cursor.getInt(0),
					cursor.getString(1), cursor.getInt(2));
			Info.add(re);
			cursor.moveToNext();
		}
		cursor.close();
		return Info;
	}

	// Sets the language id to 0 for every word containing Latin letters.
	public void resetLanguages() {
		// Names come from getWords(0) already lowercased by LOWER(name). Only ASCII letters count,
		// so "straße" gets taalId 0 because of its s, t, r and a, while a name without any a–z
		// letter keeps its taalId.
		ArrayList<SearchRequest> wList = getWords(0);
		Pattern p = Pattern.compile("[a-z]");
		Pattern p_Cap = Pattern.compile("[A-Z]");
		for (SearchRequest item : wList) {
			if (p.matcher(item.getName()).find() || p_Cap.matcher(item.getName()).find())
				db.execSQL("UPDATE woordenboek set taalId=0 where id="
						+ item.getId());
		}
	}

}
