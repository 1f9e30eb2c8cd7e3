/*
 * Supplies square thumbnails decoded from photo bytes held in memory, with an optional add tile at
 * position 0. When boutonAjout is true, every position shifts by one: position 0 is the add tile
 * and position n shows photo n - 1. The two constructors differ only in how the photo folder path
 * is supplied, either taken from the event or passed in directly.
 */
package com.normetec.prismandroid.vue.evenements;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.tallevio.prismandroid.R;

import java.util.List;

public class ComposantPhotoAdapter extends BaseAdapter {
	int mGalleryItemBackground;

	private Context mContext;
	private boolean boutonAjout;

	private String repertoireEvenement;

	private List<byte[]> photos;

	public ComposantPhotoAdapter(Context mContext, Evenement evenement,
			List<byte[]> photos, boolean boutonAjout) {
		this.mContext = mContext;

		this.boutonAjout = boutonAjout;
		this.photos = photos;
		this.repertoireEvenement = MetierCommun.getDossierPhotosEvenement(evenement);

		// Reads the first HelloGallery attribute as a resource id, with 0 as the default, then
		// recycles the TypedArray as the API requires.
		TypedArray attr = mContext.obtainStyledAttributes(R.styleable.HelloGallery);
		mGalleryItemBackground = attr.getResourceId(0, 0);
		attr.recycle();

	}

	public ComposantPhotoAdapter(Context mContext, String repertoireEvenement,
			List<byte[]> photos, boolean boutonAjout) {
		this.mContext = mContext;

		this.boutonAjout = boutonAjout;
		this.photos = photos;
		this.repertoireEvenement = repertoireEvenement;

		TypedArray attr = mContext.obtainStyledAttributes(R.styleable.HelloGallery);
		mGalleryItemBackground = attr.getResourceId(0, 0);
		attr.recycle();

	}

	@Override
	public int getCount() {
		// For example, 3 photos with the add tile give a count of 4.
		return photos.size() + (boutonAjout ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// With the add button on, position 0 is the add tile and has no photo.
		if (boutonAjout && position == 0) {
			return null;
		}
		return photos.get(boutonAjout ? position - 1 : position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow the photo index, so the add tile gets -1.
		return boutonAjout ? position - 1 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int positionartificiel = position;
		ImageView i = new ImageView(mContext);
		if (boutonAjout) {
			positionartificiel--;
		}

		// A negative shifted position can only be the add tile.
		if (positionartificiel < 0) {
			i.setImageResource(R.drawable.ajouterphoto);
		} else {
			try {
				Bitmap bitmap;
				// Each photo is decoded and scaled to 150 by 150 pixels. Any exception is logged,
				// and the ImageView is returned without an image.
				bitmap = BitmapFactory.decodeByteArray(photos.get(positionartificiel), 0, photos.get(positionartificiel).length);
				Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 150, 150,
						false);

				i.setImageBitmap(bitmap2);
			} catch (Exception e) {
				Log.e("photosadapter", "erreur concat photos", e);
			}
		}

		// Tiles are 160 dp square, converted to pixels for the screen density; at density 2 that
		// is 320 pixels.
		int dimension = getPixels(120 + 40);
		i.setLayoutParams(new AbsListView.LayoutParams(dimension, dimension));
		i.setScaleType(ImageView.ScaleType.FIT_XY);

		return i;
	}

	private int getPixels(int dipValue) {
		Resources r = mContext.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, r.getDisplayMetrics());
	}
}
