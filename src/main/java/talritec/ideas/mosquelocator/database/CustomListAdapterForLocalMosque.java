/*
 * Adapter for the saved-mosque list. Each row shows a name and a Remove button. Remove deletes
 * that name through ManageDatabase, then drops it from the adapter's own list and refreshes the
 * view.
 */
package talritec.ideas.mosquelocator.database;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import com.bellatra.LocateNearestMosque.R;

/**
 * Lists the saved mosques by name; Remove deletes that mosque from the database and the list.
 */
public class CustomListAdapterForLocalMosque extends BaseAdapter {

	private ArrayList<String> names;
	private Context context;

	public CustomListAdapterForLocalMosque(String[] names, Context context) {
		// Copies into an ArrayList because the list from Arrays.asList is fixed-size, and
		// names.remove on it would throw.
		this.names = new ArrayList<String>(Arrays.asList(names));
		this.context = context;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.row_view_custom_mosque, parent, false);

		final String name = names.get(position);
		((TextView) convertView.findViewById(R.id.tvCustomMosqueName)).setText(name);
		// The listener is replaced on every bind, so a recycled row always removes the name it
		// currently shows.
		convertView.findViewById(R.id.btnRemove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ManageDatabase database = new ManageDatabase(context);
				database.open();
				database.deleteData(name);
				database.close();
				// remove(Object) drops only the first equal entry, so with duplicate names one row
				// disappears.
				names.remove(name);
				// Makes the list call getCount and getView again, so the removed row disappears.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
