// Stand-in for AndEngine (a game engine, not rebuilt here): how a text is aligned.
package org.andengine.util;

public enum HorizontalAlign {
	CENTER
}
