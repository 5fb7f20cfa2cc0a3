/*
 * A plain holder that pairs a phrase with its translation, as shown in PhraseListAdapter rows.
 */
package app.model;

/**
 * A phrase (title) with its translation (subtitle).
 */
public class TitledText {
	private String title;
	private String subtitle;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
}
