/*
 * Runs the wallpaper settings screen: a preference list with a live OpenGL preview, an apply
 * button, rotating upsell hints and a row of action buttons. onCreate may add a GLSurfaceView to
 * the container, onStart wires a renderer from createRenderer into it, and onResume and onPause
 * pause or resume both. onPause also sends any setting changes collected since the last pause to
 * the wallpaper service. Renderer callbacks, hint state and list scrolling switch the preview hint
 * and the render mode through one shared Handler. While paused, a broadcast receiver reloads
 * preference values when settings change elsewhere.
 */
package com.oblatia.wallpapers.base;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.exi.lib.preference.ActionListener;
import com.exi.lib.preference.MultiActionPreference;
import com.exi.lib.preference.PreferenceHost;
import com.exi.lib.preference.PreferenceUtils;
import com.exi.lib.preference.ReloadablePreference;
import com.exi.ui.MoreAppsActivity;
import com.nineoldandroids.animation.ValueAnimator;
import com.oblatia.preference.LocationPreference;
import com.oblatia.preference.PremiumPreference;
import com.oblatia.preference.PurchasablePreference;
import com.oblatia.wallpapers.metaballs.key.R;
import com.oblatia.wallpapers.utils.EglColorUtils;
import com.oblatia.wallpapers.utils.WallpaperSettings;

import java.util.Collections;
import java.util.HashSet;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.app.ActivityUtils;
import tiny.lib.misc.app.ExAlertDialog;
import tiny.lib.misc.app.ExPreferenceActivity;
import tiny.lib.misc.utils.IntentUtils;
import tiny.lib.misc.utils.StringUtils;

import unnamed.ActivityHooks;
import unnamed.AppLog;
import unnamed.ContextFactory;
import unnamed.DefaultEglChooser;
import unnamed.LayoutParamsHelper;
import unnamed.PrefResId;
import unnamed.RenderMode;
import unnamed.RendererCallback;
import unnamed.ViewResId;
import unnamed.WindowSurfaceFactory;

/**
 * Subclasses supply the renderer and the theme. applyDefaultTheme runs before super.onCreate on a
 * fresh start.
 */
public abstract class WallpaperSettingActivity extends ExPreferenceActivity implements RendererCallback, EngineHooks, PreferenceHost, ActionListener, AbsListView.OnScrollListener {

	/**
	 * Created once in onStart, then released and set to null in onDestroy. It stays null when no
	 * glView was created.
	 */
	protected WallpaperRenderer renderer;
	/**
	 * Built on the first hint show and reused afterwards. showNextHintText starts it for each new
	 * text.
	 */
	private ValueAnimator fadeAnimation;
	protected WallpaperSettings appSettings;

	@ViewResId("R.id.container")
	private ViewGroup container;

	/**
	 * Stays null when onCreate skips the preview, so most methods check it before use.
	 */
	private GLSurfaceView glView;
	private boolean glStarted;
	/**
	 * Only when this is not Always does onSurfaceDirty switch the view to on-demand rendering.
	 */
	protected RenderMode renderMode = RenderMode.Always;
	/**
	 * Bound to the thread that constructs the activity. The hint and refresh tasks are posted here
	 * and removed again by identity.
	 */
	protected final Handler handler = new Handler();
	/**
	 * Rebuilt on every onPreferencesCreated. The purchase-all row is included only while it
	 * exists.
	 */
	protected final HashSet<Preference> trackedPreferences = new HashSet<Preference>();
	/**
	 * Holds every PurchasablePreference in the hierarchy. updateHintVisibility scans it to decide
	 * whether the upsell hint shows.
	 */
	protected final HashSet<PurchasablePreference> premiumPreferences = new HashSet<PurchasablePreference>();

	@PrefResId(value = "R.string.cfg_fullscreen_preview", importance = false, enabled = true)
	protected Preference prefFullscreenPreview;
	@PrefResId(value = "R.string.cfg_battery_usage")
	protected Preference prefBatterySaving;

