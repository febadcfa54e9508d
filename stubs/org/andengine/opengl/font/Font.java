// Stand-in for AndEngine (a game engine, not rebuilt here): a typeface at a size and colour;
// load has no texture to fill, as nothing is drawn.
package org.andengine.opengl.font;

public class Font {

	public void load() {
	}
}
