/*
 * Shows one saved history record as a styled list of articles and lets the user copy, speak or
 * save any of it into the personal dictionary. onCreate reads display preferences and the record's
 * ID and name from the launching intent, then starts LoadEntriesTask, which fills the shared
 * entries list off the main thread and hands it to showEntries. showEntries builds one TextView
 * per keyword, section title and meaning. Keyword and meaning views get a WordClickListener, and
 * the save button opens showTranslationChooser; both can end in saveEntries, which inserts a
 * dictionary row and then writes the articles' words, categories and translations on a background
 * thread.
 */
package base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.model.AppUtils;
import app.model.Article;
import app.model.FloatingActionButton;
import app.model.MenuHelper;
import app.model.Meaning;
import app.model.Section;
import app.model.SpeechPlayer;
import app.storage.DictionaryDatabase;

import com.suvorov.multitran.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EenHistoryActivity extends AppCompatActivity {

	Handler handler;
	/**
	 * Replaced as a whole by LoadEntriesTask, then read by showEntries, showTranslationChooser and
	 * every WordClickListener created from it.
	 */
	ArrayList<Article> entries;
	LoadEntriesTask loadTask;
	LinearLayout progressLayout;
	TextToSpeech tts;
	String historyId;
	String historyName;
	DictionaryDatabase db;

	LinearLayout historyLayout;
	SharedPreferences prefs;
	/**
	 * Text sizes passed to TextView.setTextSize; they come from string preferences, so a
	 * non-numeric stored value makes onCreate throw NumberFormatException.
	 */
	int fontSizeWord;
	int fontSizeCategory;
	int fontSizeTranslation;
	/**
	 * ARGB colour ints used for spans and text colours in showEntries.
	 */
	int colorWord;
	int colorCategory;
	int colorTranslation;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menubar, menu);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.een_history);
		MenuHelper.applyMenuIcon(getSupportActionBar(), 1);

		handler = new Handler();

		prefs = PreferenceManager.getDefaultSharedPreferences(EenHistoryActivity.this);
		// Size preferences are stored as strings and parsed here, with defaults 16, 14 and 18.
		fontSizeWord = Integer.parseInt(prefs.getString("fontSizeWoord", "16"));
		fontSizeCategory = Integer.parseInt(prefs.getString("fontSizeCategorie", "14"));
		fontSizeTranslation = Integer.parseInt(prefs.getString("fontSizeVertaling", "18"));
		colorWord = prefs.getInt("colorWoord", Color.parseColor("#793c5f"));
		colorCategory = prefs.getInt("colorCategory", Color.parseColor("#004e7c"));
		colorTranslation = prefs.getInt("colorVertaling", Color.parseColor("#0077bf"));

		db = new DictionaryDatabase(this);
		Intent intent = getIntent();
		// The caller must supply ID and NAME extras; HistoryActivity puts the record's id as a
		// string and its name.
		historyId = intent.getExtras().getString("ID");
		historyName = intent.getExtras().getString("NAME");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(historyName);

		historyLayout = (LinearLayout) findViewById(R.id.linearLayoutEenHistory);

		// The floating save button is only built on API 14 or later, so on older devices saving
		// goes through the per-word dialog alone.
		if (isIcsOrLater()) {
			FloatingActionButton fab = new FloatingActionButton.Builder(this)
					.setIcon(getResources().getDrawable(R.drawable.ic_save_white_24dp))
					.setColor(getResources().getColor(R.color.blauwTheme))
					.setGravity(Gravity.BOTTOM | Gravity.RIGHT)
					.setMargins(0, 0, 10, 10)
					.build();
			fab.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											EenHistoryActivity.this.showTranslationChooser();
										}
									});
			fab.setOnLongClickListener(new View.OnLongClickListener() {
												@Override
												public boolean onLongClick(View v) {
													// Long press only shows a hint and returns false, so
													// the event is not consumed.
													EenHistoryActivity.showToast(getApplicationContext(), getString(R.string.save_to_dict));
													return false;
												}
											});
		}

		progressLayout = (LinearLayout) findViewById(R.id.linlaHeaderProgressEenHist);

		// The language is set only when the engine initialises without error; the engine is
		// released in onDestroy.
		tts = new TextToSpeech(EenHistoryActivity.this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.ERROR) {
					tts.setLanguage(Locale.ENGLISH);
				}
			}
		});
        // Loading starts last, after historyLayout and progressLayout have been found, because the
        // task shows, fills and hides them.
        loadTask = new LoadEntriesTask();
        loadTask.execute();
	}

	@Override
	protected void onDestroy()
	{
		tts.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Any menu item deletes this history record and returns to HistoryActivity;
		// FLAG_ACTIVITY_CLEAR_TOP clears this activity and any others above an existing
		// HistoryActivity in the task.
		db.deleteHistory(historyId);
		Intent intent = new Intent(this, HistoryActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Appends views to historyLayout in reading order: a gray keyword line on a light background,
	 * then for each section an italic title, then one line per meaning. It never clears
	 * historyLayout first.
	 */
	public void showEntries(ArrayList<Article> entries)
	{
		// The asset font is loaded on each call and applied only to keyword lines.
		Typeface fontType = Typeface.createFromAsset(getAssets(), "lsansuni.ttf");

		for (Article entry : entries) {
			int wordLegth = entry.getKeyword().length();
			// The heading follows the keyword directly; only the first wordLegth characters get
			// colorWord and the rest keeps the gray set below, e.g. keyword "cat" colours offsets
			// 0 to 3.
			SpannableString spannable = new SpannableString(entry.getKeyword() + entry.getHeading() + " " + entry.getDescription());
			spannable.setSpan(new ForegroundColorSpan(colorWord), 0, wordLegth, 0); // Word Color

			TextView wordView = new TextView(historyLayout.getContext());
			wordView.setPadding(10, 0, 0, 0);
			wordView.setText(spannable);
			wordView.setTypeface(fontType);
			wordView.setTextSize(fontSizeWord);
			wordView.setTextColor(Color.GRAY);
			// A keyword line passes the keyword as both keyword and text, which WordClickListener
			// turns into an empty term when saving.
			wordView.setOnClickListener(new WordClickListener(entry.getKeyword(), entry.getKeyword(), entries));
			wordView.setBackgroundColor(Color.parseColor("#E8E8E8")); // WordBackgorund
			historyLayout.addView(wordView);

			for (Section section : entry.getSections()) {
				TextView categoryView = new TextView(historyLayout.getContext());
				String categoryText = section.getTitle();
				StyleSpan italic = new StyleSpan(Typeface.ITALIC);

				SpannableString content = new SpannableString(categoryText);
				content.setSpan(italic, 0, categoryText.length(), 0);
				categoryView.setText(content);

				categoryView.setTextSize(fontSizeCategory);
				categoryView.setTextColor(colorCategory); // Category
				historyLayout.addView(categoryView);

				// Each meaning line colours only the term with colorTranslation; its offsets
				// depend on whether the translation comes before it and the example after it.
				for (Meaning meaning : section.getMeanings()) {
					int bkwtSchrap = 0;
					int eindeSchrap = 0;
					int wordColorLength2 = 0;
					String translation = meaning.getTranslation();
					String example = meaning.getExample();
					String term = meaning.getTerm();
					SpannableString sp2;

					if (translation.endsWith("") && example.endsWith("")) {
						// The term follows the translation, so with translation "ab" and term
						// "xyz" the span runs from 2 to 5.
						bkwtSchrap = translation.length();
						wordColorLength2 = translation.length();
						eindeSchrap = wordColorLength2 + term.length();
						sp2 = new SpannableString(translation + term + " " + example);
						sp2.setSpan(new ForegroundColorSpan(colorTranslation), bkwtSchrap, eindeSchrap, 0);
					}
					else if (translation.endsWith("") && !example.endsWith("")) {
						bkwtSchrap = translation.length();
						wordColorLength2 = translation.length();
						eindeSchrap = wordColorLength2 + term.length();
						sp2 = new SpannableString(translation + term);
						sp2.setSpan(new ForegroundColorSpan(colorTranslation), bkwtSchrap, eindeSchrap, 0);
					}
					else if (!translation.endsWith("") && example.endsWith("")) {
						// With no translation prefix the term starts at 0, so bkwtSchrap stays 0
						// and the span runs from 0 to the term's length.
						eindeSchrap = term.length();
						sp2 = new SpannableString(term + " " + example);
						sp2.setSpan(new ForegroundColorSpan(colorTranslation), bkwtSchrap, eindeSchrap, 0);
					}
					else {
						eindeSchrap = term.length();
						sp2 = new SpannableString(term);
						sp2.setSpan(new ForegroundColorSpan(colorTranslation), bkwtSchrap, eindeSchrap, 0);
					}

					TextView translationView = new TextView(historyLayout.getContext());
					translationView.setText(sp2);
					translationView.setTextSize(fontSizeTranslation);
					translationView.setTextColor(Color.GRAY); // Translation color
					// A meaning line passes its term as text, so saving from here stores that term
					// as the chosen translation.
					translationView.setOnClickListener(new WordClickListener(entry.getKeyword(), term, entries));
					// The meaning's note is carried as the view's tag.
					translationView.setTag(meaning.getNote());
					historyLayout.addView(translationView);
				}
			}
		}
	}

	/**
	 * Inserts one dictionary row for keyword and, only if that succeeds, writes every article,
	 * section and meaning under it on a new thread, returning true before those writes finish.
	 * Returns false when insertDictionary gives -1, and each caller then shows a different toast.
	 */
	private boolean saveEntries(ArrayList<Article> entries, String termArg, final String keyword)
	{
		long dictionaryId;
		final DictionaryDatabase db = DictionaryDatabase.getInstance(this);
		int language = 0;
		String term = termArg;

		if (term.length() == 0) { // No term chosen: join the first terms of the first section
			ArrayList<Meaning> terms = entries.get(0).getSections().get(0).getMeanings();

			// At most four terms are joined: with meanings a, b, c, d, e the result is "a, b, c,
			// d"; with two, "a, b". It reads the first section of the first article, so entries
			// needs at least one article with one section.
			int maxMeanings = 4;
			if (terms.size() < maxMeanings) maxMeanings = terms.size();

			for (int i = 0; i < maxMeanings; i++) {
				if (i != 0) term += ", ";
				term += terms.get(i).getTerm();
			}
		}

		// Keywords containing Latin letters get language "0", all others "1"
		if (Pattern.compile("[a-z]").matcher(entries.get(0).getKeyword()).find() || Pattern.compile("[A-Z]").matcher(entries.get(0).getKeyword()).find()) {
			language = 0;
		}
		else {
			language = 1;
		}

		dictionaryId = db.insertDictionary(keyword, String.valueOf(language), entries.size(), 0, term, 0);

		// Only a row id other than -1 starts the background writes.
		if (dictionaryId != -1) {
			new Thread(new Runnable() {
				public void run() {
					for (Article a : entries) {
						// Each insert returns the new row id that links the next level: words to
						// dictionaryId, categories to wordId, translations to categoryId.
						long wordId = DictionaryDatabase.getInstance(EenHistoryActivity.this).insertWord(dictionaryId, a.getKeyword(), a.getHeading(), a.getDescription());

						for (Section e : a.getSections()) {
							long categoryId = DictionaryDatabase.getInstance(EenHistoryActivity.this).insertCategory(e.getTitle(), wordId);

							for (Meaning m : e.getMeanings()) {
								DictionaryDatabase.getInstance(EenHistoryActivity.this).insertTranslation(categoryId, m.getTranslation(), m.getTerm(), m.getExample(), m.getNote());
							}
						}
					}
				}
			}).start();
			return true;
		}
		else {
			return false;
		}
	}

	public static void showToast(Context context, String message)
	{
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private boolean isIcsOrLater()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Lists the term of every meaning across all articles as unchecked boxes; OK joins the ticked
	 * terms with ", " in tick order and saves the whole entries list under the first article's
	 * keyword. Ticking nothing passes an empty term, so saveEntries builds one from the first
	 * section.
	 */
	private void showTranslationChooser()
	{
		ArrayList<String> translations = new ArrayList<String>();
		ArrayList<Boolean> bools = new ArrayList<Boolean>();

		for (Article a : entries) {
			for (Section s : a.getSections()) {
				for (Meaning m : s.getMeanings()) {
					translations.add(m.getTerm());
					bools.add(false);
				}
			}
		}

		final CharSequence[] items = translations.toArray(new String[translations.size()]);

		// setMultiChoiceItems takes a primitive boolean[], so the all-false list is copied into
		// one.
		boolean[] checked = new boolean[bools.size()];
		for (int i = 0; i < bools.size(); i++){
			checked[i] = bools.get(i);
		}

		// Holds ticked terms in the order they were ticked; it is final so both dialog listeners
		// share it.
		final ArrayList<String> chosenTranslations = new ArrayList<String>();

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Выберите перевод:");
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String selectedTranslations = "";
				for (int i = 0; i < chosenTranslations.size(); i++){
					if (i != 0) selectedTranslations += ", ";
					selectedTranslations += chosenTranslations.get(i);
				}

				if (saveEntries(entries, selectedTranslations, entries.get(0).getKeyword()))
					showToast(getApplicationContext(), getString(R.string.add_todict));
				else
					showToast(getApplicationContext(), getString(R.string.al_bestaat_in_dict));
			}
		});
		alertDialog.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean checked) {
				// Unticking removes the first equal string and returns, so a term listed twice and
				// ticked twice is removed one copy at a time.
				if (!checked) {
					for (int i = 0; i < chosenTranslations.size(); i++) {
						if (chosenTranslations.get(i).equals(items[which])) {
							chosenTranslations.remove(i);
							return;
						}
					}
				}
				else {
					chosenTranslations.add((String) items[which]);
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * Shows the progress bar, reads the record's articles on a worker thread, then draws them and
	 * hides the bar on the main thread.
	 */
	class LoadEntriesTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			EenHistoryActivity.this.progressLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// Long.parseLong throws on a non-numeric historyId, and the catch turns that into an
			// empty list as well.
			try {
				// The loaded list replaces entries as a whole. If loading throws, entries is left
				// empty.
				entries = db.loadEntriesCopy(Long.parseLong(historyId));
			}
			catch (Exception ex) {
				entries = new ArrayList<Article>();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v)
		{
			super.onPostExecute(v);
			// onPostExecute already runs on the main thread; posting through a new Handler defers
			// drawing to a later message on the same loop.
			new Handler().post(new Runnable() {
				public void run()
				{
					showEntries(entries);
					progressLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Holds the article keyword, the text its view stands for and the shared entries list; its
	 * dialog copies the text, speaks it or saves the entries.
	 */
	public class WordClickListener implements View.OnClickListener {
		private final ArrayList<Article> entries;
		private final String keyword;
		private final String text;

		public WordClickListener(String keyword, String text, ArrayList<Article> entries)
		{
			this.keyword = keyword;
			this.text = text;
			this.entries = entries;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(final View v)
		{
			// Positions 0, 1 and 2 select copy, speak and save in the handler below.
			final CharSequence[] items = {"Копировать", "Воспроизвести", "В мой словарь"};

			AlertDialog.Builder alert = new android.app.AlertDialog.Builder(EenHistoryActivity.this);

			alert.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item)
				{
					if (item == 0) {
						// Clipboard errors are swallowed, so a failed copy shows nothing.
						try {
							AppUtils.copyToClipboard(text, getApplication());
						}
						catch (Exception ex) {}
					}
					else if (item == 1) {
						String language;
						// Any letter a–z or A–Z picks MenuHelper.sourceLanguage; text without one,
						// such as Cyrillic-only text, picks targetLanguage.
						Matcher lower = Pattern.compile("[a-z]").matcher(text);
						Matcher upper = Pattern.compile("[A-Z]").matcher(text);

						if (lower.find() || upper.find()) {
							language = MenuHelper.sourceLanguage;
						} else {
							language = MenuHelper.targetLanguage;
						}

						SpeechPlayer player = SpeechPlayer.getInstance(EenHistoryActivity.this);
						player.speak(language, text);
					}
					else if (item == 2) {
						String term = text;
						// A keyword line's text equals the keyword, so it is saved with an empty
						// term and saveEntries builds one from the first section; a meaning line
						// saves its own term.
						if (text.equals(keyword)) {
							term = "";
						}

						if (saveEntries(entries, term, keyword))
							showToast(getApplicationContext(), getString(R.string.add_todict));
						else
							showToast(getApplicationContext(), getString(R.string.al_bestaat_in_dict));
					}
				}
			});
			alert.show();
		}
	}

}
