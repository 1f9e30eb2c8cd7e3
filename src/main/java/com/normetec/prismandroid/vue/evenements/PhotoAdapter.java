/*
 * Supplies square thumbnail cells for a list or gallery widget from a list of photo file names in
 * one directory. The list can optionally start with an "add photo" cell. When that cell is on,
 * every adapter position is shifted by one against the photo list, so the count, item, id and view
 * methods all subtract the same offset. Each thumbnail is loaded through the resource controller
 * singleton from the directory path joined to the photo name.
 */
package com.normetec.prismandroid.vue.evenements;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.tallevio.prismandroid.R;

import java.util.List;

public class PhotoAdapter extends BaseAdapter
{
	/**
	 * Resource id read from the first attribute of the HelloGallery styleable, or 0 when the theme
	 * does not set it.
	 */
	int mGalleryItemBackground;

	private Context mContext;
	private boolean boutonAjout = false;
	private String repertoireEvenement;
	private List<String> photos;

	public PhotoAdapter(Context context, Evenement evenement, List<String> photos, boolean boutonAjout)
	{
		mContext = context;
		this.boutonAjout = boutonAjout;
		this.photos = photos;
		// The directory is derived from the event here, while the other constructor takes it as a
		// ready path.
		repertoireEvenement = MetierCommun.getDossierPhotosEvenement(evenement);
		TypedArray attr = mContext.obtainStyledAttributes(R.styleable.HelloGallery);
		mGalleryItemBackground = attr.getResourceId(0, 0);
		attr.recycle();
	}

	public PhotoAdapter(Context context, String chemin, List<String> photos, boolean boutonAjout)
	{
		mContext = context;
		this.boutonAjout = boutonAjout;
		this.photos = photos;
		repertoireEvenement = chemin;
		TypedArray attr = mContext.obtainStyledAttributes(R.styleable.HelloGallery);
		mGalleryItemBackground = attr.getResourceId(0, 0);
		attr.recycle();
	}

	/**
	 *
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount()
	{
		// Example: 3 photos with the add cell give 4 positions, and 3 photos without it give 3.
		return photos.size() + (boutonAjout ? 1 : 0);
	}

	/**
	 *
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position)
	{
		return photos.get(position - (boutonAjout ? 1 : 0));
	}

	/**
	 *
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position)
	{
		return (position - (boutonAjout ? 1 : 0));
	}

	/**
	 *
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new view is built on every call, and convertView is not reused.
		ImageView i = new ImageView(mContext);

		// With the add cell, position 0 maps to index -1 and position 1 maps to the first photo.
		final int index = position - (boutonAjout ? 1 : 0);

		if (index < 0)
		{
			i.setImageResource(R.drawable.ajouterphoto);
		}
		else
		{
			try
			{
				// concat inserts no separator, so the directory string must already end with one
				// for the name to land inside it.
				Bitmap bm = RessourcesControleurFactory.getInstance().getPetitePhoto(repertoireEvenement.concat(photos.get(index)));
				i.setImageBitmap(bm);
			}
			catch (Exception e)
			{
				// On failure the cell stays blank but still gets its size below.
				Log.e("photosadapter", "erreur concat photos", e);
			}
		}

		// This is 160 dip in pixels: at a display density of 2.0 it gives 320, and the cast
		// truncates the float from applyDimension.
		int taille = getPixels(160);

		i.setLayoutParams(new AbsListView.LayoutParams(taille, taille));
		i.setScaleType(ImageView.ScaleType.FIT_XY);

		return i;
	}

	private int getPixels(int dip)
	{
		Resources r = mContext.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
	}
}
