/*
 * Stand-in for the support library's action bar, known here by its shortened name: icon, title
 * and list navigation, each handed on to Android's own ActionBar.
 */
package android.support.v7.a;

import android.app.ActionBar;
import android.widget.SpinnerAdapter;

public class a_2 {

	/** Called with the position and id of the item picked in the navigation list. */
	public interface c_2 {
		boolean a(int itemPosition, long itemId);
	}

	private final ActionBar bar;

	a_2(ActionBar bar) {
		this.bar = bar;
	}

	/** Sets the icon. */
	public void a(int resId) {
		bar.setIcon(resId);
	}

	/** Sets the title. */
	public void a(CharSequence title) {
		bar.setTitle(title);
	}

	/** Sets the navigation mode, such as ActionBar.NAVIGATION_MODE_LIST (1). */
	public void c(int mode) {
		bar.setNavigationMode(mode);
	}

	/** Selects an item of the navigation list. */
	public void b(int position) {
		bar.setSelectedNavigationItem(position);
	}

	/** Fills the navigation list and sets its callback. */
	public void a(SpinnerAdapter adapter, final c_2 callback) {
		bar.setListNavigationCallbacks(adapter, new ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				return callback.a(itemPosition, itemId);
			}
		});
	}
}
