/*
 * Backs a grid of image cells, one per entry of themes. Each entry is used as an index into the
 * parallel arrays unlockLevel, lockedIcons and unlockedIcons. The player's level, fixed at
 * construction, picks which icon a cell shows. The cell size is worked out once from the given
 * area.
 */
package fenrotro.wonderfunslot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import fenrotro.wonderfunslot.R;

/** The lobby's theme grid: one cell per theme index, unlocked or locked by the player's level. */
public class GridViewItemAdapter extends BaseAdapter {

	private final Context context;
	private final int[] themes;
	private final int level;
	/**
	 * Indexed by theme value, not by grid position, so each array must be longer than the largest
	 * value in themes.
	 */
	private final int[] unlockLevel, lockedIcons, unlockedIcons;
	private final int cellWidth, cellHeight;

	public GridViewItemAdapter(Context context, int[] themes, int level, int[] unlockLevel,
			int[] lockedIcons, int[] unlockedIcons, int gridCount, int width, int height) {
		this.context = context;
		this.themes = themes;
		this.level = level;
		this.unlockLevel = unlockLevel;
		this.lockedIcons = lockedIcons;
		this.unlockedIcons = unlockedIcons;
		// four themes a row, two rows a page
		cellWidth = width / 4;
		// Integer division: a 1000 by 500 area gives 250 by 250 cells, and any remainder is
		// dropped.
		cellHeight = height / 2;
	}

	@Override
	public int getCount() {
		return themes.length;
	}

	@Override
	public Object getItem(int position) {
		return themes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView icon = (ImageView) convertView;
		if (icon == null) {
			icon = (ImageView) LayoutInflater.from(context).inflate(R.layout.activity_lobby_gridview_item, parent, false);
			// Size is set only on newly inflated cells; recycled cells already carry it, since
			// every cell has the same size.
			icon.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));
		}
		int theme = themes[position];
		// A theme is unlocked once level reaches its unlock level: with unlockLevel[theme] = 3,
		// level 3 shows the unlocked icon and level 2 the locked one.
		icon.setImageResource(unlockLevel[theme] <= level ? unlockedIcons[theme] : lockedIcons[theme]);
		return icon;
	}
}
