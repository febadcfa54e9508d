// Stand-in for AndEngine (a game engine, not rebuilt here): an area of the scene that can be
// touched.
package org.andengine.entity.scene;

public interface ITouchArea {

	boolean contains(float pX, float pY);

	float[] convertSceneToLocalCoordinates(float pX, float pY);
}
