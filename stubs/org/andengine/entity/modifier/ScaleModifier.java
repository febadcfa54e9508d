// Stand-in for AndEngine (a game engine, not rebuilt here): scales an entity over a time.
// No frames run, so it never advances and reset has nothing to undo.
package org.andengine.entity.modifier;

public class ScaleModifier implements IEntityModifier {

	public ScaleModifier(float pDuration, float pFromScale, float pToScale) {
	}

	public ScaleModifier(float pDuration, float pFromScale, float pToScale, IEntityModifierListener pListener) {
	}

	public void reset() {
	}
}
