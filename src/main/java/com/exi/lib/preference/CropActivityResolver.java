package com.exi.lib.preference;

/**
 * Names the activity that takes a custom image for ImagePreference.
 */
public interface CropActivityResolver {

	Class getCropActivityClass();
}
