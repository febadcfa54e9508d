// Stand-in for AndEngine (a game engine, not rebuilt here): an entity keeps its place,
// visibility, colour, children and modifiers. Nothing is drawn and no frames run, so
// modifiers are kept but never advance.
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {

	protected final float mX, mY;
	private boolean mVisible = true;
	private final float[] mColor = { 1, 1, 1, 1 };
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final ArrayList<IEntityModifier> mModifiers = new ArrayList<IEntityModifier>();

	public Entity(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) {
		mColor[0] = pRed;
		mColor[1] = pGreen;
		mColor[2] = pBlue;
		mColor[3] = pAlpha;
	}

	public void attachChild(IEntity pEntity) {
		mChildren.add(pEntity);
	}

	public void registerEntityModifier(IEntityModifier pEntityModifier) {
		mModifiers.add(pEntityModifier);
	}

	public boolean unregisterEntityModifier(IEntityModifier pEntityModifier) {
		return mModifiers.remove(pEntityModifier);
	}
}
