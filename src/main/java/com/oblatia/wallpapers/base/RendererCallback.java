/*
 * Notifications a renderer sends when it becomes ready and when it stops, delivered through
 * ReadyTask and StoppedTask.
 */
package com.oblatia.wallpapers.base;

public interface RendererCallback {

	void onReady();

	void onStopped();
}
