/*
 * Names the six materials, and each ordinal indexes Material.materials in the same order.
 */
package com.oblatia.wallpapers.metaballs.themes;

public enum MaterialType
{
	Silver, Gold, Plastic, Chrome, Bronze, White,;
}
