/*
 * Shows the phrases listed on one page of the dictionary site for a topic. onCreate reads the LINK
 * and NAME extras, sets a white action-bar title from NAME and a row font size from preferences,
 * then starts a PhraseLoader with the list view. The loader downloads the page on a worker thread,
 * decodes it as windows-1251 and cuts it into title and subtitle pairs. Back on the UI thread, it
 * fills the list and hides the progress header. Tapping a row offers to copy the phrase, its
 * translation or both. When AppUtils.isFreeVersion returns true, an ad is requested.
 */
package base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adapter.PhraseListAdapter;

import app.model.AppUtils;
import app.model.TitledText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.suvorov.multitran.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.BufferedSource;

public class PhraseActivity extends AppCompatActivity {
	/**
	 * Progress header that showPhrases hides once the list has its adapter.
	 */
	LinearLayout headerProgress;
	/**
	 * Row text size, parsed from the string preference fontSizeVertaling with default "18"; a
	 * stored value that is not a number makes parseInt throw in onCreate.
	 */
	int fontSize;
	ListView listView;
	String name;
	/**
	 * Path part of the page address, appended after "/c/" in parsePhrases.
	 */
	String link;

	private AdView adView;
	private TextView withoutAdsText;
    /**
     * Public, with a single View parameter, so it can serve as an onClick handler for the upgrade
     * text; it hands this activity to AppUtils.openProInMarket.
     */
    public void without_ads_onClick(View v) {
    	AppUtils.openProInMarket(PhraseActivity.this);
    }

	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phrase);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.drawable.multitran_logo);

		listView=(ListView)findViewById(R.id.listViewPhrase);
		Intent intent = getIntent();
		// The starting intent must carry both LINK and NAME; TemaActivity puts in both from the
		// tapped row.
		link=intent.getExtras().getString("LINK");
		name=intent.getExtras().getString("NAME");
		headerProgress=(LinearLayout)findViewById(R.id.linlaHeaderProgressPhrase);
		final SpannableString s = new SpannableString(name);
        // The span runs over the whole title, so the action bar draws all of it in white.
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        actionBar.setTitle(s);

		preferences=PreferenceManager.getDefaultSharedPreferences(this);
		fontSize=Integer.parseInt(preferences.getString("fontSizeVertaling", "18"));

		// The task keeps the list view it is given for showPhrases, so it has to start after
		// listView has been looked up above.
		PhraseLoader phraseLoader = new PhraseLoader();             //Create an instance of the task
		phraseLoader.execute(listView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> arg0, View v, int position,
		            long id) {
				// Both texts are read back from the tapped row's own views, so they are exactly
				// what the adapter displayed.
				String woord = ((TextView) v.findViewById(R.id.tvPhraseWoord)).getText().toString();
				String vertaling = ((TextView) v.findViewById(R.id.tvPhraseVertal)).getText().toString();
				
				final CharSequence[] items = {"Все", "Предложение", "Перевод"};
				AlertDialog.Builder builder = new AlertDialog.Builder(PhraseActivity.this);
				builder.setTitle("Копировать");
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        // Item 0 joins phrase and translation with a newline, item 1 copies the
				        // phrase only and item 2 copies the translation only.
				        if (item == 0) {
				        	AppUtils.copyToClipboard(woord+"\n"+vertaling, getApplication());
				        } else if (item == 1) {
				        	AppUtils.copyToClipboard(woord, getApplication());
				        } else if (item == 2) {
				        	AppUtils.copyToClipboard(vertaling, getApplication());
				        }
				    }
				});
				builder.show();
		    }
		});

		adView = (AdView) this.findViewById(R.id.adViewPhrase);
		withoutAdsText = (TextView) this.findViewById(R.id.tvWithoutReclamePhrase);
		if (AppUtils.isFreeVersion(getApplicationContext())) {
			try {
				// The ad view stays hidden until the listener's onAdLoaded() callback runs and swaps it
				// in for the upgrade text.
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						try {
							adView.setVisibility(View.VISIBLE);
							withoutAdsText.setVisibility(View.GONE);
						} catch (Exception exc) { }
					}
				});
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} catch (Exception ex) { }
		} else {
			// Outside the free version the upgrade text is removed; the ad view is left as the
			// layout sets it.
			withoutAdsText.setVisibility(View.GONE);
		}
	}
	
    /**
     * Runs the download and parsing off the UI thread. If the fetch throws, status keeps "fail",
     * which has no script marker, so parsePhrases returns an empty list.
     */
    private class PhraseLoader extends AsyncTask<ListView, Void, ArrayList<TitledText>> {

    	String status = "fail";
		/**
		 * Set in fetchPhrases on the worker thread and read in showPhrases on the UI thread after
		 * AsyncTask hands over the result.
		 */
		ListView listView;
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected ArrayList<TitledText> doInBackground(ListView... params) {
			return fetchPhrases(params);
		}
		
		protected ArrayList<TitledText> fetchPhrases(ListView... params) {
			listView=params[0];
			return parsePhrases();
		}
		
		final ArrayList<TitledText> parsePhrases() {
			// The system property site.url, where set, takes the place of the site's address.
			String URL=System.getProperty("site.url", "https://www.multitran.ru")+"/c/"+link;
			ArrayList<TitledText> phrases = new ArrayList<TitledText>();
			
	        try {
				Request.Builder builder = new Request.Builder();
				// The header only declares a charset; the body is decoded as windows-1251 below
				// whatever the response reports.
				builder.addHeader("Content-Type", "text/plain; charset=WINDOWS-1251");
				builder.url(URL);
				Request request = builder.build();
				OkHttpClient client = new OkHttpClient();
				BufferedSource is = client.newCall(request).execute().body().source();
				// request(Long.MAX_VALUE) keeps reading until the stream ends, so the whole page
				// is in the buffer before it is read.
				is.request(Long.MAX_VALUE);
				// Reading from a clone leaves the source's own buffer untouched when the source is
				// closed.
				status = is.buffer().clone().readString(Charset.forName("windows-1251"));
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
	        // Only the text between the first and second "<script><!--" markers is parsed. A page
	        // without the marker, or one that could not be fetched, gives an empty list.
	        String[] scripts = status.split("<script><!--");
	        if (scripts.length < 2) return phrases;
	        String oneRowToSplit = scripts[1]; 
	        // Each phrase row begins with this cell marker. Piece 0, the text before the first
	        // row, is skipped because the loop starts at 1.
	        String[] strmas1 = oneRowToSplit.split("<tr><td width=\"20%\">&nbsp;");

	        for (int i=1; i < strmas1.length; i++) {
	            TitledText phraseObj = new TitledText();
	            String temp = strmas1[i];

	            StringBuffer txtPhrases = new StringBuffer(temp.length());
	            String patternStr = "<.*?>";
	            Pattern p = Pattern.compile(patternStr);
	            Matcher m = p.matcher(temp);
	            // Each tag becomes a single space, so tag boundaries turn into runs of spaces that
	            // the four-space split below depends on.
	            StringBuffer resultPhrase = txtPhrases.append(m.replaceAll(" "));
	            // After tag removal, " go on    proceed    continue" splits into " go on",
	            // "proceed" and "continue", giving title "go on" and subtitle "proceed continue ".
	            String[] strmasBis = resultPhrase.toString().split("    ");
	            
	            // substring(1) drops the first character. replace shortens each double space in
	            // one pass only, so a run of three spaces still leaves two.
	            phraseObj.setTitle(strmasBis[0].substring(1).replace("  "," "));
	            String str = "";
	            // The remaining pieces are joined with a space after each one, which leaves a
	            // trailing space; a row without a four-space run gets an empty subtitle.
	            for(int j=1;j<strmasBis.length;j++) {
	            	str+= strmasBis[j] + " ";
	            }
	            str = str.replace("  "," ");
	            phraseObj.setSubtitle(str);
	    		phrases.add(phraseObj);
	        }
	    	return phrases;
		}
		
		@Override
		protected void onPostExecute(ArrayList<TitledText> result) {
			showPhrases(result);
		}
		
		/**
		 * Runs on the UI thread. An empty result still gets an adapter, and the progress header is
		 * hidden.
		 */
		protected void showPhrases(ArrayList<TitledText> result) {
			PhraseListAdapter adapter=new PhraseListAdapter(getApplicationContext(), result, fontSize);
			listView.setAdapter(adapter);
			headerProgress.setVisibility(View.GONE);
		}
    }
}
