// Stand-in for AndEngine (a game engine, not rebuilt here): the engine's vertex buffer
// manager; nothing is drawn.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
