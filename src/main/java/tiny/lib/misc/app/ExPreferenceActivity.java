/*
 * Fills a preference screen from the class's annotations and hands the found preferences to
 * annotated fields of subclasses, so overrides of onPreferencesCreated and setupPreferences can
 * use those fields. onCreate's order matters: the preferences file name is set before the XML is
 * loaded, and the XML is loaded before fields are looked up. The activity is also the default
 * listener: onPreferenceClick returns false and onPreferenceChange returns true, so clicks get the
 * normal handling and every change is accepted until a subclass overrides them.
 */
package tiny.lib.misc.app;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;

import java.lang.reflect.Field;

import unnamed.LayoutRes;
import unnamed.PrefResId;
import unnamed.XmlPrefsRes;

/**
 * Preference activity set up from its annotations in onCreate: preferences file and screen
 * (@XmlPrefsRes), layout (@LayoutRes), then the @ViewResId and @PrefResId fields, then the hooks
 * onPreferencesCreated and setupPreferences.
 */
public class ExPreferenceActivity extends PreferenceActivity implements View.OnClickListener,
		Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XmlPrefsRes prefs = getClass().getAnnotation(XmlPrefsRes.class);
		// Must run before addPreferencesFromResource, so that the preferences loaded from the XML
		// read and write this named file.
		if (prefs != null)
			getPreferenceManager().setSharedPreferencesName(prefs.prefsName());
		LayoutRes layout = getClass().getAnnotation(LayoutRes.class);
		// The content view is set before the preferences are added; the layout name comes from the
		// value or layout element, as ActivityUtils.either picks.
		if (layout != null)
			setContentView(ActivityUtils.resolveId(this, ActivityUtils.either(layout.value(), layout.layout())));
		if (prefs != null)
			addPreferencesFromResource(ActivityUtils.resolveId(this, prefs.xml()));
		ActivityUtils.injectViews(this, ExPreferenceActivity.class);
		// Runs only after the XML is on the screen, because findPreference searches only the
		// preferences already added.
		injectPreferences();
		onPreferencesCreated();
		setupPreferences();
	}

	private void injectPreferences() {
		// Walks from the runtime class up to, but not including, ExPreferenceActivity, so only
		// subclass fields are injected; for a plain ExPreferenceActivity the loop does nothing.
		for (Class<?> c = getClass(); c != ExPreferenceActivity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				PrefResId a = f.getAnnotation(PrefResId.class);
				if (a == null)
					continue;
				// The annotation names a string resource, and that string's text is the preference
				// key.
				Preference p = findPreference(getString(ActivityUtils.resolveId(this, ActivityUtils.either(a.value(), a.key()))));
				// A missing preference is an error only when importance is set; otherwise the
				// field is set to null below.
				if (p == null && a.importance())
					throw new IllegalStateException("No preference for " + c.getName() + "." + f.getName());
				// Only fields marked enabled route clicks to this activity's onPreferenceClick.
				if (p != null && a.enabled())
					p.setOnPreferenceClickListener(this);
				ActivityUtils.setField(f, this, p);
			}
		}
	}

	protected void onPreferencesCreated() {
	}

	protected void setupPreferences() {
	}

	protected void reloadPreferenceValues() {
	}

	protected void removePreference(Preference preference) {
		// The preference must still be in a group, or getParent() has nothing to remove it from.
		preference.getParent().removePreference(preference);
	}

	/**
	 * Sets the listener on every preference of the screen.
	 */
	protected void setChangeListener(Preference.OnPreferenceChangeListener listener) {
		setChangeListener(getPreferenceScreen(), listener);
	}

	private static void setChangeListener(PreferenceGroup group, Preference.OnPreferenceChangeListener listener) {
		// Recurses into nested groups, so preferences at any depth get the listener, and so do the
		// groups themselves.
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			p.setOnPreferenceChangeListener(listener);
			if (p instanceof PreferenceGroup)
				setChangeListener((PreferenceGroup) p, listener);
		}
	}

	public View findView(int id) {
		return findViewById(id);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return true;
	}
}
