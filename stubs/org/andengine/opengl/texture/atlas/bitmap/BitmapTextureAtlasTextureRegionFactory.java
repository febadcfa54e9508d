// Stand-in for AndEngine (a game engine, not rebuilt here): places an image asset on an atlas
// and gives its region; fails when the asset is missing or does not fit.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {

	public static TextureRegion createFromAsset(BitmapTextureAtlas pBitmapTextureAtlas, AssetManager pAssetManager, String pAssetPath, int pTextureX, int pTextureY) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			InputStream in = pAssetManager.open(pAssetPath);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed loading image asset: " + pAssetPath, e);
		}
		if (options.outWidth <= 0 || pTextureX + options.outWidth > pBitmapTextureAtlas.mWidth || pTextureY + options.outHeight > pBitmapTextureAtlas.mHeight) {
			throw new IllegalArgumentException("Image does not fit its atlas: " + pAssetPath);
		}
		return new TextureRegion(options.outWidth, options.outHeight);
	}
}
