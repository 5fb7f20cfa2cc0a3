/*
 * Holds listeners in insertion order and visits a snapshot copy, so a visitor may add listeners
 * during forEach without disturbing the loop.
 */
package app.storage;

import java.util.ArrayList;
import java.util.List;

class CallbackList<L> {

	private List<L> items = new ArrayList<L>();

	public static interface Visitor<L> {

		void visit(L t);
	}

	public void add(L t) {
		items.add(t);
	}

	public void forEach(Visitor<L> visitor) {
		List<L> copy = new ArrayList<L>(items);
		for (L item : copy) {
			visitor.visit(item);
		}
	}
}
