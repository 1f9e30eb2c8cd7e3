/*
 * Builds a view for one TypeAxeVH by inflating bulletin_type_axe into itself, titling it with the
 * caller's index and the type name, and adding one AxeLayout per axe, keyed by axe name.
 * getTypeAxeVH later reads each AxeLayout back in the type's axe order and stores the result on
 * the same TypeAxeVH.
 */
package com.normetec.prismandroid.vue.vh.bulletin;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normetec.prismcentral.beans.AxeVH;
import com.normetec.prismcentral.beans.TypeAxeVH;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TypeAxeLayout extends FrameLayout {

	private String TAG = "TypeAxeLayout";
	private TypeAxeVH typeAxe;
	private Context context;
	private int mIndex;
	private int numSituation;
	LayoutInflater mInflater;
	/**
	 * Axe names must be distinct, since a repeated name keeps only the last AxeLayout added under
	 * it and both axes would read back from that one.
	 */
	private HashMap<String, AxeLayout> mapAxeLayout = new HashMap<String, AxeLayout>();

	public TypeAxeLayout(Context context, TypeAxeVH typeAxe, int pIndex,
			int numSituation) {
		super(context);
		this.context = context;
		this.typeAxe = typeAxe;
		this.mIndex = pIndex;
		this.numSituation = numSituation;
		initView();
	}

	private void initView() {
		Log.d(TAG, "initView " + mIndex + " " + typeAxe.getNom());
		inflate(getContext(), R.layout.bulletin_type_axe, this);

		TextView mNom = (TextView) findViewById(R.id.bulletin_type_axe);
		mNom.setText(mIndex + ") " + typeAxe.getNom());
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_axe);
		for (AxeVH axe : typeAxe.getAxes()) {
			AxeLayout mAxeLayout = new AxeLayout(context, axe, numSituation);
			mLinearLayout.addView(mAxeLayout);
			mapAxeLayout.put(axe.getNom(), mAxeLayout);
		}
		LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout_axe);
	}

	public TypeAxeVH getTypeAxeVH() {

		List<AxeVH> lAxes = new ArrayList<AxeVH>();
		for (AxeVH axe : typeAxe.getAxes()) {
			lAxes.add(mapAxeLayout.get(axe.getNom()).getAxeVH());
		}

		// The axe list is replaced on the held TypeAxeVH itself, so the object returned is the one
		// given to the constructor.
		typeAxe.setAxes(lAxes);
		return typeAxe;
	}

}
