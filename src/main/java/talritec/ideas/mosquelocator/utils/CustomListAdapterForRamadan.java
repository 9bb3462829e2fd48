/*
 * Binds four parallel arrays, one per column, into recycled timetable rows. The row count comes
 * from dates alone, so the ramadans, sehars and iftars arrays must be at least as long.
 */
package talritec.ideas.mosquelocator.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellatra.LocateNearestMosque.R;

/**
 * Lists the Ramadan timetable: date, Ramadan day, sehri and iftar. The row at mark is highlighted,
 * and narrow screens get a smaller text.
 */
public class CustomListAdapterForRamadan extends BaseAdapter {

	private String[] dates, ramadans, sehars, iftars;
	private int mark;
	/**
	 * Text size in scaled pixels. For example, a width of 320 gives 12 and a width of 720 gives
	 * 16.
	 */
	private float textSize;
	private LayoutInflater inflater;

	public CustomListAdapterForRamadan(String[] dates, String[] ramadans, String[] sehars,
			String[] iftars, int mark, int width, Context context) {
		this.dates = dates;
		this.ramadans = ramadans;
		this.sehars = sehars;
		this.iftars = iftars;
		this.mark = mark;
		// screen width in pixels
		textSize = width < 480 ? 12 : 16;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dates.length;
	}

	@Override
	public Object getItem(int position) {
		return dates[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_view_row_for_ramadan, parent, false);

		// ids and texts pair up by index, so the two arrays must list the columns in the same
		// order.
		int[] ids = { R.id.idDate, R.id.idRamadanDate, R.id.idSehri, R.id.idIftar };
		String[] texts = { dates[position], ramadans[position], sehars[position], iftars[position] };
		for (int i = 0; i < ids.length; i++) {
			TextView textView = (TextView) convertView.findViewById(ids[i]);
			textView.setText(texts[i]);
			textView.setTextSize(textSize);
		}
		// Every row's background is set, so a recycled highlighted row is reset to transparent.
		convertView.setBackgroundColor(position == mark ? Color.parseColor("#f2cf72") : Color.TRANSPARENT);
		return convertView;
	}
}
