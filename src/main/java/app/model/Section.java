/*
 * A titled, ordered list of Meaning lines. The list starts empty, and its getter returns the live
 * list rather than a copy.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A titled group of meanings inside an article.
 */
public class Section implements Serializable {
	private String title;
	private ArrayList<Meaning> meanings = new ArrayList<Meaning>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<Meaning> getMeanings() {
		return meanings;
	}

	public void setMeanings(ArrayList<Meaning> meanings) {
		this.meanings = meanings;
	}
}
