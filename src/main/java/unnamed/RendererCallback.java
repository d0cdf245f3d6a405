package unnamed;

/**
 * The renderer's host (the wallpaper engine or a preview activity).
 */
public interface RendererCallback extends RendererHost {

	/**
	 * Surface width for a background of the given aspect ratio.
	 */
	int toScaledPixels(float aspectRatio);

	int getBaseSize();

	/**
	 * Called after each frame with the native render result.
	 */
	void onSurfaceDirty(int renderResult);

	void setRenderMode(RenderMode mode);

	/**
	 * Runs the task on the GL thread.
	 */
	void queueRenderEvent(Runnable task);
}
