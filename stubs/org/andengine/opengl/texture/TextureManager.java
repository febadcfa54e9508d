// Stand-in for AndEngine (a game engine, not rebuilt here): the engine's texture manager.
package org.andengine.opengl.texture;

public class TextureManager {
}
