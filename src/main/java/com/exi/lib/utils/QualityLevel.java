package com.exi.lib.utils;

/** Texture quality of the device, from its screen. */
public enum QualityLevel {
	Low, Medium, High
}
