/*
 * Metaballs renderer whose config check loads the background texture and a screen-sized ball
 * texture, and reports success only when both succeed. The release flag is checked before each
 * load, so a pending release stops the work early.
 */
package com.oblatia.wallpapers.metaballs.app;

import android.graphics.Point;

import com.exi.lib.utils.ScreenInfo;
import com.exi.lib.utils.ScreenInfoFactory;
import com.oblatia.wallpapers.base.RendererConfigBase;
import com.oblatia.wallpapers.base.WallpaperRenderer;
import com.oblatia.wallpapers.metaballs.themes.RendererConfig;

public final class MetaBallsRenderer extends WallpaperRenderer {

	/**
	 * Starts from a fresh default RendererConfig, and the two flags pass straight to the base
	 * class.
	 */
	public MetaBallsRenderer(boolean preview, boolean previewMode) {
		super(new RendererConfig(), preview, previewMode);
	}

	/**
	 * Variant with a caller-supplied config: not a preview renderer, in preview mode.
	 */
	public MetaBallsRenderer(RendererConfig config) {
		super(config, false, true);
	}

	/**
	 * Returns false if release is requested before either load. For example, a loaded background
	 * combined with setTexture returning null also gives false.
	 */
	@Override
	protected final boolean isSameConfig(RendererConfigBase newConfig) {
		RendererConfig config = (RendererConfig) newConfig;
		boolean result = false;

		if (!isReleaseRequested()) {
			boolean bgLoaded = loadTexture(MetaBallsTexture.TEXTURE_BG.ordinal(),
					config.bgTex);
			if (!isReleaseRequested()) {
				ScreenInfo screenInfo = ScreenInfoFactory.getScreenInfo(true);
				Point tex = setTexture(MetaBallsTexture.TEXTURE_BALLS.ordinal(), screenInfo,
						config.ballsTex);
				result = tex != null && bgLoaded;
			}
		}
		return result;
	}

}
