/*
 * Enumerates the ball movement patterns a theme passes to setTrajectory.
 */
package com.oblatia.wallpapers.metaballs.themes;

public enum BallPattern {
	Circles,
	Lines,
	Systematic,
	Drops
}
