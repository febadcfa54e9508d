// Stand-in for AndEngine (a game engine, not rebuilt here): a text on the scene in a font;
// it keeps its text.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {

	private CharSequence mText;

	public Text(float pX, float pY, Font pFont, CharSequence pText, int pCharactersMaximum, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mText = pText;
	}

	public Text(float pX, float pY, Font pFont, CharSequence pText, int pCharactersMaximum, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pCharactersMaximum, pVertexBufferObjectManager);
	}

	public CharSequence getText() {
		return mText;
	}

	public void setText(CharSequence pText) {
		mText = pText;
	}
}
