package unnamed;

/**
 * How the host schedules frames: continuously, or only when asked for one.
 */
public enum RenderMode {
	Always,
	WhenDirty
}
