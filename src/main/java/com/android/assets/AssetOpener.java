/*
 * Opens a named asset file through the Resources object that GameView stores statically, so it
 * works only after a GameView has been constructed.
 */
package com.android.assets;

import android.content.res.AssetManager;

import com.android.draw.GameView;

import java.io.IOException;
import java.io.InputStream;

public final class AssetOpener {
  public static InputStream openAsset(final String name) throws IOException {
    final AssetManager assets = GameView.resources.getAssets();
    return assets.open(name);
  }
}
