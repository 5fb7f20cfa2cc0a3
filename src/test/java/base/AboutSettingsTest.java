/*
 * Robolectric tests of the about screen, the settings screen and the without-ads labels. Each test
 * clicks views, then reads the intent the activity started next, and checks the stored preferences
 * and the free-or-upgrade package check. Each test starts from the emptied database that
 * TestSupport.freshDatabase gives.
 */
package base;

import static base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.model.AppUtils;

import com.suvorov.multitran.R;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutSettingsTest {
	/**
	 * The upgrade's store link: the app's package with the pro suffix that
	 * AppUtils.openProInMarket appends.
	 */
	private static final String UPGRADE = "market://details?id=com.suvorov.multitranpro";

	@Before
	public void setUp() throws Exception {
		freshDatabase();
	}

	/**
	 * Clicks the view and returns the next intent the activity started, or null if it started
	 * none. Each call takes that intent off Robolectric's queue, so a later call sees only later
	 * starts.
	 */
	private static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aboutShowsTheVersionAndOpensItsLinks() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("\n\nСловарь v1.0\n", ((TextView) about.findViewById(R.id.versie)).getText().toString());
		// The pay label and its description show because the test package does not end with the
		// pro suffix.
		assertEquals(View.VISIBLE, about.findViewById(R.id.tbPay).getVisibility());
		assertEquals(View.VISIBLE, about.findViewById(R.id.tbPayDisc).getVisibility());

		assertEquals("market://details?id=com.suvorov.multitran", tap(about, R.id.tbFeedback).getDataString());
		assertEquals(UPGRADE, tap(about, R.id.tbPay).getDataString());
		// The mail and share taps start chooser intents, so the intent that matters is read from
		// EXTRA_INTENT.
		Intent mail = tap(about, R.id.tbSendMail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
		Intent share = tap(about, R.id.tbSendLink).getParcelableExtra(Intent.EXTRA_INTENT);
		// The trailing space checks that the shared text holds the free package followed by more
		// text, not the upgrade's package.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.suvorov.multitran "));
		assertEquals("https://privacy.example/policy/", tap(about, R.id.nav_privacy_policy).getDataString());

		// A wrapper that changes only the reported package name, which is enough for isFreeVersion
		// because it reads nothing else.
		ContextWrapper upgrade = new ContextWrapper(app()) {
			@Override
			public String getPackageName() {
				return "com.suvorov.multitranpro";
			}
		};
		assertTrue(AppUtils.isFreeVersion(app()));
		assertFalse(AppUtils.isFreeVersion(upgrade));
	}

	@Test
	public void aSizeSetInTheSettingsIsUsedAndResetClearsIt() throws Exception {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		EditTextPreference size = (EditTextPreference) settings.findPreference("woordenboekSize");
		// The defaults are 18 for the dictionary text size and 16 for the word size. The 24 set
		// next must reach list rows that are built afterwards.
		assertEquals("18", size.getText());
		assertEquals("16", ((EditTextPreference) settings.findPreference("fontSizeWoord")).getText());
		size.setText("24");
		// freshDatabase returns the database handle that saveWord writes through, giving the list
		// exactly one row to measure.
		TestSupport.saveWord(freshDatabase(), "cat", "кот", 0);
		WoordenboekActivity dictionary = Robolectric.setupActivity(WoordenboekActivity.class);
		idle();
		View row = ((ListView) dictionary.findViewById(R.id.listView1)).getChildAt(0);
		// At Robolectric's default density of 1, a text size of 24 is 24 pixels, so it is compared
		// directly.
		assertEquals(24f, ((TextView) row.findViewById(R.id.label)).getTextSize(), 0.01);

		// DialogPreference.onClick() is protected, so it is called through reflection to open the
		// reset dialog the way a tap would.
		Method showDialog = android.preference.DialogPreference.class.getDeclaredMethod("onClick");
		showDialog.setAccessible(true);
		showDialog.invoke(settings.findPreference("resetDialog"));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		assertEquals("18", prefs.getString("woordenboekSize", null));
		// Confirming the reset writes the default size back, finishes the settings screen and
		// starts it again.
		assertTrue(settings.isFinishing());
		assertEquals(SettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// Back starts the dictionary with FLAG_ACTIVITY_CLEAR_TOP. Screens above an existing
		// dictionary are closed instead of a second dictionary being stacked on top.
		settings.onBackPressed();
		Intent launcher = shadowOf(settings).getNextStartedActivity();
		assertEquals(WoordenboekActivity.class.getName(), launcher.getComponent().getClassName());
		assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void theWithoutAdsLabelOpensTheUpgrade() {
		// Each row names a screen, its without-ads label and its ad view. Every screen must show
		// the label, hide the ad view and open the upgrade link when the label is tapped.
		Object[][] screens = { { WoordenboekActivity.class, R.id.tvWithoutReclameWoordenboek, R.id.adViewWoordenboek },
				{ LerenActivity.class, R.id.tvWithoutReclameLearn, R.id.adViewLearn },
				{ CheckActivity.class, R.id.tvWithoutReclameCheck, R.id.adViewCheck },
				{ HistoryActivity.class, R.id.tvWithoutReclameHistory, R.id.adViewHistory } };
		for (Object[] screen : screens) {
			Activity activity = Robolectric.setupActivity((Class<? extends Activity>) screen[0]);
			assertEquals(View.VISIBLE, activity.findViewById((Integer) screen[1]).getVisibility());
			assertEquals(View.GONE, activity.findViewById((Integer) screen[2]).getVisibility());
			assertEquals(UPGRADE, tap(activity, (Integer) screen[1]).getDataString());
		}
	}
}
