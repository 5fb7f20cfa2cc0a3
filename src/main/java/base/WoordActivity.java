/*
 * Shows one saved dictionary entry. onCreate reads font sizes and colours from preferences, takes
 * the ID and NAME extras, creates a text-to-speech engine set to English and starts a WordLoader.
 * The loader reads the entry's articles from DictionaryDatabase off the UI thread. showWords then
 * adds one TextView for each article heading, section title and meaning. Tapping a heading or a
 * meaning offers copy or speech. Any menu item deletes the entry and returns to
 * WoordenboekActivity.
 */
package base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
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
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.model.Article;
import app.model.AppUtils;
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

public class WoordActivity extends AppCompatActivity {
	DictionaryDatabase wordStore;
	/**
	 * Written by the loader's background step and read by showWords on the UI thread; it stays
	 * null if loading throws.
	 */
	ArrayList<Article> entries;
	Handler handler;
	LinearLayout progressLayout;
	LinearLayout wordsLayout;
	/**
	 * Sizes are in sp from string preferences, and colours are ints from preferences. All are read
	 * once in onCreate, so a change takes effect the next time this screen opens.
	 */
	int categoryFontSize;
	int translationFontSize;
	int wordFontSize;
	int categoryColor;
	int wordColor;
	int translationColor;
	String wordName;
	/**
	 * Must parse as a long; loadWords converts it with Long.parseLong.
	 */
	String wordId;
	TextToSpeech tts;
	WordLoader loader;
    SharedPreferences preferences;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.menubar, menu);
    	return true;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woord);
		MenuHelper.applyMenuIcon(getSupportActionBar(), 1);
		handler=new Handler();
		
        preferences=PreferenceManager.getDefaultSharedPreferences(this);
        wordFontSize=Integer.parseInt(preferences.getString("fontSizeWoord", "16"));
    	categoryFontSize=Integer.parseInt(preferences.getString("fontSizeCategorie", "14"));
    	translationFontSize=Integer.parseInt(preferences.getString("fontSizeVertaling", "18"));

    	wordColor=preferences.getInt("colorWoord", Color.parseColor("#793c5f"));
    	categoryColor=preferences.getInt("colorCategory", Color.parseColor("#004e7c"));
    	translationColor=preferences.getInt("colorVertaling", Color.parseColor("#0077bf"));

    	wordStore = new DictionaryDatabase(this);
        Intent intent = getIntent();
        wordId=intent.getExtras().getString("ID");
        wordName=intent.getExtras().getString("NAME");
        getSupportActionBar().setTitle(wordName);
		wordsLayout=(LinearLayout)findViewById(R.id.linearLayoutWoord);
		progressLayout=(LinearLayout)findViewById(R.id.linlaHeaderProgress);
		// The callback can come after onCreate returns; English is set only when initialisation
		// did not report ERROR.
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.ENGLISH);
                }               
            }
        });

		loader = new WordLoader();             //Create an instance of the task
		loader.execute();

    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine created in onCreate.
        tts.shutdown();
        super.onDestroy();
    }
    
    /**
     * Any selected item is handled alike: the entry is deleted by its id, a toast names it, and
     * WoordenboekActivity is started with CLEAR_TOP.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    wordStore.deleteDictionary(wordId);
	    Toast.makeText(getApplicationContext(), "'"+wordName+getString(R.string.dellet_from_dict), Toast.LENGTH_SHORT).show();
	    Intent intent = new Intent(WoordActivity.this, WoordenboekActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	    return super.onOptionsItemSelected(item);
	}
    
	/**
	 * Each call appends views to wordsLayout without removing earlier ones.
	 */
	public void showWords(ArrayList<Article> words) {
        // The font is loaded from the assets on each call and is used only for the article
        // headings.
        Typeface face = Typeface.createFromAsset(getAssets(), "lsansuni.ttf");
		for (Article word : words) {
			int wordLength = word.getKeyword().length();
			// The keyword comes first, so span 0 to its length colours just the keyword; for
			// keyword "run" that is characters 0 to 3, and heading and description stay grey.
			SpannableString s = new SpannableString(word.getKeyword()+word.getHeading()+" "+word.getDescription());
			s.setSpan(new ForegroundColorSpan(wordColor), 0, wordLength, 0);	
			  TextView wordText = new TextView(wordsLayout.getContext()); 
			  wordText.setPadding(10, 0, 0, 0);
			  wordText.setText(s);
			  wordText.setTypeface(face);
			  wordText.setTextSize(wordFontSize);
			  wordText.setTextColor(Color.GRAY);
			  // Tapping a heading acts on the keyword alone, not on the whole line.
			  wordText.setOnClickListener(new WordClickListener(word.getKeyword()));
			  wordText.setBackgroundColor(Color.parseColor("#E8E8E8"));
		      this.wordsLayout.addView(wordText);
			for (Section section : word.getSections()) {
			  TextView  sectionText = new TextView(wordsLayout.getContext()); 
				String str=section.getTitle();
			    Spannable span = new SpannableString(str);
			    span.setSpan(new StyleSpan(Typeface.ITALIC), 0, str.length(), 0);
				sectionText.setText(span);
			    sectionText.setTextSize(categoryFontSize);
				sectionText.setTextColor(categoryColor);
			      this.wordsLayout.addView(sectionText);
			      
				for (Meaning meaning : section.getMeanings()) {
					// firstFor and secondFor bound the term inside translation followed by term;
					// translation "verb " (5) and term "walk" (4) give a span from 5 to 9.
					int firstFor = meaning.getTranslation().length();
					int secondFor = meaning.getTranslation().length()+meaning.getTerm().length();

					SpannableString t;
					
					String translation = meaning.getTranslation();
					String example = meaning.getExample();
					String term = meaning.getTerm();
					
					if (translation.endsWith("") && example.endsWith("")) {
						t = new SpannableString(translation+term+" "+example);
						t.setSpan(new ForegroundColorSpan(translationColor), firstFor, secondFor, 0);
					} else if (translation.endsWith("") && !example.endsWith("")) {
						t = new SpannableString(translation+term);
						t.setSpan(new ForegroundColorSpan(translationColor), firstFor, secondFor, 0);
					} else if (!translation.endsWith("") && example.endsWith("")) {
						t = new SpannableString(term+" "+example);
						t.setSpan(new ForegroundColorSpan(translationColor), 0, term.length(), 0);
					} else {
						t = new SpannableString(term);
						t.setSpan(new ForegroundColorSpan(translationColor), 0, term.length(), 0);
					}

					TextView  translationText = new TextView(wordsLayout.getContext());
					translationText.setText(t);
					translationText.setTextSize(translationFontSize);
					translationText.setTextColor(Color.GRAY);
					// Tapping acts on the term alone; the meaning's note is stored as the view's
					// tag.
					translationText.setOnClickListener(new WordClickListener(term));
					translationText.setTag(meaning.getNote());
					this.wordsLayout.addView(translationText);
					}
			}
		}
	}
 	
    /**
     * Holds the text one view acts on. A click opens a dialog offering copy (item 0) or speech
     * (item 1).
     */
    public class WordClickListener implements View.OnClickListener {
      private final String word;
	  
      public WordClickListener(String word) {
        this.word = word;
      }
      @SuppressLint("NewApi")
      public void onClick(View view) {
    	final CharSequence[] items = {"Копировать", "Воспроизвести"};
		AlertDialog.Builder builder = new AlertDialog.Builder(WoordActivity.this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    @Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onClick(DialogInterface dialog, int item) {
		        if (item == 0) {
		        	// Copy failures are ignored without any message.
		        	try {
		        		AppUtils.copyToClipboard(word, getApplication());
		        	} catch (Exception ex) { }
		        } else if (item == 1) {
					// Any ASCII Latin letter in the text picks MenuHelper.sourceLanguage, and text
					// with none picks targetLanguage; "go" goes to the source language, "ходить"
					// to the target.
					String sign = "[A-Za-z]";
					String language;
		            Pattern p = Pattern.compile(sign);
		    		Matcher m = p.matcher(word);
					if(m.find())
						language = MenuHelper.sourceLanguage;
					else
						language = MenuHelper.targetLanguage;

					// Speech goes through the SpeechPlayer singleton rather than this activity's
					// tts field.
					SpeechPlayer.getInstance(WoordActivity.this).speak(language, word);
		        }
		    }
		});
		builder.show();
      }
     }
    
	/**
	 * Shows the progress layout, loads the entries on a worker thread, then builds the views and
	 * hides the progress again.
	 */
	class WordLoader extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		  super.onPreExecute();
		  progressLayout.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return loadWords(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			finishLoading(result);
		}

	    protected Void loadWords(Void... params) {
	      try {
	        // A non-numeric id or a database error is swallowed, and entries keeps its previous
	        // value.
	        entries = wordStore.loadEntries(Long.parseLong(wordId));
	      } catch (Exception e) {
	      }
	      return null;
	    }

	    protected void finishLoading(Void result) {
	        // This already runs on the UI thread inside onPostExecute. The Handler created here
	        // belongs to that thread, so the post only delays showWords to a later turn of the
	        // same message queue.
	        super.onPostExecute(result);
	        Handler refresh = new Handler();
			refresh.post(new Runnable() {
			    public void run() {
			      showWords(entries);
			      
			      progressLayout.setVisibility(View.GONE);
			    }
			  });
	    }
	}
}
