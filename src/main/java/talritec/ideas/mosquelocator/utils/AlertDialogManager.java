package talritec.ideas.mosquelocator.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bellatra.LocateNearestMosque.R;

/**
 * Shows a simple alert with a title, a message and an OK button.
 */
public class AlertDialogManager {

	/**
	 * @param status true shows the success icon, false the fail icon, null no icon
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);

		if (status != null)
			alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}
}
