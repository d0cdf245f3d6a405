/*
 * Feeds a list of Theme objects to an AdapterView, showing each theme's title, preview icon and an
 * overlay mark. The overlay depends on the licensed flag, which caches
 * App.getAppSettings().isInteractive() at construction and again on each notifyDataSetChanged.
 * Through KeyedAdapter, it also maps positions to theme keys and keys back to positions.
 */
package com.oblatia.wallpapers.metaballs.themes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.exi.widgets.OverlayImageView;
import com.oblatia.preference.KeyedAdapter;
import com.oblatia.wallpapers.base.App;
import com.oblatia.wallpapers.metaballs.key.R;

import java.util.ArrayList;

import tiny.lib.misc.app.BaseViewHolder;
import tiny.lib.misc.utils.StringUtils;

public final class ThemesAdapter extends BaseAdapter implements KeyedAdapter
{
	/**
	 * Caches the title and icon views of one theme_item row so reused rows skip the lookups.
	 */
	static class Holder extends BaseViewHolder
	{
		TextView titleView;
		OverlayImageView iconView;
		
		public Holder(View convert_view)
		{
			super(convert_view);
			titleView=( TextView ) findView(R.id.title );
			iconView=( OverlayImageView ) findView(R.id.icon );
		}
	}
	
	private ArrayList<Theme> themes;
	private boolean licensed=true;
	
	public ThemesAdapter(ArrayList<Theme> themes)
	{
		super();
		this.themes=themes;
		licensed=App.getAppSettings().isInteractive();
	}
	
	@Override
	public final void notifyDataSetChanged()
	{
		// Refreshed before the base call, so rows redrawn after the notification show the current
		// license state.
		licensed=App.getAppSettings().isInteractive();
		super.notifyDataSetChanged();
	}
	
	@Override
	public final int getCount()
	{
		return themes.size();
	}
	
	private Theme getTheme(int position)
	{
		return themes.get( position );
	}
	
	public final Object getItem(int position)
	{
		return getTheme( position );
	}
	
	public final long getItemId(int position)
	{
		// Returns the position itself as the id.
		return position;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Holder.obtain either reuses convertView or inflates R.layout.theme_item.
		Holder holder=( Holder ) Holder.obtain( Holder.class,
				convertView, parent.getContext(), parent, R.layout.theme_item );
		
		Theme theme=getTheme( position );
		Holder.setText( holder.titleView, theme.titleResId );
		
		holder.iconView.setBackgroundResource( theme.iconResId );
		// When licensed, unavailable themes get the unavailable overlay and available premium
		// themes get the marked overlay. When unlicensed, only promo themes are marked. In every
		// other case, id 0 is passed.
		int id=0;
		if ( licensed )
		{
			if ( !theme.available )
			{
				id=R.drawable.overlay_unavailable;
			}
			else if ( theme.premium )
			{
				id=R.drawable.overlay_marked;
			}
		}
		else
		{
			if ( theme.promo )
			{
				id=R.drawable.overlay_marked;
			}
		}
		holder.iconView.setOverlay( id );
		return holder.root;
	}
	
	@Override
	public final String getKey(int position)
	{
		Theme t=themes.get( position );
		// A null entry yields an empty key; an out-of-range position throws from ArrayList.get.
		return ( t==null ) ? "" : t.key;
	}
	
	@Override
	public final int indexOfKey(String key)
	{
		// Linear search that returns the first matching index. It returns -1 when nothing matches
		// or when the search throws, for example on a null entry.
		try
		{
			for ( int i=0; i < themes.size(); i++ )
			{
				if ( StringUtils.areEqual( themes.get( i ).key, key ) )
				{
					return i;
				}
			}
		}
		catch ( Exception e )
		{
			
		}
		return -1;
	}
}
