/*
 * Texture slots whose ordinals serve as slot indices for the loaders: BALLS is 0 and BG is 1, so
 * reordering the constants changes those indices.
 */
package com.oblatia.wallpapers.metaballs.app;

enum MetaBallsTexture {
	TEXTURE_BALLS, TEXTURE_BG;
}
