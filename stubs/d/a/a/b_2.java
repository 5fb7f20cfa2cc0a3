/*
 * Stand-in for a swipe-to-dismiss list library, known here by its shortened name: a touch
 * listener on the list that sees a horizontal swipe over a row and hands the row's position to
 * the callback. It offers no undo.
 */
package d.a.a;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public class b_2 {

	/** Undo modes. */
	public enum f_2 {
		SINGLE_UNDO
	}

	/** What a dismissed row can undo. */
	public static class g {
	}

	/** Called when the row at position is swiped away. */
	public interface b_3 {
		g a(AbsListView listView, int position);
	}

	public b_2(final AbsListView listView, final b_3 callback, f_2 undoMode) {
		listView.setOnTouchListener(new View.OnTouchListener() {
			private float downX, downY;
			private int position = AbsListView.INVALID_POSITION;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					position = listView.pointToPosition((int) downX, (int) downY);
					break;
				case MotionEvent.ACTION_UP:
					// A swipe covers half the list's width and moves less than half as far
					// up or down.
					float dx = Math.abs(event.getX() - downX);
					if (position != AbsListView.INVALID_POSITION && dx > listView.getWidth() / 2
							&& Math.abs(event.getY() - downY) < dx / 2) {
						callback.a(listView, position);
						return true;
					}
					break;
				}
				return false;
			}
		});
	}
}
