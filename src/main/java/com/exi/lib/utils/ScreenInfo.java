package com.exi.lib.utils;

/** What the native texture loader is told about the screen: the quality level (a QualityLevel ordinal). */
public final class ScreenInfo {

	public final int level;

	public ScreenInfo(int level) {
		this.level = level;
	}
}
