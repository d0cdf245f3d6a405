package com.oblatia.wallpapers.metaballs.themes;

import android.view.View;
import android.widget.TextView;

import com.exi.widgets.OverlayImageView;

import tiny.lib.misc.app.BaseViewHolder;

import unnamed.ViewIds;

/**
 * Looks up the title and icon views once from the row view; both ids must exist in the row layout.
 */
class ThemesAdapter$Holder extends BaseViewHolder
{
	TextView titleView;
	OverlayImageView iconView;
	
	public ThemesAdapter$Holder(View convert_view)
	{
		super(convert_view);
		titleView=( TextView ) findView(ViewIds.title );
		iconView=( OverlayImageView ) findView(ViewIds.icon );
	}
}
