// Stand-in for AndEngine (a game engine, not rebuilt here): the engine's sound manager;
// it plays nothing.
package org.andengine.audio.sound;

public class SoundManager {
}
