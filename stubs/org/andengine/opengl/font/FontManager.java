// Stand-in for AndEngine (a game engine, not rebuilt here): the engine's font manager.
package org.andengine.opengl.font;

public class FontManager {
}
