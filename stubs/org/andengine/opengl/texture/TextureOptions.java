// Stand-in for AndEngine (a game engine, not rebuilt here): how textures are filtered.
package org.andengine.opengl.texture;

public class TextureOptions {

	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
