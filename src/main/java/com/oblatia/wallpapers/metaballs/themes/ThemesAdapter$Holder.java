package com.oblatia.wallpapers.metaballs.themes;

import android.view.View;
import android.widget.TextView;

import com.exi.widgets.OverlayImageView;
import com.oblatia.wallpapers.metaballs.key.R;

import tiny.lib.misc.app.BaseViewHolder;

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
		titleView=( TextView ) findView(R.id.title );
		iconView=( OverlayImageView ) findView(R.id.icon );
	}
}
