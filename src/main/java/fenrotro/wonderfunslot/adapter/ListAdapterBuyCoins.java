/*
 * Fills the buy-coins list from four parallel string arrays indexed by row. getView reuses rows
 * and points each row's buy button at the one shared click listener. The listener tells rows apart
 * only by the button's tag.
 */
package fenrotro.wonderfunslot.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fenrotro.wonderfunslot.R;

/** One row per coin pack: price, coins, bonus, total and a buy button tagged with the row's position. */
public class ListAdapterBuyCoins extends BaseAdapter {

	private Activity activity;
	private String[] price, coin, bonus, total;
	private View.OnClickListener buyListener;

	public ListAdapterBuyCoins(Activity activity, String[] price, String[] coin,
			String[] bonus, String[] total, View.OnClickListener buyListener) {
		this.activity = activity;
		this.price = price;
		this.coin = coin;
		this.bonus = bonus;
		this.total = total;
		this.buyListener = buyListener;
	}

	@Override
	public int getCount() {
		// The row count follows price alone, so coin, bonus and total must be at least as long as
		// price.
		return price.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not any of the row's strings.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = activity.getLayoutInflater().inflate(R.layout.activity_buymore_listview_item, parent, false);
		((TextView) row.findViewById(R.id.activity_buymore_price)).setText(price[position]);
		((TextView) row.findViewById(R.id.activity_buymore_coin)).setText(coin[position]);
		((TextView) row.findViewById(R.id.activity_buymore_bonus)).setText(bonus[position]);
		((TextView) row.findViewById(R.id.activity_buymore_total)).setText(total[position]);
		View buy = row.findViewById(R.id.buy_button);
		// The tag is the position as a String, for example "2" for the third pack, so the listener
		// has to parse it to get the index.
		buy.setTag(String.valueOf(position));
		// Every row gets the same listener instance; only the tag tells the rows apart.
		buy.setOnClickListener(buyListener);
		return row;
	}
}
