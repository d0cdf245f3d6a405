/*
 * Builds a fixed table of lighting materials from materialSpecs once, when the class loads. Each
 * 12-value row is split into ambient, diffuse and specular RGBA arrays, and every material gets
 * shininess 5. RendererConfig picks an entry by index, and MaterialType ordinals follow the same
 * order.
 */
package com.oblatia.wallpapers.metaballs.themes;

import java.util.ArrayList;

public final class Material
{
	public final float ambient[];
	public final float diffuse[];
	public final float specular[];
	public final float shininess;
	
	/**
	 * Rejects any row whose length is not exactly 12. Values 0-3 become ambient, 4-7 diffuse and
	 * 8-11 specular; for example, the gold row gives ambient {0.24725, 0.1995, 0.0745, 1.0}.
	 */
	private Material(double[] fv)
	{
		if ( fv.length != 12 )
		{
			throw new RuntimeException( "Invalid specs for material" );
		}
		shininess=5;
		ambient=new float[4];
		diffuse=new float[4];
		specular=new float[4];
		for ( int i=0; i < 4; i++ )
		{
			ambient[i]=( float ) fv[i + 0];
		}
		for ( int i=0; i < 4; i++ )
		{
			diffuse[i]=( float ) fv[i + 4];
		}
		for ( int i=0; i < 4; i++ )
		{
			specular[i]=( float ) fv[i + 8];
		}
	}
	
	// per material, in MaterialType order: ambient RGBA, diffuse RGBA, specular RGBA
	private static double materialSpecs[][]=
	{ //silver
	{ 0.19225, 0.19225, 0.19225, 1.0, 0.50754, 0.50754, 0.50754, 1.0, 0.508273, 0.508273, 0.508273, 1.0
	}, //gold
			{ 0.24725, 0.1995, 0.0745, 1.0, 0.75164, 0.60648, 0.22648, 1.0, 0.628281, 0.555802, 0.366065, 1.0
			}, //plastic
			{ 0.01, 0.01, 0.01, 1.0, 0.5, 0.5, 0.5, 1.0, 0.0, 0.0, 0.0, 1.0
			}, //chrome
			{ 0.25, 0.25, 0.25, 1.0, 0.4, 0.4, 0.4, 1.0, 0.774597, 0.774597, 0.777597, 1.0
			}, //bronze
			{ 0.2125, 0.1275, 0.054, 1.0, 0.714, 0.4284, 0.18144, 1.0, 0.393548, 0.271906, 0.166721, 1.0
			}, //white
			{ 0.4, 0.4, 0.4, 1.0, 1.0, 1.0, 1.0, 1.0, 0.4, 0.4, 0.4, 1.0
	} };
	
	/**
	 * Holds six entries in materialSpecs order, so index 0 is silver, index 1 is gold and index 5
	 * is white.
	 */
	static public final Material[] materials;
	static
	{
		ArrayList<Material> mats=new ArrayList<Material>();
		mats.add( new Material( materialSpecs[0] ) );
		mats.add( new Material( materialSpecs[1] ) );
		mats.add( new Material( materialSpecs[2] ) );
		mats.add( new Material( materialSpecs[3] ) );
		mats.add( new Material( materialSpecs[4] ) );
		mats.add( new Material( materialSpecs[5] ) );
		materials=mats.toArray( new Material[mats.size()] );
	}
	
}
