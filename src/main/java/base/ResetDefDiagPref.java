/*
 * A dialog preference whose positive button clears every default shared preference and writes the
 * defaults from R.xml.settings back. It then reports a change to its listener.
 */
package base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.suvorov.multitran.R;

public class ResetDefDiagPref extends DialogPreference{
	protected Context context;
	
	public ResetDefDiagPref(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
    	super.onClick(dialog, which);
    	if(which==DialogInterface.BUTTON_POSITIVE) {
    		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
            // readAgain true makes setDefaultValues write the defaults even if they were applied
            // before, which matters right after the clear.
            PreferenceManager.setDefaultValues(context, R.xml.settings, true);
            // A change listener must be set before the dialog is used; SettingsActivity sets one
            // that restarts the screen so it shows the restored values.
            getOnPreferenceChangeListener().onPreferenceChange(this, true);
	    }
    }
}
