// Stand-in for AndEngine (a game engine, not rebuilt here): how a text wraps.
package org.andengine.entity.text;

public enum AutoWrap {
	LETTERS
}
