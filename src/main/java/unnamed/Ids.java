package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** View ids of the about dialog and the base screens. */
public final class Ids {

	public static final int about_message_text = R.id.about_message_text;
	public static final int about_details_text = R.id.about_details_text;
	public static final int apply_button = R.id.apply_button;
	public static final int close_button = R.id.close_button;
	public static final int publisher_button = R.id.publisher_button;
	public static final int publisher_link = R.id.publisher_link;
	public static final int hint_container = R.id.hint_container;
	public static final int hint_text = R.id.hint_text;
	public static final int settings = R.id.settings;
}
