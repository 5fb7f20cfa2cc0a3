package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.SearchRequest;

import com.suvorov.multitran.R;

import java.util.ArrayList;

/**
 * Rows of the dictionary list: the word, whose tag is its id, and its description. In the list of
 * all words (type 0) a learned word is shown in gray.
 */
public class WordAdapter extends ArrayAdapter<SearchRequest> {
	private final int textSize;
	private final int textColor;
	private final int dictType;

	public WordAdapter(Context context, ArrayList<SearchRequest> words, int textSize, int textColor, int dictType) {
		super(context, R.layout.woord_row, words);
		this.textSize = textSize;
		this.textColor = textColor;
		this.dictType = dictType;
	}

	public SearchRequest getWordAt(int position) {
		return getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.woord_row, parent, false);
		SearchRequest word = getItem(position);
		TextView label = (TextView) row.findViewById(R.id.label);
		TextView disc = (TextView) row.findViewById(R.id.tvWbDisc);
		label.setText(word.getName());
		label.setTag(word.getId());
		label.setTextSize(textSize);
		label.setTextColor(dictType == 0 && word.isLearned() ? Color.GRAY : textColor);
		disc.setText(word.getDescription());
		return row;
	}
}
