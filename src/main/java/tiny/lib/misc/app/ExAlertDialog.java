/*
 * Plain AlertDialog subclass that adds nothing beyond the context constructor.
 */
package tiny.lib.misc.app;

import android.app.AlertDialog;
import android.content.Context;

public class ExAlertDialog extends AlertDialog {

	public ExAlertDialog(Context context) {
		super(context);
	}
}
