package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.model.HistoryItem;

import com.suvorov.multitran.R;

import java.util.ArrayList;

/**
 * Rows of the history: the looked-up name, whose tag is its index in the list, and its count.
 */
public class HistoryAdapter extends ArrayAdapter<HistoryItem> {
	private final int fontSize;
	private final int color;

	public HistoryAdapter(Context context, ArrayList<HistoryItem> history, int fontSize, int color) {
		super(context, R.layout.theme_row, history);
		this.fontSize = fontSize;
		this.color = color;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryItem item = getItem(position);
		return ThemeListAdapter.bindRow(getContext(), convertView, parent, item.getName(), position,
				String.valueOf(item.getCount()), fontSize, color);
	}
}
