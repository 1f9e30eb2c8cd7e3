/*
 * Spinner that opens a search dialog instead of its usual popup, once activerRecherche(true) has
 * been called and an adapter is set. performClick copies the labels of all adapter items and fills
 * a filtered list with those containing the typed text. It keeps each shown row's original
 * position, so tapping a row selects the right item in the spinner. The optional dialog title
 * comes from the hintText XML attribute.
 */
package com.normetec.prismandroid.vue.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Liste déroulante qui, la recherche activée, s'ouvre sur une fenêtre avec un champ de recherche
 * filtrant les éléments (R.layout.searchable_list_dialog).
 */
public class SearchableSpinner extends Spinner {

	/**
	 * Off by default; while it is off, clicks behave as on a plain Spinner.
	 */
	private boolean recherche;

	/**
	 * Null when the view is built from code or the attribute is absent, in which case the dialog
	 * title is hidden.
	 */
	private String hintText;

	public SearchableSpinner(Context context) {
		super(context);
	}

	public SearchableSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The TypedArray is recycled as soon as the attribute has been read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchableSpinner);
		hintText = a.getString(R.styleable.SearchableSpinner_hintText);
		a.recycle();
	}

	public void activerRecherche(boolean recherche) {
		this.recherche = recherche;
	}

	/**
	 * @return le nombre d'éléments de la liste
	 */
	public int getSize() {
		SpinnerAdapter adapter = getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public boolean performClick() {
		if (!recherche || getAdapter() == null) {
			return super.performClick();
		}
		// Labels are copied once per opening through String.valueOf, so a null item is listed as
		// "null".
		final List<String> libelles = new ArrayList<>();
		for (int i = 0; i < getSize(); i++) {
			libelles.add(String.valueOf(getAdapter().getItem(i)));
		}
		// positions and affiches stay parallel: row k of the dialog shows affiches.get(k), which
		// came from adapter position positions.get(k).
		final List<Integer> positions = new ArrayList<>();
		final List<String> affiches = new ArrayList<>();
		final ArrayAdapter<String> adapterFiltre = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, affiches);

		View vue = LayoutInflater.from(getContext()).inflate(R.layout.searchable_list_dialog, null);
		TextView titre = vue.findViewById(R.id.searchable_list_dialog_scoop_title);
		if (hintText != null) {
			titre.setText(hintText);
		} else {
			titre.setVisibility(View.GONE);
		}
		EditText champRecherche = vue.findViewById(R.id.search);
		ListView liste = vue.findViewById(R.id.listItems);
		liste.setAdapter(adapterFiltre);
		// Filtering with an empty text first makes the list open with every item.
		filtrer("", libelles, positions, affiches, adapterFiltre);

		final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(vue)
				.setNegativeButton(android.R.string.cancel, null).create();
		champRecherche.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke rebuilds both lists in place; adapterFiltre still holds the same
				// affiches list, so notifying it is enough.
				filtrer(s.toString(), libelles, positions, affiches, adapterFiltre);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions refer to the filtered list and are translated back: with labels A,
				// B, C and the search "c", row 0 selects position 2.
				setSelection(positions.get(position));
				dialog.dismiss();
			}
		});
		dialog.show();
		// Returning true marks the click as handled, so the base popup never opens.
		return true;
	}

	private static void filtrer(String texte, List<String> libelles, List<Integer> positions, List<String> affiches,
			ArrayAdapter<String> adapter) {
		// Both sides are lower-cased with the French locale, making the match case-insensitive; an
		// empty text matches every label.
		String recherche = texte.toLowerCase(Locale.FRENCH);
		positions.clear();
		affiches.clear();
		for (int i = 0; i < libelles.size(); i++) {
			if (libelles.get(i).toLowerCase(Locale.FRENCH).contains(recherche)) {
				positions.add(i);
				affiches.add(libelles.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}
}
