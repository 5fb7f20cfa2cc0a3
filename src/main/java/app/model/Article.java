/*
 * Holds one stored article as plain fields, with its sections in an ordered list. It is
 * Serializable, so it can be carried in a SearchRequest's results list.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One stored dictionary article: the keyword with its heading and description, and its sections.
 */
public class Article implements Serializable {
	private String keyword;
	private String heading;
	private String description;
	/**
	 * Starts as an empty list, so getSections returns null only after setSections has been given
	 * null. The getter returns the live list, so changes made to it change the article.
	 */
	private ArrayList<Section> sections = new ArrayList<Section>();

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<Section> getSections() {
		return sections;
	}

	public void setSections(ArrayList<Section> sections) {
		this.sections = sections;
	}
}
