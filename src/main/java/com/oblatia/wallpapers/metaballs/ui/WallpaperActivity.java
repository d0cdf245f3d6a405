/*
 * Preview activity for the metaballs renderer, with four buttons that step the ball count and the
 * trajectory. createRenderer builds the renderer either from stored preferences overlaid with a
 * "config" intent extra or from its defaults. onClick edits the config field and hands it to the
 * renderer through saveConfig. Clicks on other views go to the base class.
 */
package com.oblatia.wallpapers.metaballs.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.oblatia.wallpapers.base.WallpaperRenderer;
import com.oblatia.wallpapers.base.WallpaperTestActivity;
import com.oblatia.wallpapers.metaballs.app.MetaBallsRenderer;
import com.oblatia.wallpapers.metaballs.key.R;
import com.oblatia.wallpapers.metaballs.themes.RendererConfig;

import tiny.lib.misc.AppGlobals;

import unnamed.ViewResId;

public class WallpaperActivity extends WallpaperTestActivity {
    @ViewResId(id = "R.id.balls_minus")
    Button btnBallsMinus;
    @ViewResId(id = "R.id.balls_plus")
    Button btnBallsPlus;
    @ViewResId(id = "R.id.trajectory_minus")
    Button btnTrajectoryMinus;
    @ViewResId(id = "R.id.trajectory_plus")
    Button btnTrajectoryPlus;

    /**
     * Starts as a default config and is replaced in createRenderer when the intent carries a
     * "config" extra.
     */
    RendererConfig config = new RendererConfig();

    @Override
    protected final WallpaperRenderer createRenderer() {
        final Intent in = getIntent();
        if (in != null && in.hasExtra("config")) {
            // Stored preferences are loaded first, and the extra is then read into the same
            // object.
            config = RendererConfig.loadFromPrefs(true);
            config.readFromIntent(in, "config");
            return new MetaBallsRenderer(config);
        } else {
            return new MetaBallsRenderer(false, true);
        }
    }

    @Override
    protected final Class getSettingsActivityClass() {
        // SettingsActivity is abstract, so the class returned comes from AppGlobals.resolveClass.
        return AppGlobals.resolveClass(SettingsActivity.class);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // Both values are clamped: ballsCount stays within 1..5 and trajectoryId within 0..4. The
        // buttons edit the field config, which holds the one built from a "config" extra.
        if (id == R.id.balls_minus) {
            // Example: with ballsCount at 1, minus computes max(0, 1) and leaves the count at 1.
            config.ballsCount = Math.max(config.ballsCount - 1, 1);
            saveConfig();
        } else if (id == R.id.balls_plus) {
            config.ballsCount = Math.min(config.ballsCount + 1, 5);
            saveConfig();
        } else if (id == R.id.trajectory_minus) {
            config.trajectoryId = Math.max(config.trajectoryId - 1, 0);
            saveConfig();
        } else if (id == R.id.trajectory_plus) {
            config.trajectoryId = Math.min(config.trajectoryId + 1, 4);
            saveConfig();
        } else {
            super.onClick(v);
        }
    }

    private void saveConfig() {
        // Passes the edited config to the running renderer. Nothing is written to preferences
        // here.
        renderer.reloadConfig(false, config);
    }
}
