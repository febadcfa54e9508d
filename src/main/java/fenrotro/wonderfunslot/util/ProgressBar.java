package fenrotro.wonderfunslot.util;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * The level bar on the game scene: its frame (the bar itself), a back and the progress part, each
 * in its own colour. Progress runs from pMin to pMax.
 */
public class ProgressBar extends Entity {

	private final Entity mBack = new Entity(0, 0), mProgressPart = new Entity(0, 0);
	private float mProgress;

	public ProgressBar(float pX, float pY, float pWidth, float pHeight, float pMax, float pMin, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		attachChild(mBack);
		attachChild(mProgressPart);
	}

	public ProgressBar setProgressColor(float pRed, float pGreen, float pBlue, float pAlpha) {
		mProgressPart.setColor(pRed, pGreen, pBlue, pAlpha);
		return this;
	}

	public ProgressBar setBackColor(float pRed, float pGreen, float pBlue, float pAlpha) {
		mBack.setColor(pRed, pGreen, pBlue, pAlpha);
		return this;
	}

	public ProgressBar setFrameColor(float pRed, float pGreen, float pBlue, float pAlpha) {
		setColor(pRed, pGreen, pBlue, pAlpha);
		return this;
	}

	public void setProgress(float pProgress) {
		mProgress = pProgress;
	}
}
