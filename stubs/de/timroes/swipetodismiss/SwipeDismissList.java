/*
 * Stand-in for the swipe-to-dismiss list library's SwipeDismissList: a touch listener on the
 * list that sees a horizontal swipe over a row and hands the row's position to the callback. It
 * offers no undo.
 */
package de.timroes.swipetodismiss;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public class SwipeDismissList {

	/** Undo modes. */
	public enum UndoMode {
		SINGLE_UNDO
	}

	/** What a dismissed row can undo. */
	public static class Undoable {
	}

	/** Called when the row at position is swiped away. */
	public interface OnDismissCallback {
		Undoable onDismiss(AbsListView listView, int position);
	}

	public SwipeDismissList(final AbsListView listView, final OnDismissCallback callback,
			UndoMode undoMode) {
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
						callback.onDismiss(listView, position);
						return true;
					}
					break;
				}
				return false;
			}
		});
	}
}
