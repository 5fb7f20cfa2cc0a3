package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.Theme;

import com.suvorov.multitran.R;

import java.util.ArrayList;

/**
 * Rows of the topic list: the topic name, whose tag is its link, and its phrase count.
 */
public class ThemeListAdapter extends ArrayAdapter<Theme> {
	private final int fontSize;
	private final int color;

	public ThemeListAdapter(Context context, ArrayList<Theme> themes, int fontSize, int color) {
		super(context, R.layout.theme_row, themes);
		this.fontSize = fontSize;
		this.color = color;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Theme theme = getItem(position);
		return bindRow(getContext(), convertView, parent, theme.getName(), theme.getLink(),
				theme.getCount(), fontSize, color);
	}

	/** Fills a theme_row: the name with its tag, and the count beside it. */
	static View bindRow(Context context, View convertView, ViewGroup parent, String name, Object tag,
			String count, int fontSize, int color) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.theme_row, parent, false);
		TextView nameView = (TextView) row.findViewById(R.id.tvThemeWoord);
		nameView.setText(name);
		nameView.setTag(tag);
		nameView.setTextSize(fontSize);
		nameView.setTextColor(color);
		((TextView) row.findViewById(R.id.tvThemeCount)).setText(count);
		return row;
	}
}
