/*
 * Stand-in for the support library's activity base, known here by its shortened name: a plain
 * Activity whose f() gives its action bar, handing on to Android's own ActionBar.
 */
package android.support.v7.a;

import android.app.Activity;

public class b_2 extends Activity {
	private a_2 actionBar;

	public a_2 f() {
		if (actionBar == null)
			actionBar = new a_2(getActionBar());
		return actionBar;
	}
}