	@PrefResId(value = "R.string.cfg_how_to_use", importance = false, enabled = true)
	protected Preference prefHowToUse;

	@PrefResId(value = "R.string.cfg_upgrade", importance = false, enabled = true)
	protected Preference prefUpgrade;

	@PrefResId(value = "R.string.cfg_purchase_all", importance = false, enabled = true)
	protected PremiumPreference prefPurchaseAll;

	@PrefResId(value = "R.string.cfg_prefs_actions", importance = false)
	protected MultiActionPreference prefActions;

	@ViewResId("R.id.apply_wp")
	Button btnApplyWallpaper;

	@ViewResId("R.id.preview_hint")
	TextView previewHint;

	/**
	 * Static, so it survives the return from the more-apps screen. onActionSelected sets it, and
	 * the next onResume skips MoreAppsActivity.maybeShow once and then clears it.
	 */
	private static boolean moreAppsShown;

	/**
	 * When false, onCreate builds the preview, and dismissing the unsupported dialog finishes the
	 * activity.
	 */
	protected boolean wallpaperSupported;

	/**
	 * Lets subclasses start the apply flow with this activity as the launcher.
	 */
	protected final void startApply() {

		applyWallpaper(this);
	}

	/**
	 * Created on the first showOptionsDialog and reused afterwards.
	 */
	private GotoMarketDialog optionsDialog;

	private final Runnable startupTask = new ShowSettingsTask(this);

