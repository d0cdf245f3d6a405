package tiny.lib.misc.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Constructor;

/**
 * Holds the views of a list row; the holder is kept as the row view's tag.
 */
public class BaseViewHolder {

	public final View root;

	public BaseViewHolder(View root) {
		this.root = root;
		root.setTag(this);
	}

	public View findView(int id) {
		return root.findViewById(id);
	}

	/**
	 * The holder of convertView when it has one of this class, else a new one (through the
	 * class's (View) constructor) on the inflated layout.
	 */
	public static BaseViewHolder obtain(Class<? extends BaseViewHolder> c, View convertView, Context context, ViewGroup parent, int layout) {
		if (convertView != null && c.isInstance(convertView.getTag()))
			return (BaseViewHolder) convertView.getTag();
		View view = LayoutInflater.from(context).inflate(layout, parent, false);
		try {
			Constructor<? extends BaseViewHolder> ctor = c.getDeclaredConstructor(View.class);
			ctor.setAccessible(true);
			return ctor.newInstance(view);
		} catch (Exception e) {
			throw new RuntimeException("Can't create " + c.getName(), e);
		}
	}

	public static void setText(TextView view, int textRes) {
		view.setText(textRes);
	}
}
