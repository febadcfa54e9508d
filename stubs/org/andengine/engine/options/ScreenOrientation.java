// Stand-in for AndEngine (a game engine, not rebuilt here): screen orientations.
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED
}
