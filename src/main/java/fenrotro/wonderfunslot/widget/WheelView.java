package fenrotro.wonderfunslot.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A slot reel: shows visibleItems rows of its adapter's views around the current item (by
 * default the row above, the current item and the row below), wrapping around when cyclic.
 */
public class WheelView extends LinearLayout {

	private BaseAdapter adapter;
	private int currentItem;
	private int visibleItems = 3;
	private boolean cyclic;
	private ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		showItems(currentItem);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		showItems(currentItem);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		removeAllViews();
		showItems(currentItem);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		currentItem = index;
		showItems(currentItem);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Turns the reel by itemsToScroll items over time ms. It may be called from any thread; the
	 * work runs on the main thread. The landing item is the current item from the start, while the
	 * rows show the passing items until the end.
	 */
	public void scroll(final int itemsToScroll, final int time) {
		post(new Runnable() {
			public void run() {
				final int from = currentItem;
				final long start = SystemClock.uptimeMillis();
				currentItem = wrap(from + itemsToScroll);
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(WheelView.this);
				}
				post(new Runnable() {
					public void run() {
						long passed = SystemClock.uptimeMillis() - start;
						if (passed < time) {
							showItems(from + (int) (itemsToScroll * passed / time));
							postDelayed(this, 20);
						} else {
							showItems(currentItem);
							for (OnWheelScrollListener listener : scrollingListeners) {
								listener.onScrollingFinished(WheelView.this);
							}
						}
					}
				});
			}
		});
	}

	private int wrap(int index) {
		int count = adapter.getCount();
		return (index % count + count) % count;
	}

	private void showItems(int center) {
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < visibleItems; i++) {
			int index = center - visibleItems / 2 + i;
			View row = adapter.getView(wrap(index), i < getChildCount() ? getChildAt(i) : null, this);
			row.setVisibility(cyclic || index == wrap(index) ? VISIBLE : INVISIBLE);
			if (i == getChildCount()) {
				addView(row);
			}
		}
	}
}
