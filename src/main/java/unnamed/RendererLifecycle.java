package unnamed;

/**
 * Marks a renderer whose lifecycle (pause, resume, release) its host drives.
 */
public interface RendererLifecycle {
}
