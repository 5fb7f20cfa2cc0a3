/*
 * Builds the settings screen from R.xml.settings and attaches a listener to the reset entry. After
 * a reset, the listener finishes the activity and starts it again from its own intent without
 * animation. Back opens the app's launch activity with CLEAR_TOP instead of simply closing this
 * screen.
 */
package base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.suvorov.multitran.R;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsActivity extends PreferenceActivity {
	private Intent        restartIntent;
	private Preference    resetPreference;
	@SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// The logo and white title are set only from API level 14; older devices keep the default
    	// action bar.
    	if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    		android.app.ActionBar actionBar;
        	actionBar = getActionBar();
            actionBar.setLogo(R.drawable.settings);
            String titleWithoutAds = this.getResources().getString(R.string.settings);
            SpannableString s = new SpannableString(titleWithoutAds);
            s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            actionBar.setTitle(s);
    	}
    	
    	addPreferencesFromResource(R.xml.settings);
        // With readAgain false, defaults are written only if they have never been applied before,
        // so values the user changed are kept each time the screen opens.
        PreferenceManager.setDefaultValues(SettingsActivity.this, R.xml.settings, false);
        // The reset entry must exist under the key resetDialog; ResetDefDiagPref calls this
        // listener after it clears the preferences.
        resetPreference = 
                this.getPreferenceScreen().findPreference("resetDialog");
        restartIntent = getIntent();
        Preference.OnPreferenceChangeListener listener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Cancelling the transitions on both sides of finish and start makes the rebuilt
                // screen replace the old one without visible animation. Returning false tells the
                // preference not to store the new value.
                overridePendingTransition(0, 0);
			    restartIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			    finish();
			    overridePendingTransition(0, 0);
			    startActivity(restartIntent);
			    return false;
            }
        };
        resetPreference.setOnPreferenceChangeListener(listener);
    }
    
    /**
     * super is not called. The launch activity is started with CLEAR_TOP, which, when that
     * activity is already in the task, closes the ones above it, this one included.
     */
    @Override
    public void onBackPressed() {
    	Intent intent = getBaseContext().getPackageManager()
    			.getLaunchIntentForPackage( getBaseContext().getPackageName() );
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    }
}
