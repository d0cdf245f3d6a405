package unnamed;

/**
 * What renderer tasks need from the host: a new frame.
 */
public interface RendererHost {

	void requestFrame();
}
