// Stand-in for AndEngine (a game engine, not rebuilt here): wrapping and alignment of a text;
// nothing is drawn, so they only describe it.
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {

	public TextOptions(AutoWrap pAutoWrap, float pAutoWrapWidth, HorizontalAlign pHorizontalAlign) {
	}
}
