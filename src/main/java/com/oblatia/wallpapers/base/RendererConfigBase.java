package com.oblatia.wallpapers.base;

import tiny.lib.sorm.PersistentObject;

import unnamed.RenderMode;

/**
 * Persisted renderer settings. isEquivalentTo decides whether a config change forces a full
 * reload.
 */
public abstract class RendererConfigBase extends PersistentObject {

	// Set by the renderer when the config is used for the preview
	public boolean isRenderingPreview = false;

	/**
	 * Default config; the base class has none.
	 */
	public static RendererConfigBase getDefault() {
	    // The base class gives no default, so callers get null.
	    return null;
	}

	/**
	 * Render mode requested by the config.
	 */
	public static RenderMode getRenderMode() {
		// The base class always requests continuous rendering.
		return RenderMode.Always;
	}

	/**
	 * Clear all transient settings
	 */
	public static void clearOverrides() { }

	/**
	 * Used to detect config changes
	 *
	 * @return true if config is equivalent to this one
	 */
	public abstract boolean isEquivalentTo(RendererConfigBase config);

}
