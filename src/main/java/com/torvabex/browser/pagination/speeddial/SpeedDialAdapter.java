/*
 * Fills a grid or list of speed dial entries, showing for each SpeedDialDetail a thumbnail and its
 * title. Each row view is reused through a ViewHolder stored in the view's tag.
 */
package com.torvabex.browser.pagination.speeddial;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvabex.browser.R;
import com.torvabex.browser.util.Utility;

import java.io.File;

public class SpeedDialAdapter extends ArrayAdapter<SpeedDialDetail>
{
	private Context ctx;
	/**
	 * The same array given to the superclass, read by position in getView.
	 */
	private SpeedDialDetail[] records;

	public SpeedDialAdapter(Context context, SpeedDialDetail[] records)
	{
		super(context, 0, 0, records);
		this.ctx = context;
		this.records = records;
	}

	/**
	 * Caches the two child views so reused rows skip findViewById.
	 */
	protected class ViewHolder
	{
		protected ImageView img;
		protected TextView title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;

		// Only a new row is inflated and given a holder; a recycled row already carries one in its
		// tag.
		if (convertView == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.custom_speed_dial_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.sd_imageIcon);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Thumbnail is stored as "<domain name>.jpg" in the image directory
		File file = new File(Utility.getImagePath(ctx) + "/"
				+ records[position].getDomain_name() + ".jpg");
		viewHolder.img.setImageURI(Uri.fromFile(file));

		viewHolder.title.setText(records[position].getTitle());

		return convertView;
	}
}
