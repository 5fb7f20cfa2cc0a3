/*
 * Lists the topics found in an HTML page passed in as the "context" extra and opens PhraseActivity
 * for a tapped topic. onCreate sets up the ad or hides the upgrade text, reads the font size and
 * colour preferences, and starts a ThemeLoader with the list view. On a worker thread, the loader
 * splits the page header into title, parent link and parent name, and each table row into Theme
 * items. On the UI thread it sorts the items by name, shows the parsed title and fills the list.
 */
package base;

import adapter.ThemeListAdapter;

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
import android.widget.ListView;
import android.widget.TextView;

import app.model.AppUtils;
import app.model.Theme;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.suvorov.multitran.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TemaActivity extends AppCompatActivity {
	ActionBar actionBar;
	SharedPreferences preferences;
	ListView listView;
	/**
	 * pageHtml must be set before the loader starts; parentName and parentLink are written by the
	 * loader.
	 */
	String parentName, parentLink, pageHtml;
	int fontSize;
	int color;

	private AdView adView;
	private TextView withoutAdsText;
    public void without_ads_onClick(View v) {
    	AppUtils.openProInMarket(TemaActivity.this);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tema);
		actionBar = getSupportActionBar();
		actionBar.setIcon(R.drawable.multitran_logo);

		String titleWithoutAds = "Тематики";
        SpannableString s = new SpannableString(titleWithoutAds);

        adView = (AdView) this.findViewById(R.id.adViewThema);
		withoutAdsText = (TextView) this.findViewById(R.id.tvWithoutReclameThema);
		if (AppUtils.isFreeVersion(getApplicationContext())) {
			try {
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
			withoutAdsText.setVisibility(View.GONE);
		}

        // End index 8 is the length of the loading title "Тематики"; showThemes later replaces
        // this title with the one parsed from the page.
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        actionBar.setTitle(s);

        preferences=PreferenceManager.getDefaultSharedPreferences(this);
        // The font size comes from the string preference woordenboekSize and the colour from the
        // int preference colorWoordenboek; both are passed to ThemeListAdapter in showThemes.
        fontSize=Integer.parseInt(preferences.getString("woordenboekSize", "18"));
    	color=preferences.getInt("colorWoordenboek", Color.parseColor("#0077bf"));

        listView=(ListView)findViewById(R.id.listViewTema);

        Intent intent = getIntent();
        // Nothing is fetched here: the caller supplies the page as the "context" extra and the
        // loader only parses it.
        pageHtml=intent.getExtras().getString("context");
        
		ThemeLoader themeLoader = new ThemeLoader();
		themeLoader.execute(listView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> arg0, View v, int position,
		            long id) {
				// Both values come from the tapped row's title view, its tag serving as the link;
				// PhraseActivity needs both as LINK and NAME.
				String link = ((TextView) v.findViewById(R.id.tvThemeWoord)).getTag().toString();
				String name = ((TextView) v.findViewById(R.id.tvThemeWoord)).getText().toString();
		    	Intent intent = new Intent(TemaActivity.this, PhraseActivity.class);
	    		intent.putExtra("NAME", name);
	    		intent.putExtra("LINK", link);
	    		startActivity(intent);
		    }
		});
    }
    
    /**
     * title is set in parseThemes on the worker thread and read in showThemes on the UI thread.
     */
    private class ThemeLoader extends AsyncTask<ListView, Void, ArrayList<Theme>> {

		String title;
		ListView listView;
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected ArrayList<Theme> doInBackground(ListView... params) {
			return fetchThemes(params);
		}
		
		protected ArrayList<Theme> fetchThemes(ListView... params) {
			listView=params[0];
			return parseThemes();
		}
		
		final ArrayList<Theme> parseThemes() {
			ArrayList<Theme> themes = new ArrayList<Theme>();

			// The header is split by position. E.g. x&nbsp;Topic: <a href="L1">Parent</a> gives
			// title "Topic", parentLink "L1" and parentName "Parent".
			String currentText = pageHtml.split("</a> ")[0];
			String[] strmasBis = currentText.split("\">");
			// The pieces are picked by fixed index, so the header must contain every marker used
			// here for the parse to work.
			String[] strmasBisBis = strmasBis[strmasBis.length-2].split(": <a href=\"");
			String[] strmasTris = strmasBisBis[0].split("&nbsp;");
			
			parentName=strmasBis[strmasBis.length-1];
			parentLink = strmasBisBis[1];
			title = strmasTris[1];
	        
	    	// Rows are taken only from the first table. Each row starts with this cell prefix, and
	    	// piece 0, the text before the first row, is skipped.
	    	String[] strmas = pageHtml.split("</table>")[0].split("<tr><td width=\"25%\">&nbsp;&nbsp;");
	        for (int i=1; i < strmas.length; i++) {
				String moreThanOneTr = strmas[i];
				String[] verticalTr = moreThanOneTr.split("<a href=\"");
				// A row holds one or two topics, one per link. Link 1 is always read, and link 2
				// only when the split gave more than two pieces; a row with two links gives 3
				// pieces and two Theme items.
				for (int j=1; j < 3; j++) {
					if(verticalTr.length>2||j==1) {
						Theme temaObj = new Theme();
						// Each link piece needs two more quote-bracket breaks. E.g. L1">Law</a><i
						// class="n">12</td> gives link "L1", name "Law" and count "12".
						String[] horizontalTr = verticalTr[j].split("\">");
						temaObj.setLink(horizontalTr[0]);
						String[] horizontalTr1 = horizontalTr[1].split("</a>");
						temaObj.setName(horizontalTr1[0].replace("&nbsp;", " "));
						String[] horizontalTr2 = horizontalTr[2].split("</td>");
						// The count is kept as the text found before "</td>", not as a number.
						temaObj.setCount(horizontalTr2[0]);
				    	themes.add(temaObj);
					}
				}
	        }
	    	return themes;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Theme> result) {
			showThemes(result);
		}
		
		protected void showThemes(ArrayList<Theme> result) {
			// String.compareTo compares UTF-16 code units, so capitals sort before lower case and
			// no locale rules apply.
			Collections.sort(result, new Comparator<Theme>() {
		    	@Override
				public int compare(Theme m1, Theme m2) {
		    		return m1.getName().compareTo(m2.getName());
				}
		    });
			SpannableString s = new SpannableString(title);
	        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	        actionBar.setTitle(s);
			// The adapter gets the font size and colour read in onCreate.
			ThemeListAdapter adapter=new ThemeListAdapter(getApplicationContext(), result, fontSize, color);
			listView.setAdapter(adapter);
		}
    }
}
