package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the personal dictionary: the word (name, kept as subject), its description (kept as
 * query), the learned flag, the language (mode, the stored taalId), the trainer step and, for an
 * export, its stored articles. Exports store this class and its fields by name.
 */
public class SearchRequest implements Serializable {
	private final int id;
	private final String subject;
	private final String query;
	private boolean learned;
	private int mode;
	private final int step;
	private ArrayList<Article> results = new ArrayList<Article>();

	public SearchRequest(int id, String subject, String query, boolean learned, int mode, int step) {
		this(id, subject, query, step);
		this.learned = learned;
		this.mode = mode;
	}

	public SearchRequest(int id, String subject, String query, int step) {
		this.id = id;
		this.subject = subject;
		this.query = query;
		this.step = step;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return subject;
	}

	public String getDescription() {
		return query;
	}

	public boolean isLearned() {
		return learned;
	}

	/** The trainer step: 0 and up while learning, -1 to -3 while waiting for the check. */
	public int getStep() {
		return step;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public ArrayList<Article> getResults() {
		return results;
	}

	public void setResults(ArrayList<Article> results) {
		this.results = results;
	}
}
