package app.model;

import java.io.Serializable;

/**
 * One line of a section: the text before the term, the term itself, the text after it and a note
 * (the link of the term).
 */
public class Meaning implements Serializable {
	private String translation;
	private String term;
	private String example;
	private String note;

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
