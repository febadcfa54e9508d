// Stand-in for AndEngine (a game engine, not rebuilt here): the scene area shown on screen.
package org.andengine.engine.camera;

public class Camera {

	private final float mWidth, mHeight;

	public Camera(float pX, float pY, float pWidth, float pHeight) {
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
