// Stand-in for AndEngine (a game engine, not rebuilt here): the part of an atlas an image takes.
package org.andengine.opengl.texture.region;

public class TextureRegion {

	private final float mWidth, mHeight;

	public TextureRegion(float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}
}
