// Stand-in for AndEngine (a game engine, not rebuilt here): a sound read from an asset;
// it plays nothing.
package org.andengine.audio.sound;

public class Sound {

	public void play() {
	}
}
