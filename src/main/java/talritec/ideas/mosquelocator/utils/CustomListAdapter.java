/*
 * Binds two parallel arrays, prayer names and times, into recycled rows. Each row's index is
 * compared with marker, so a marker outside the range marks no row.
 */
package talritec.ideas.mosquelocator.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatra.LocateNearestMosque.R;

/**
 * Lists the prayer names beside their times; the row at marker, the next prayer, shows its mark.
 */
public class CustomListAdapter extends BaseAdapter {

	private String[] names;
	private String[] times;
	private int marker;
	private LayoutInflater inflater;

	public CustomListAdapter(String[] names, String[] times, int marker, Context context) {
		this.names = names;
		this.times = times;
		this.marker = marker;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The shorter array sets the row count, so an extra name or time is never shown.
		return Math.min(names.length, times.length);
	}

	@Override
	public Object getItem(int position) {
		// Returns the time for the position, not the name.
		return times[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_view_row_for_prayer_time, parent, false);

		((TextView) convertView.findViewById(R.id.tvPrayerName)).setText(names[position]);
		((TextView) convertView.findViewById(R.id.tvPrayerTime)).setText(times[position]);
		ImageView image = (ImageView) convertView.findViewById(R.id.imagePrayerTime);
		// INVISIBLE keeps the image's space so the rows stay aligned. Setting it on every bind
		// stops a recycled row from keeping an old mark.
		image.setVisibility(position == marker ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
