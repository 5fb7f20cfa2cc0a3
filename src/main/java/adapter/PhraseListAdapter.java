/*
 * Binds each TitledText in the list to a phrase_row view. The title and subtitle go into the row's
 * two text views, both at the one font size given to the adapter.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.TitledText;

import com.suvorov.multitran.R;

import java.util.ArrayList;

/**
 * Rows of the phrase list: the phrase and its translation.
 */
public class PhraseListAdapter extends ArrayAdapter<TitledText> {
	/**
	 * The field is final, so showing a different size needs a new adapter.
	 */
	private final int fontSize;

	public PhraseListAdapter(Context context, ArrayList<TitledText> phrases, int fontSize) {
		super(context, R.layout.phrase_row, phrases);
		this.fontSize = fontSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Both texts and both sizes are set again below, so
		// nothing from the item the row showed before survives.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.phrase_row, parent, false);
		TitledText phrase = getItem(position);
		TextView phraseView = (TextView) row.findViewById(R.id.tvPhraseWoord);
		TextView translationView = (TextView) row.findViewById(R.id.tvPhraseVertal);
		phraseView.setText(phrase.getTitle());
		phraseView.setTextSize(fontSize);
		translationView.setText(phrase.getSubtitle());
		translationView.setTextSize(fontSize);
		return row;
	}
}
