package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The schema read by DictionaryDatabase: the personal dictionary (woordenboek) with its articles
 * (woord), sections (category) and meanings (vertaling), and the lookup history with copies of
 * those three tables. Children reference their parents with ON DELETE CASCADE, which the deletes
 * use by switching foreign_keys on.
 */
class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "woordenboek.db";
	private static final int DATABASE_VERSION = 1;

	DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE woordenboek (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, taalId TEXT,"
				+ " count INTEGER, geleerd INTEGER, disc TEXT, stap INTEGER)");
		db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, count INTEGER)");
		createEntries(db, "woord", "category", "vertaling", "woordenboek");
		createEntries(db, "woord1", "category1", "vertaling1", "history");
	}

	/** Articles, sections and meanings, the articles belonging to a row of the parent table. */
	private static void createEntries(SQLiteDatabase db, String word, String category, String translation,
			String parent) {
		db.execSQL("CREATE TABLE " + word + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
				+ " transcription TEXT, omschrijving TEXT,"
				+ " wbId INTEGER REFERENCES " + parent + "(id) ON DELETE CASCADE)");
		db.execSQL("CREATE TABLE " + category + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
				+ " woordId INTEGER REFERENCES " + word + "(id) ON DELETE CASCADE)");
		db.execSQL("CREATE TABLE " + translation + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " voorOmschrijving TEXT, name TEXT, omschrijving TEXT, link TEXT,"
				+ " catId INTEGER REFERENCES " + category + "(id) ON DELETE CASCADE)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists; a later one starts from an empty schema.
		for (String table : new String[] { "vertaling1", "category1", "woord1", "history",
				"vertaling", "category", "woord", "woordenboek" }) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}
}
