/*
 * Empty subclass of SettingsActivity that MetaballsApp registers under SettingsActivity.class in
 * AppGlobals.
 */
package com.oblatia.wallpapers.metaballs.key;

import com.oblatia.wallpapers.metaballs.ui.SettingsActivity;

public class MySettings extends SettingsActivity
{

}
