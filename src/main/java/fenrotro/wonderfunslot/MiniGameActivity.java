/*
 * Turns a ring image into a prize wheel. Dragging the ring rotates it through a shared image
 * matrix, while the touch listener records the angle at touch-down and at the last move. The
 * gesture detector turns a fling into a FlingRunnable that reposts itself with a shrinking speed.
 * When the speed dies out, the slot is chosen from the difference of those two angles, its label
 * is returned as the activity result, and the screen finishes.
 */
package fenrotro.wonderfunslot;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class MiniGameActivity extends BaseActivity {

	private ImageView dialer;
	/**
	 * startAng is set on ACTION_DOWN and endAng on each ACTION_MOVE; their difference in degrees
	 * sets both the fling direction and the prize slot.
	 */
	private float startAng = 0, endAng = 0;
	private float velocity;
	private double rotation = 0;
	private int dialerHeight, dialerWidth;
	private GestureDetector detector;
	/**
	 * Twelve labels, one for each 30-degree slot; coincalc is read with the same index.
	 */
	private String[] coinsArr = new String[] { "100-Coins", "5-Spins",
			"150-Coins", "200-Coins", "250-Coins", "15-Spins", "300-Coins",
			"10-Spins", "50-Coins", "5-Spins", "50-Coins", "10-Spins" };
	/**
	 * Static, so every instance of this screen shares it; onCreate resets it so a new screen
	 * starts unrotated.
	 */
	private static Matrix matrix;
	private int[] coincalc = { 300, 0, 5000, 10000, 500, 100, 750, 1000, 2500,
			0, 100, 0 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_minigame);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		if (matrix == null) {
			matrix = new Matrix();
		} else {
			matrix.reset();
		}

		detector = new GestureDetector(this, new MyGestureDetector());
		dialer = (ImageView) findViewById(R.id.activity_minigame_imgViewRing);
		dialer.setOnTouchListener(new MyOnTouchListener());
		dialer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The size is cached at the first layout that gives a non-zero size. Until
						// then rotateDialer pivots around the top-left corner, because both fields
						// are still 0.
						if (dialerHeight == 0 || dialerWidth == 0) {
							dialerHeight = dialer.getHeight();
							dialerWidth = dialer.getWidth();

						}

					}
				});

	}

	private void rotateDialer(float degrees) {
		// postRotate adds to earlier turns, so the image keeps its accumulated angle, pivoting at
		// the cached centre.
		matrix.postRotate(degrees, dialerWidth / 2, dialerHeight / 2);
		dialer.setImageMatrix(matrix);
	}

	// Angle of the touch point around the dialer centre, in [0, 360)
	private double getAngle(double xTouch, double yTouch) {
		double r = Math.atan2(xTouch - dialer.getWidth() / 2,
				yTouch - dialer.getHeight() / 2);
		return Math.toDegrees(r + 360) % 360;
	}

	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,

		float velocityY) {
			rotation = startAng - endAng;
			dialer.setEnabled(false);

			// nextInt(5) gives 0 to 4 and 0 is bumped to 1, so the multiplier is 1 to 4 and the
			// starting speed is 1800 to 7200.
			int rand = new Random().nextInt(5);
			if (rand == 0) {
				rand = 1;
			}

			// The sign follows startAng - endAng: a drag from 200 to 110 degrees gives +90 and a
			// positive spin.
			if (rotation > 0) {
				velocity = 1800 * rand;
			} else {
				velocity = -1800 * rand;
			}

			dialer.post(new FlingRunnable(velocity));
			return true;
		}

	}

	private class FlingRunnable implements Runnable {

		private float velocity;

		public FlingRunnable(float velocity) {
			this.velocity = velocity;
		}

		@Override
		public void run() {
			if (coinsArr == null) // the screen was destroyed: the turn ends with it
				return;
			// Each frame turns velocity / 80 degrees and divides the speed by 1.0666. At 1800 the
			// first frame turns 22.5 degrees, and the spin stops once the speed is 5 or less.
			if (velocity > 5) {
				rotateDialer(velocity / 80);
				velocity /= 1.0666F;
				dialer.post(this); // post the task again
			} else if (velocity < -5) {
				// Subtracting a full turn leaves the on-screen angle the same.
				rotateDialer(velocity / 80 - 360);
				velocity /= 1.0666F;
				dialer.post(this); // post the task again
			} else {

				// Slots are 30 degrees wide, so startAng 200 and endAng 110 give round(3.0) = 3,
				// "200-Coins". The index comes from the drag angles, not from how far the fling
				// turned.
				int index = (int) Math.round((startAng - endAng) / 30.0);
				// a full turn maps back to the first slot
				index %= coinsArr.length;

				if (index >= 0) {

					Log.e("", index + " and " + coinsArr[index]);
					finishWithResult(coinsArr[index], coincalc[index]);
					
					// Reorders the labels so that the won slot comes first.
					coinsArr = populateArray(index);// Populate array again

				} else {
					// A negative index counts back from the end: a drag of -90 degrees gives -3,
					// so the slot is 12 - 3 = 9, "5-Spins".
					Log.e("", index + " and " + coinsArr[coinsArr.length+index]);
					finishWithResult(coinsArr[coinsArr.length+index],coincalc[coinsArr.length+index]);

                  coinsArr = populateArray(coinsArr.length+index);// Populate array  again

				}

				dialer.setEnabled(true);
			}
		}
	}

	private class MyOnTouchListener implements View.OnTouchListener {
		private double startAngle = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startAngle = getAngle(event.getX(), event.getY());
				startAng = (float) startAngle;
				break;
			case MotionEvent.ACTION_MOVE:
				double currentAngle = getAngle(event.getX(), event.getY());
				rotateDialer((float) (startAngle - currentAngle));
				startAngle = currentAngle;
				endAng = (float) startAngle;
				break;
			case MotionEvent.ACTION_UP:

				break;

			}

			// Every event also goes to the gesture detector so it can spot a fling. Returning true
			// keeps the rest of the gesture coming to this listener.
			detector.onTouchEvent(event);

			return true;
		}

	}

	/**
	 * The label goes back to the caller under "param_result" with RESULT_OK, and the screen
	 * closes.
	 */
	private void finishWithResult(String message, int coins) {

		Bundle conData = new Bundle();

		conData.putString("param_result", message);
		Intent intent = new Intent();
		intent.putExtras(conData);
		setResult(RESULT_OK,intent);

		finish();
	}

	/**
	 * Builds a copy that starts at index and wraps around. For index 3 it holds the old slots 3 to
	 * 11 and then 0 to 2; index must lie between 0 and length - 1.
	 */
	private String[] populateArray(int index) {
		String[] tempArr = new String[12];

		int j = 0;
		for (int i = 0; i < coinsArr.length; i++) {

			if (index < coinsArr.length) {
				tempArr[i] = coinsArr[index];
				index++;
			} else {
				tempArr[i] = coinsArr[j];
				j++;
			}

		}

		return tempArr;

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		coinsArr=null;
	}
}
