package app.model;

/**
 * One row of the lookup history: its id, the looked-up name and how often it was looked up.
 */
public class HistoryItem {
	private final int id;
	private final String name;
	private final int count;

	public HistoryItem(int id, String name, int count) {
		this.id = id;
		this.name = name;
		this.count = count;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}
}
