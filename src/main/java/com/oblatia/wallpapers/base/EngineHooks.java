package com.oblatia.wallpapers.base;

/**
 * Hears when the renderer starts async work (onReady) and when all of it has finished (onStopped).
 */
public interface EngineHooks extends RendererCallback {
}
