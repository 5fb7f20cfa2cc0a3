/*
 * Lists saved history records, filtered by an action-bar drop-down with two options, and opens,
 * copies or deletes them. The drop-down position is kept as historyType in the UserInfo
 * preferences, restored on start and passed to getHistory by loadHistory, which rebuilds the
 * adapter; deleting, clearing and refiltering all end in loadHistory. Tapping a row starts
 * EenHistoryActivity with the record's name and id, and the free version also requests a banner
 * ad.
 */
package base;

import adapter.HistoryAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.model.AppUtils;
import app.model.HistoryItem;
import app.model.MenuHelper;
import app.storage.DictionaryDatabase;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.suvorov.multitran.R;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity implements ActionBar.OnNavigationListener {

	ListView listView;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	SharedPreferences userPrefs;
	int fontSize;
	int color;
	DictionaryDatabase db;
	/**
	 * Indexed by the tag on each row's tvThemeWoord view, which the click handlers parse back into
	 * a position.
	 */
	ArrayList<HistoryItem> history;
	/**
	 * Drop-down position, 0 or 1, also passed to getHistory as the filter.
	 */
	int historyType;
	ActionBar actionBar;
	private AdView adView;
	String[] filterOptions;
	private TextView noAdsLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history);
		MenuHelper.applyMenuIcon(getSupportActionBar(), 2);
		listView = (ListView) findViewById(R.id.listViewHistory);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Stored as a string, so it is parsed; a non-numeric value makes onCreate throw.
		fontSize = Integer.parseInt(prefs.getString("woordenboekSize", "18"));
		color = prefs.getInt("colorWoordenboek", Color.parseColor("#0077bf"));

		db = DictionaryDatabase.getInstance(getApplicationContext());

		//Spinner list for filter option
		actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		filterOptions = new String[]{getResources().getString(R.string.all), getResources().getString(R.string.popular)};

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, filterOptions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		userPrefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
		// Stored as a string and parsed; it defaults to 0, the first option.
		historyType = Integer.parseInt(userPrefs.getString("typeHistory", "0"));
		prefsEditor = userPrefs.edit();

		actionBar.setListNavigationCallbacks(adapter, this);
		// The saved position is applied only after the adapter and callbacks are in place.
		actionBar.setSelectedNavigationItem(historyType);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The record's index in history is read from the tag on tvThemeWoord, not from the
				// position argument.
				TextView historyIdTv = (TextView)view.findViewById(R.id.tvThemeWoord);
				String historyIdText = historyIdTv.getTag().toString();
				final HistoryItem item = history.get(Integer.parseInt(historyIdText));

				Intent intent = new Intent(HistoryActivity.this, EenHistoryActivity.class);
				intent.putExtra("NAME", item.getName());
				// The id travels as a string; EenHistoryActivity parses it back with
				// Long.parseLong.
				intent.putExtra("ID", String.valueOf(item.getId()));
				HistoryActivity.this.startActivity(intent);
			}
		});

		adView = (AdView) findViewById(R.id.adViewHistory);
		noAdsLabel = (TextView)findViewById(R.id.tvWithoutReclameHistory);
		// In the free version the banner is shown and the no-ads label hidden only once an ad has
		// loaded; errors are swallowed and leave the label in place. The paid version hides the
		// label at once.
		if (AppUtils.isFreeVersion(getApplicationContext())) { //Free versie
			try {
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded()
					{
						try {
							adView.setVisibility(View.VISIBLE);
							noAdsLabel.setVisibility(View.GONE);
						}
						catch (Exception ex) {}
					}
				});

				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
			catch (Exception ex) {
			}
		}
		else { //Pro versie
			noAdsLabel.setVisibility(View.GONE);
		}

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				TextView historyIdTv = (TextView)view.findViewById(R.id.tvThemeWoord);
				String historyIdText = historyIdTv.getTag().toString();
				HistoryItem item = history.get(Integer.parseInt(historyIdText));

				final String historyItemId = String.valueOf(item.getId());
				final String name = item.getName();

				final CharSequence[] items = {"Копировать", "Удалить"};

				AlertDialog.Builder alert = new AlertDialog.Builder(HistoryActivity.this);

				alert.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item)
					{
						if (item == 0) {
							AppUtils.copyToClipboard(name, HistoryActivity.this.getApplication());
						}
						else if (item == 1) {
							// Reloading after the delete keeps history and the row tags in step
							// with the remaining records.
							db.deleteHistory(historyItemId);
							showToast(HistoryActivity.this.getApplicationContext(), "Удалено из истории");
							HistoryActivity.this.loadHistory();
						}
					}
				});
				alert.show();
				return true;
			}
		});

		loadHistory();
	}

	/**
	 * Opens the store page of the paid version through AppUtils.
	 */
	public void without_ads_onClick(View v){
		AppUtils.openProInMarket(this);
	}

	public static void showToast(Context context, String message){
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Replaces history and sets a new adapter built from it, so row tags always index the current
	 * list.
	 */
	private void loadHistory()
	{
		DictionaryDatabase db = DictionaryDatabase.getInstance(getApplicationContext());
		history = db.getHistory(historyType);

		HistoryAdapter adapter = new HistoryAdapter(getApplicationContext(), history, fontSize, color);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Any menu item asks for confirmation; only the positive button clears all history and
		// reloads, while the negative button does nothing.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						db.clearHistory();
						loadHistory();
						break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Вы действительно хотите очистить историю?")
				.setPositiveButton("Да", dialogClickListener)
				.setNegativeButton("Нет", dialogClickListener).show();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menubar, menu);
		return true;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId)
	{
		// Saves the new filter with commit so it is restored on the next start, then reloads;
		// returning false reports the event as not handled.
		this.historyType = itemPosition;
		prefsEditor.putString("typeHistory", String.valueOf(this.historyType));
		prefsEditor.commit();
		loadHistory();

		return false;
	}
}
