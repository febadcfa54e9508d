package fenrotro.wonderfunslot.widget;

/** Told, on the main thread, when a wheel starts and finishes scrolling. */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
