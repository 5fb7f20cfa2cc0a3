package app.model;

/**
 * One topic: its name (word), its link (comment) and its phrase count (label).
 */
public class Suggestion {
	private String word;
	private String comment;
	private String label;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
