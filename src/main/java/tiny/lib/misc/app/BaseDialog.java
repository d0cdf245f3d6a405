package tiny.lib.misc.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * Alert dialog filled when it is first shown: createView gives its custom view (or null), populate
 * sets title, message and buttons. Button clicks go to onClick(DialogInterface, int).
 */
public class BaseDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private View view;

	public BaseDialog(Context context) {
		super(context);
	}

	/**
	 * The same dialog; the byte only picks this overload.
	 */
	public BaseDialog(Context context, byte unused) {
		this(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// the view and texts must be set before AlertDialog.onCreate installs the content
		view = createView(getContext());
		if (view != null)
			setView(view);
		populate();
		super.onCreate(savedInstanceState);
	}

	protected View createView(Context context) {
		return null;
	}

	protected void populate() {
	}

	public void addButton(int which, int textRes) {
		setButton(which, getContext().getString(textRes), this);
	}

	public View findView(int id) {
		return view != null ? view.findViewById(id) : findViewById(id);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
