/*
 * Empty subclass of AppLicenseChecker that MetaballsApp registers under AppLicenseChecker.class.
 */
package com.oblatia.wallpapers.metaballs.key;

import tiny.lib.license.AppLicenseChecker;

public class MyLicService extends AppLicenseChecker
{
}
