package fenrotro.wonderfunslot.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * The symbols of a reel, one image each, read from the given asset paths. width and height are
 * the whole reel area (five reels of three rows), so each view takes a fifth and a third of it.
 */
public class SlotMachineAdapter extends BaseAdapter {

	private Context context;
	private int width, height;
	private Bitmap[] images;

	public SlotMachineAdapter(Context context, int width, int height, String[] items) {
		this.context = context;
		this.width = width;
		this.height = height;
		images = new Bitmap[items.length];
		for (int i = 0; i < items.length; i++) {
			try {
				InputStream in = context.getAssets().open(items[i]);
				images[i] = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				throw new IllegalArgumentException(items[i], e);
			}
		}
	}

	public int getCount() {
		return images.length;
	}

	public Object getItem(int position) {
		return images[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = convertView != null ? (ImageView) convertView : new ImageView(context);
		img.setLayoutParams(new LinearLayout.LayoutParams(width / 5, height / 3));
		img.setImageBitmap(images[position]);
		return img;
	}
}
