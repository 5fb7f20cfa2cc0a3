package base;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.storage.DictionaryDatabase;

import com.suvorov.multitran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WoordenboekActivityTest {

	@Test
	public void launchShowsWordsAndCounts() {
		DictionaryDatabase db = new DictionaryDatabase(org.robolectric.RuntimeEnvironment.getApplication());
		db.insertDictionary("house", "0", 1, 0, "дом", 0);
		db.insertDictionary("cat", "0", 1, 0, "кот", -1);
		WoordenboekActivity activity = Robolectric.setupActivity(WoordenboekActivity.class);
		ShadowLooper.idleMainLooper();
		ListView list = activity.findViewById(R.id.listView1);
		System.out.println("count=" + list.getAdapter());
		System.out.println("child=" + list.getChildCount());
		System.out.println(((Button) activity.findViewById(R.id.btnLeren)).getText());
		System.out.println(((Button) activity.findViewById(R.id.btnChecken)).getText());
	}
}
