/*
 * Adapts a list of points into plain text rows. Each row is checked against the controller's map
 * of validated points when it is bound, so a refresh shows new validations without rebuilding the
 * adapter. Validated rows show the time and a green background; the others alternate two row
 * colours.
 */
package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Points de passage de la tournée : ceux déjà validés sont sur fond vert, avec l'heure de
 * validation.
 */
public class MyPPAdapter extends BaseAdapter {

	private final Context context;
	private final ListView liste;
	private final List<ZoneSensible> points;

	public MyPPAdapter(Context context, ListView liste, List<ZoneSensible> points) {
		this.context = context;
		this.liste = liste;
		this.points = points;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list, but getItem and getView expect a non-null list.
		return points == null ? 0 : points.size();
	}

	@Override
	public Object getItem(int position) {
		return points.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a TextView is reused; any other recycled view is replaced by a new TextView.
		TextView texte = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		ZoneSensible point = points.get(position);
		// Size, height and colour are set on every bind, because a reused row keeps the settings
		// of its previous item.
		texte.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ConfigurationUI.instanceOf().getTailleFont());
		texte.setMinHeight(ConfigurationUI.instanceOf().getHauteurComposant());
		texte.setTextColor(Color.BLACK);
		Map<String, Long> valides = IdentificationControleurFactory.getInstance().getMapZonesSensiblesValidees();
		// The value is a timestamp in milliseconds, and a missing map or entry means the point is
		// not validated.
		Long date = valides == null ? null : valides.get(point.getId());
		if (date != null) {
			// Only hours and minutes are shown, so validations on different days look the same.
			texte.setText(new SimpleDateFormat("HH:mm", Locale.FRENCH).format(new Date(date)) + " - " + point);
			texte.setBackgroundColor(Color.rgb(144, 238, 144));
		} else {
			texte.setText(point.toString());
			// Both branches set the background, so a reused row never keeps the green of a
			// validated point.
			texte.setBackgroundColor(position % 2 == 1 ? PrismUtils.COULEUR_LIGNE_IMPAIRE : PrismUtils.COULEUR_LIGNE_PAIRE);
		}
		return texte;
	}
}