	/**
	 * On API 16 and later, opens the system live wallpaper chooser with HbWallpaperService
	 * preselected. It returns true only when the intent resolves, the service component exists and
	 * starting did not throw. Any exception is logged and gives false.
	 */
	private static boolean tryLiveWallpaperIntent(Activity activity) {

		boolean success = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			try {
				Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				if (IntentUtils.isResolvable(intent) && AppGlobals.hasComponent(HbWallpaperService.class)) {
					intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(AppGlobals.getContext(), AppGlobals.getClassName(HbWallpaperService.class)));
					if (activity == null) {
						// With no activity the intent starts from the application context, and
						// Android requires NEW_TASK for that.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppGlobals.startActivity(intent);
					} else
						activity.startActivity(intent);
					success = true;
				}
			} catch (Exception e) {
				AppLog.error("LWP change failed", e);
			}
		}
		return success;
	}

	/**
	 * When preselecting fails, opens the generic wallpaper picker and shows a long, centred HTML
	 * toast with the app's name. That fallback calls activity.getString, so it needs a non-null
	 * activity.
	 */
	public static void applyWallpaper(Activity activity) {

		if (!tryLiveWallpaperIntent(activity)) {
			IntentUtils.openWallpaperPicker(activity);
			final String appName = ((WallpaperSettings) AppGlobals.getInstance(WallpaperSettings.class)).getAppName();
			final Toast toast = Toast.makeText(activity, Html.fromHtml(activity.getString(R.string.apply_wallpaper_hint, appName)), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Saved as dialog_dismissed. A restored true value stops onCreate from showing the how-to
	 * dialog again.
	 */
	boolean dialogDismissed = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The theme has to be set before super.onCreate inflates views. It is skipped when the
		// saved state carries theme_persist, which onSaveInstanceState always writes.
		ActivityHooks.onCreate(this);
		this.appSettings = App.getAppSettings();
		if (savedInstanceState == null || !savedInstanceState.getBoolean("theme_persist", false)) {
			applyDefaultTheme();
		}
		super.onCreate(savedInstanceState);
		ActivityUtils.onCreated(this);

		// Devices without live wallpaper support get an alert. Its OK button has no listener, so
		// only the dismiss listener acts.
		if (!IntentUtils.isLiveWallpaperAvailable()) {
			final ExAlertDialog dialog = new ExAlertDialog(this);
			dialog.setOnDismissListener(new FinishOnDismissListener(this));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
			dialog.setTitle(R.string.lwp_unsupported_title);
			dialog.setMessage(getString(R.string.lwp_unsupported_message));
			dialog.show();
		}

		glStarted = false;

		if (!glStarted || wallpaperSupported) {

			if (!wallpaperSupported) {

				// The preview uses OpenGL ES 2 with a surface format chosen by EglColorUtils. It
				// is inserted at index 0 so the container's other children draw above it.
				glView = new GLSurfaceView(this);

				glView.setEGLContextClientVersion(2);
				glView.getHolder().setFormat(EglColorUtils.detectColorMode());

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// Keeping the EGL context across pauses avoids recreating GL resources on
					// resume. The call exists only from API 11.
					glView.setPreserveEGLContextOnPause(true);
				}
				glView.setOnTouchListener(new RendererTouchListener(this));
				container.addView(glView, 0, LayoutParamsHelper.getInstance().matchParent());
			}

			// The how-to dialog shows on a fresh start, or after a restore whose dismissed flag is
			// false, and only while the wallpaper is not active.
			final boolean restoredDismissed = savedInstanceState != null && savedInstanceState.getBoolean("dialog_dismissed", false);

			if (!restoredDismissed && !HbWallpaperService.isWallpaperActive())
				showHowToDialog();
		}
	}

	/**
	 * Swallows any exception, so calls from posted tasks cannot crash the activity.
	 */
	final void showPreviewHint() {

		try {
			previewHint.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	/**
	 * Renderer callback. It cancels a pending hide and shows the hint after 100 ms; onStopped does
	 * the reverse. Because each one removes the other's task, the later call of a quick pair
	 * decides the final state.
	 */
	@Override
	public final void onReady() {

		handler.removeCallbacks(hideHintTask);
		handler.postDelayed(showHintTask, 100);
	}

	@Override
	public final void onStopped() {

		handler.removeCallbacks(showHintTask);
		handler.postDelayed(hideHintTask, 100);
	}

	/**
	 * Kept in fields so removeCallbacks can match the exact instances that were posted.
	 */
	private final Runnable showHintTask = new ShowHintTask(this);

	private final Runnable hideHintTask = new HideHintTask(this);

	/**
	 * Runs after super has built the preferences. It resets the tracked sets, sets up six actions
	 * with rate as primary, and listens for purchase results. It then refreshes the purchase rows,
	 * hooks list scrolling, and collects the premium preferences. The clear calls make a second
	 * run rebuild the sets rather than add duplicates.
	 */
	@Override
	protected void onPreferencesCreated() {

		super.onPreferencesCreated();

		trackedPreferences.clear();

		Collections.addAll(trackedPreferences, prefBatterySaving, prefFullscreenPreview);
		if (prefActions != null) {
			prefActions.setActions(R.id.facebook, R.id.twitter, R.id.feedback, R.id.more_apps, R.id.rate, R.id.how_to_use);
			prefActions.setOnActionListener(this);
			prefActions.setPrimaryAction(R.id.rate);
		}
		if (prefPurchaseAll != null) {
			trackedPreferences.add(prefPurchaseAll);
			prefPurchaseAll.setOnPurchaseListener(new PurchaseStateListener(this));
		}

		refreshPurchasePreferences();

		// Scroll state changes drive pauseRendering and resumeRendering.
		getListView().setOnScrollListener(this);

		premiumPreferences.clear();
		for (Preference pref : PreferenceUtils.getAllPreferences(this)) {
			if (pref instanceof PurchasablePreference)
				premiumPreferences.add((PurchasablePreference) pref);
		}
	}

	/**
	 * When the settings are not interactive, the upgrade row is removed and its field set to null,
	 * so later calls skip it. The purchase-all row is removed once bought. The how_to_use action
	 * shows only while the wallpaper is not active. prefActions is used without a null check, so
	 * it must exist.
	 */
	protected final void refreshPurchasePreferences() {

		final boolean tabEnabled = appSettings.isInteractive();

		if (tabEnabled) {
			appSettings.isCustom();
		} else {
			if (prefUpgrade != null)
				removePreference(prefUpgrade);
			prefUpgrade = null;
		}
		if (prefPurchaseAll != null && prefPurchaseAll.isPurchased()) {
			removePreference(prefPurchaseAll);
			prefPurchaseAll = null;
		}

		if (HbWallpaperService.isWallpaperActive()) {
			prefActions.hideAction(R.id.how_to_use);
		} else
			if (!prefActions.isActionVisible(R.id.how_to_use))
				prefActions.showAction(R.id.how_to_use);
	}

	/**
	 * Guards both directions, because Android throws when an unregistered receiver is
	 * unregistered.
	 */
	private boolean receiverRegistered = false;

	private void unregisterConfigReceiver() {

		if (receiverRegistered) {
			unregisterReceiver(configReceiver);
			receiverRegistered = false;
		}
	}

	/**
	 * The EGL factories and the config chooser must be set before setRenderer, and setRenderer may
	 * be called only once per view. The renderer==null guard ensures that. Both factories get the
	 * same renderer instance.
	 */
	@Override
	protected void onStart() {

		super.onStart();

		if (!glStarted && renderer == null && glView != null) {

			WindowSurfaceFactory windowSurfaceFactory = new WindowSurfaceFactory();
			ContextFactory contextFactory = new ContextFactory();

			glView.setEGLContextFactory(contextFactory);
			glView.setEGLWindowSurfaceFactory(windowSurfaceFactory);
			glView.setEGLConfigChooser(new DefaultEglChooser());

			renderer = createRenderer();
			renderer.setCallback(this);

			windowSurfaceFactory.setRenderer(renderer);
			contextFactory.setRenderer(renderer);
			glView.setRenderer(renderer);
			// A tap on the preview reaches onClick, which treats it like the full-screen preview
			// preference.
			glView.setOnClickListener(this);
			renderer.setEngineHooks(this);
		}
	}

	protected abstract WallpaperRenderer createRenderer();

	/**
	 * Runs at once on resume and again 1500 ms later, so the apply button, purchase rows and hint
	 * are checked twice. onPause removes the delayed run.
	 */
	private Runnable refreshTask = new InitialRefreshTask(this);

	/**
	 * Starts true, so the first time the hint container becomes visible a text starts.
	 */
	boolean hintPending = true;

	@Override
	protected void onResume() {

		super.onResume();
		// In the foreground the receiver is off; it is active only between onPause and the next
		// onResume or onDestroy.
		unregisterConfigReceiver();
		refreshTask.run();
		handler.postDelayed(refreshTask, 1500);
		if (renderer != null) {
			glView.onResume();
			renderer.resume();
			renderer.setEngineHooks(this);
			handler.postDelayed(new RendererResetTask(this), 250);
		}
		// A resume caused by returning from the more-apps screen skips maybeShow once. The flag is
		// cleared either way.
		if (!moreAppsShown)
			MoreAppsActivity.maybeShow(this);
		moreAppsShown = false;
	}

	/**
	 * Collected by setPreviewState between pauses. Once any preview change occurs, it stays true
	 * until onPause clears it.
	 */
	private boolean pendingPreview = false;

	/**
	 * Set by every setPreviewState call. onPause only notifies the service when it is true.
	 */
	private boolean pendingSave = false;

	@Override
	protected void onPause() {

		handler.removeCallbacks(refreshTask);

		// instanceId stays 0 when there is no renderer.
		int instanceId = 0;
		if (renderer != null) {
			glView.onPause();
			renderer.pause();
			instanceId = renderer.instanceId;
		}
		// Example: setPreviewState(true) followed by setPreviewState(false) leaves pendingSave and
		// pendingPreview both true. notifySettingsChanged(instanceId, true) is then sent once and
		// both flags are cleared.
		if (pendingSave) {
			HbWallpaperService.notifySettingsChanged(instanceId, pendingPreview);
		}
		pendingSave = pendingPreview = false;
		super.onPause();

		if (!receiverRegistered) {
			// The filter action is the string returned by getSettingsChangedAction(). The receiver
			// stays registered until onResume or onDestroy.
			registerReceiver(configReceiver, new IntentFilter(appSettings.getSettingsChangedAction()));
			receiverRegistered = true;
		}
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * Engine hooks are detached and the receiver dropped before super.onDestroy. The renderer is
	 * released only after super.onDestroy returns.
	 */
	@Override
	protected void onDestroy() {

		if (renderer != null) {
			renderer.setEngineHooks(null);
		}

		unregisterConfigReceiver();
		super.onDestroy();
		if (renderer != null)
			renderer.release();
		renderer = null;
	}

	/**
	 * Called with true when a list scroll starts. It needs renderer to be non-null whenever glView
	 * exists. If the hint is showing, it is marked pending so the next resumeRendering starts a
	 * new hint text.
	 */
	private void pauseRendering(boolean keepSensors) {

		if (glView != null) {
			renderer.setPaused(keepSensors);
			glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}
		if (hintContainer != null && !hintPending && hintContainer.getVisibility() == View.VISIBLE) {
			hintPending = true;
		}
	}

	protected final void resumeRendering(boolean keepSensors) {

		if (renderer != null)
			renderer.resumeInternal(keepSensors);

		showNextHintText();
	}

	/**
	 * One receiver per activity instance, registered in onPause.
	 */
	private final BroadcastReceiver configReceiver = new SettingsReloadReceiver(this);

	@Override
	public void onClick(View v) {

		if (v == glView) {
			onPreferenceClick(prefFullscreenPreview);
		} else if (v == btnApplyWallpaper) {
			applyWallpaper(this);
		} else
			super.onClick(v);
	}

	/**
	 * Scales against getBaseSize, which includes the preview's current height. Without glView, or
	 * before layout, that height counts as 0.
	 */
	@Override
	public final int toScaledPixels(float v) {

		return EglColorUtils.computeWidth(2.0F, v, getBaseSize());
	}

	@Override
	public final int getBaseSize() {

		return Math.max(EglColorUtils.computeHeight(2f), glView != null ? glView.getHeight() : 0);
	}

	/**
	 * The full-screen preview starts WallpaperTestActivity with hide_bar true. When the renderer
	 * has a config, it is also written under the key config. That branch dereferences renderer, so
	 * it needs one. Other preferences fall through to super and return its result.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {

		final boolean processed;

		if (preference == prefUpgrade) {

			IntentUtils.openMarket(this, appSettings.getAppPackage());
			processed = true;

		} else if (preference == prefHowToUse) {

			showHowToDialog();
			processed = true;

		} else if (preference == prefFullscreenPreview) {

			Intent intent = IntentUtils.createIntent(WallpaperTestActivity.class);
			intent.putExtra("hide_bar", true);
			final RendererConfigBase config = renderer.getConfig();
			if (config != null)
				config.writeToIntent(intent, "config");
			startActivity(intent);
			processed = true;

		} else
			processed = super.onPreferenceClick(preference);

		return processed;
	}

	private void showHowToDialog() {

		new AboutDialog(this, this).show();
	}

	/**
	 * Shorthand for setPreviewState with no config.
	 */
	protected final void setPreviewPending(boolean preview) {

		setPreviewState(preview, null);
	}

	/**
	 * A preview change shows the hint at once. A non-preview change goes through onReady, which
	 * cancels a pending hide and shows the hint 100 ms later. The pending flags are updated, and
	 * ApplyTask is posted so it runs after the current message completes.
	 */
	protected final void setPreviewState(boolean preview, RendererConfigBase config) {

		if (preview)
			showPreviewHint();
		else
			onReady();

		// Same as pendingPreview |= preview: once true, it stays true until onPause.
		pendingPreview = pendingPreview ? true : preview;
		pendingSave = true;

		handler.post(new ApplyTask(this, preview, config));
	}

	private ViewGroup hintContainer;
	TextView hintText;

	/**
	 * The hint shows when any premium-only preference is not yet purchased. Views and the
	 * clickable flag are looked up once. On the change from hidden to visible, it loads the texts,
	 * builds the animation pair if needed, resets the index to 0 and starts the first text. Calls
	 * while the hint is already visible change nothing. Hiding also drops the click listener and
	 * clears the text's animation.
	 */
	final void updateHintVisibility() {

		boolean show = false;
		for (PurchasablePreference pref : premiumPreferences) {
			if (pref.isPremiumOnly() && !pref.isPurchased()) {
				show = true;
				break;
			}
		}

		final Resources res = getResources();

		// If a lookup returned null, it is retried on the next call.
		if (hintContainer == null || hintText == null) {
			hintContainer = (ViewGroup) findView(R.id.hint_container);
			hintText = (TextView) findView(R.id.hint_text);
			hintClickable = res.getBoolean(R.bool.hint_clickable);
		}

		if (show) {

			if (hintContainer.getVisibility() != View.VISIBLE) {

				hintContainer.setVisibility(View.VISIBLE);
				if (hintClickable) {
					hintContainer.setOnClickListener(new ButtonClickListener(this));
				}

				if (hintTexts == null) {
					hintTexts = res.getStringArray(R.array.hints);
				}

				if (fadeAnimation == null) {
					final int duration = res.getInteger(R.integer.hint_duration);
					new ColorEvaluator(this);
					// The two animators are chained: each listener holds the other one. Only fade
					// has a duration set, and only fade is stored and started.
					final ValueAnimator reverseFade = ValueAnimator.ofFloat(0f, 1f);
					reverseFade.cancel();
					final ValueAnimator fade = ValueAnimator.ofFloat(0f, 1f);
					fade.cancel();
					fade.setDuration(duration);

					reverseFade.addListener(new CounterAnimatorListener(this, fade));
					fade.addListener(new FadeAnimatorListener(this, reverseFade));
					fadeAnimation = fade;
				}

				textIndex = 0;
				showNextHintText();
			}
		} else {

			hintContainer.setVisibility(View.GONE);
			if (hintClickable)
				hintContainer.setOnClickListener(null);
			hintText.clearAnimation();

		}
	}

	/**
	 * Loaded from the hints array on the first show. textIndex must stay within its bounds when
	 * showNextHintText reads it.
	 */
	String[] hintTexts;
	int textIndex;
	private boolean hintClickable;

	final void wrapHintIndex() {

		textIndex = 0;
	}

	private void showNextHintText() {

		// hintPending lets one text start per cycle. It is cleared here and set again by
		// pauseRendering. hintTexts must hold an entry at textIndex.
		if (hintContainer != null && hintPending && hintContainer.getVisibility() == View.VISIBLE) {
			hintPending = false;
			hintText.setText(hintTexts[textIndex]);
			fadeAnimation.start();
		}
	}

	/**
	 * The dialog is built lazily and reused for later calls.
	 */
	protected final void showOptionsDialog() {

		if (optionsDialog == null)
			optionsDialog = new GotoMarketDialog(this, this);
		optionsDialog.show();
	}

	/**
	 * onCreate reads both flags back. theme_persist is always true here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		outState.putBoolean("dialog_dismissed", dialogDismissed);
		outState.putBoolean("theme_persist", true);
	}

	/**
	 * A visible hint pauses rendering without keeping sensors, and a hidden hint resumes it.
	 */
	@Override
	public final void onHintStateChanged(boolean visible) {

		if (visible)
			pauseRendering(false);
		else
			resumeRendering(false);
	}

	/**
	 * Copies a stored value into a preference widget. It skips preferences that are
	 * non-persistent, have an empty key, have no stored value, or are LocationPreferences.
	 * Example: a CheckBoxPreference whose key is stored as true gets setChecked(true). Any other
	 * preference type throws a RuntimeException.
	 */
	protected void reloadPreference(Preference preference, SharedPreferences settings) {

		final String key = preference.getKey();
		if (preference.isPersistent() && !StringUtils.isEmpty(key) && settings.contains(key) && !(preference instanceof LocationPreference)) {
			if (preference instanceof CheckBoxPreference) {
				((CheckBoxPreference) preference).setChecked(settings.getBoolean(key, false));
			} else if (preference instanceof ListPreference) {
				((ListPreference) preference).setValue(settings.getString(key, null));
			} else if (preference instanceof ReloadablePreference) {
				((ReloadablePreference) preference).reload(settings);
			} else
				throw new RuntimeException("Unsupported preference reload " + preference.getClass().getName());
		}
	}

	/**
	 * Visits every preference in the hierarchy against the preference manager's shared
	 * preferences.
	 */
	@Override
	protected final void reloadPreferenceValues() {

		final SharedPreferences settings = getPreferenceManager().getSharedPreferences();

		for (Preference preference : PreferenceUtils.getAllPreferences(this)) {
			reloadPreference(preference, settings);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {

		// While the list is moving, rendering is switched to on-demand. Idle calls
		// resumeRendering instead.
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			pauseRendering(true);
			break;

		default:
			resumeRendering(true);
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstItem, int itemCount, int totalItemCount) {

	}

	/**
	 * Asks for a single frame, which matters in when-dirty mode. A NullPointerException from the
	 * view is ignored.
	 */
	@Override
	public final void requestFrame() {

		if (glView != null) {
			try {
				glView.requestRender();
			} catch (NullPointerException e) {
			}
		}
	}

	/**
	 * Runs the task on the GL thread. It is dropped when there is no preview.
	 */
	@Override
	public final void queueRenderEvent(Runnable task) {

		if (glView != null)
			glView.queueEvent(task);
	}

	/**
	 * The fps argument is not used. The view switches to on-demand rendering unless the mode is
	 * Always.
	 */
	@Override
	public final void onSurfaceDirty(int fps) {

		if (renderMode != RenderMode.Always && glView != null)
			glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Only Always changes the view right away. Other modes take effect at the next onSurfaceDirty.
	 */
	@Override
	public final void setRenderMode(RenderMode renderMode) {

		this.renderMode = renderMode;
		if (this.renderMode == RenderMode.Always) {
			if (glView != null)
				glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
	}

	protected abstract void applyDefaultTheme();

	/**
	 * Dispatches the action row. Ids that match no branch are ignored. The two social actions open
	 * a fixed web page through ACTION_VIEW.
	 */
	@Override
	public final void onActionSelected(int actionId) {

		if (actionId == R.id.more_apps) {
			moreAppsShown = true;
			MoreAppsActivity.start(this, false);
		} else if (actionId == R.id.how_to_use) {
			showHowToDialog();
		} else if (actionId == R.id.rate) {
			IntentUtils.openMarket(this, getPackageName());
		} else if (actionId == R.id.feedback) {
			AppLog.sendReport(this, "feedback");
		} else if (actionId == R.id.facebook) {
			final Uri url = Uri.parse("http://www.facebook.com/ExampleStudio");
			startActivity(new Intent(Intent.ACTION_VIEW, url));
		} else if (actionId == R.id.twitter) {
			final Uri url = Uri.parse("http://twitter.com/ExampleStudio");
			startActivity(new Intent(Intent.ACTION_VIEW, url));
		}
	}
}
