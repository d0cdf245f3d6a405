package com.exi.lib.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.InputStream;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.utils.StringUtils;

/**
 * Stores an image path: one of the images given by setImages ("assets://" urls or file paths), or
 * a custom image taken by the registered CropActivityResolver's activity. That activity writes the
 * custom image's path under this preference's key itself (extras EXTRA_PREFS_NAME, EXTRA_KEY); the
 * preference reads it back when its screen resumes.
 */
public class ImagePreference extends DialogPreference implements ReloadablePreference {

	public static final String EXTRA_PREFS_NAME = "prefs_name";
	public static final String EXTRA_KEY = "pref_key";

	private String[] images = new String[0];
	private String value;

	public ImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImages(String[] images) {

		this.images = images;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {

		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {

		value = restoreValue ? getPersistedString(value) : (String) defaultValue;
	}

	@Override
	public void reload(SharedPreferences prefs) {

		value = prefs.getString(getKey(), value);
		notifyChanged();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

		// The last entry is the custom image.
		builder.setAdapter(new ImagesAdapter(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which < images.length)
					select(images[which]);
				else
					startCrop();
			}
		});
		builder.setPositiveButton(null, null);
	}

	@Override
	protected void showDialog(Bundle state) {

		super.showDialog(state);
		setHintState(true);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		super.onDismiss(dialog);
		setHintState(false);
	}

	private void setHintState(boolean visible) {

		if (getContext() instanceof PreferenceHost)
			((PreferenceHost) getContext()).onHintStateChanged(visible);
	}

	private void select(String path) {

		if (callChangeListener(path)) {
			value = path;
			persistString(path);
			notifyChanged();
		}
	}

	private void startCrop() {

		final Class crop = ((CropActivityResolver) AppGlobals.getInstance(CropActivityResolver.class)).getCropActivityClass();
		final Intent intent = new Intent(getContext(), crop);
		intent.putExtra(EXTRA_PREFS_NAME, getPreferenceManager().getSharedPreferencesName());
		intent.putExtra(EXTRA_KEY, getKey());
		((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(returnWatcher);
		getContext().startActivity(intent);
	}

	/** Back on the screen: take the path the crop activity stored, if it stored one. */
	private void onCropReturned() {

		final String path = getSharedPreferences().getString(getKey(), value);
		if (!StringUtils.areEqual(path, value)) {
			value = path;
			callChangeListener(path);
			notifyChanged();
		}
	}

	private final Application.ActivityLifecycleCallbacks returnWatcher = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityResumed(Activity activity) {
			if (activity == getContext()) {
				activity.getApplication().unregisterActivityLifecycleCallbacks(this);
				onCropReturned();
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle state) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle state) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	};

	/** Thumbnails of the images, then the gallery icon for a custom image. */
	private final class ImagesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.length + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < images.length ? images[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ImageView view = convertView != null ? (ImageView) convertView : new ImageView(parent.getContext());
			final int height = (int) (96 * parent.getResources().getDisplayMetrics().density);
			view.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (position < images.length)
				view.setImageBitmap(loadThumbnail(images[position]));
			else {
				view.setScaleType(ImageView.ScaleType.CENTER);
				view.setImageResource(android.R.drawable.ic_menu_gallery);
			}
			return view;
		}
	}

	private Bitmap loadThumbnail(String path) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		try {
			if (path.startsWith("assets://")) {
				final InputStream in = getContext().getAssets().open(path.substring("assets://".length()));
				try {
					return BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}
			}
			return BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			return null;
		}
	}
}
