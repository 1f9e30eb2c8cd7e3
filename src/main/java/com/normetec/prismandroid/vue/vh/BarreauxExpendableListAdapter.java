/*
 * Backs an expandable list in which each group collects the BarreauVH items that share a group id
 * and pass BarreauManageur.estFiltre, with one row per item beneath it. The constructors load all
 * items from the manager once and keep groups sorted by id in a TreeMap, and group positions are
 * indexes into those sorted ids. Depending on isSaisieVHAvance, a row either edits its status
 * inline with a spinner or shows it as a coloured text that opens BarreauVHActivity for editing.
 * In spinner mode the group and child spinners are kept in maps, so a group choice can be pushed
 * down to visible children and a differing child choice can move the group spinner to entry 5.
 * Edits made elsewhere come back through setStatusParGroupe, setBarreauParGroupe and
 * updateBarreau.
 */
package com.normetec.prismandroid.vue.vh;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.barreau.IBarreauManager;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismcentral.beans.BarreauVH;
import com.tallevio.prismandroid.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class BarreauxExpendableListAdapter extends BaseExpandableListAdapter{

	private static final String LOG_CAT = BarreauxExpendableListAdapter.class.getSimpleName();
	private String valMeteo;
	private String valEtatChaussee;
	private String valTraitement;
	private String valEquipements;
	private String valTemperature;
	private String valCommentaireInterne;
	private String valCommentaireTipi;
	private String valCch;
	private String valCch2;
	private String valVent;
	
	private ExpandableListView list;
	private Context context;
	private Activity activity;
	LayoutInflater mInflater;
	IBarreauManager barreaux;
	/**
	 * Group id to its items in manager order; the TreeMap keeps keys sorted, so a given position
	 * names the same group on every call until a group is added.
	 */
	Map<String, Vector<BarreauVH>> barreauxParGroupe;
	/**
	 * Status text per group id shown by the group row; set to the undefined value at load and
	 * replaced by spinner choices or setStatusParGroupe.
	 */
	HashMap<String,String> statusPargroupe;
	/**
	 * Group spinner most recently bound for each group id, used by child listeners to move the
	 * group to entry 5.
	 */
	HashMap<String,Spinner> cchPargroupe;
	/**
	 * Child spinner per troncon id, read by the group listener to mirror a group choice on rows
	 * that are shown.
	 */
	HashMap<String,Spinner> cchTronconId;
	/**
	 * First status TextView bound for each group in advanced mode; later binds for the same group
	 * do not replace it.
	 */
	HashMap<String,TextView> cchPargroupeEvol;

	public ExpandableListView getList() {
		return list;
	}

	public void setList(ExpandableListView list) {
		this.list = list;
	}

	/**
	 * Leaves the activity field null, so editCCHDialog, which calls through that field, can only
	 * work with the Activity constructor.
	 */
	public BarreauxExpendableListAdapter(Context context)  {
		this.context = context;

		mInflater = LayoutInflater.from(context);

		barreaux = BarreauManagerFactory.getInstance(PrismUtils.getPrismContext());
		barreauxParGroupe = new TreeMap<String, Vector<BarreauVH>>();
		statusPargroupe = new HashMap<String, String>();
		cchPargroupe = new HashMap<String, Spinner>();
		cchTronconId = new HashMap<String, Spinner>();
		cchPargroupeEvol = new HashMap<String, TextView>();
		initialisationBarreaux();
	}
	
/**
 * The activity must be a BarreauVHActivity for the cast in editCCHDialog; views are inflated from
 * its application context.
 */
public BarreauxExpendableListAdapter(Activity act)  {
		this.context = act.getApplicationContext();
		this.activity = act;

		mInflater = LayoutInflater.from(context);

		barreaux = BarreauManagerFactory.getInstance(PrismUtils.getPrismContext());
		barreauxParGroupe = new TreeMap<String, Vector<BarreauVH>>();
		statusPargroupe = new HashMap<String, String>();
		cchPargroupe = new HashMap<String, Spinner>();
		cchTronconId = new HashMap<String, Spinner>();
		cchPargroupeEvol = new HashMap<String, TextView>();
		initialisationBarreaux();
	}
	/**
	 * Fills the group map in one pass over the manager's list: items failing estFiltre are
	 * skipped, a group's vector is created the first time its id is seen, and its status starts as
	 * the undefined value, so every group made here holds at least one item.
	 */
	private void initialisationBarreaux() {
		List<BarreauVH> lesBarreaux =  barreaux.getBarreauxVH();
		Iterator<BarreauVH> ie = lesBarreaux.iterator();
		while (ie.hasNext()) {
			BarreauVH b = ie.next();
			if (BarreauManageur.estFiltre(b)==true) {
				String idGropuUnique = b.getIdGroupe();
				String status = MySpinnerCCHAdapter.getCchUndifined();
				statusPargroupe.put(idGropuUnique, status);
				//on stock le management par groupe
				Vector<BarreauVH> barreauxInternes = barreauxParGroupe.get(idGropuUnique);
				if (barreauxInternes==null) {
					barreauxInternes = new Vector<BarreauVH>();
					barreauxParGroupe.put(idGropuUnique, barreauxInternes);
				}
				barreauxInternes.add(b);
			}
		}	
		
	}
	
	/**
	 * Turns the sorted key set into an array on each call, so each lookup copies all keys; with
	 * ids B, A, C the keys sort as A, B, C and position 1 gives B's vector. A position outside the
	 * group count throws.
	 */
	private Vector<BarreauVH> getBarreauIdGroupe(int groupPostion) {
		String idGroupe = (String)barreauxParGroupe.keySet().toArray()[groupPostion];
		return barreauxParGroupe.get(idGroupe);
	}

	private class ItemTag {
	}

	@Override
	public int getGroupCount() {
		return barreauxParGroupe.keySet().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getBarreauIdGroupe(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getBarreauIdGroupe(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 	getBarreauIdGroupe(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs both positions into one number, e.g. group 2, child 7 gives 207; ids stay distinct
		// only while every group has fewer than 100 children.
		return groupPosition * 100 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
		View gui = convertView;
		if (gui == null) {
			gui = mInflater.inflate(R.layout.activity_barreau_vh_group, parent, false);
		}
		final Vector<BarreauVH> vBarreaux =getBarreauIdGroupe(groupPosition);
		// The title comes from the first item, so a group's vector must not be empty when its row
		// is bound.
		final String idGroupe = vBarreaux.get(0).getIdGroupe();
		TextView libelle = (TextView)gui.findViewById(R.id.barreaux_name);
		libelle.setText(idGroupe);
		

		
		final Spinner cch = (Spinner)gui.findViewById(R.id.barreaux_cch);
		final TextView cchEvol =(TextView)gui.findViewById(R.id.barreaux_cch_evol);
		if (!ConfigurationControleurFactory.getInstance().isSaisieVHAvance()) {
			cch.setVisibility(View.VISIBLE);
			cchEvol.setVisibility(View.GONE);
			// The spinner currently shown for a group is registered and given an adapter if it has
			// none; a recycled row whose spinner already has an adapter keeps it, and the listener
			// is replaced on every bind.
			cchPargroupe.put(idGroupe, cch);
			if (cch.getAdapter()==null) {
				cch.setAdapter(new MySpinnerCCHAdapter(mInflater.getContext(), android.R.layout.simple_spinner_item,false));
			}
			// Looks up the stored group status in the spinner's own list; ArrayAdapter.getPosition
			// returns -1 when that text is absent.
			int position = ((ArrayAdapter<String>)cch.getAdapter()).getPosition(statusPargroupe.get(idGroupe));
			cch.setSelection(position);
			cch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					// Entry 5 arriving while the group is already at entry 5 is ignored, so
					// rebinding or a child-driven reset rewrites nothing; entry 5 otherwise is
					// only stored, and any other entry is stored and then copied to every item of
					// the group.
					if(position !=5 || !statusPargroupe.get(idGroupe).equals(MySpinnerCCHAdapter.CCH_UNDEFINED[5])) {
						Vector<BarreauVH> vBarreaux =getBarreauIdGroupe(groupPosition);
						if(position ==5){
							statusPargroupe.put(idGroupe,MySpinnerCCHAdapter.CCH_UNDEFINED[position]);
						}else{
							//2.1 prendre le nouveau status dans la combo		
							statusPargroupe.put(idGroupe,MySpinnerCCHAdapter.CCH_UNDEFINED[position]);

							//2.2 affecter aux barreaux enfants
							Iterator<BarreauVH> ieA = vBarreaux.iterator();
							while (ieA.hasNext()) {
								BarreauVH b = ieA.next();
								b.setCch2(MySpinnerCCHAdapter.CCH_UNDEFINED[position]);
								// An item is marked updated when the new value differs from its
								// saved status; nothing in this class clears the flag, so choosing
								// the saved value again leaves it set.
								if(!b.getStatus().equals(b.getCch2())) {
									b.setMisAJour(true);
								}
								//3.1 changer visuellement  si le bareau est visible (groupe ouvert)
								if(isExpanded) {
									// Child spinners are looked up by troncon id and only touched
									// while the group is expanded, since collapsed groups have no
									// bound child views; a recycled view is registered only
									// under the id it currently shows.
									Spinner cchEnfant = cchTronconId.get(b.getTronconID());
									if (cchEnfant !=null) {
										cchEnfant.setSelection(position);
									}
								}
							}
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}else {
			cchEvol.setVisibility(View.VISIBLE);
			cch.setVisibility(View.GONE);
			if (cchPargroupeEvol.get(idGroupe)==null) {
				cchPargroupeEvol.put(idGroupe, cchEvol);
			}
			cchEvol.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					System.out.println("Click CCH Group");
					// The vector is fetched again at click time, so the edit screen receives the
					// group's items as they are then.
					Vector<BarreauVH> vBarreaux =getBarreauIdGroupe(groupPosition);
					editCCHDialog(vBarreaux,idGroupe);
				}

			});
			cchEvol.setText(statusPargroupe.get(idGroupe));
			MySpinnerCCHAdapter adapter = new MySpinnerCCHAdapter(mInflater.getContext(), android.R.layout.simple_spinner_item,false);
			cchEvol.setText(statusPargroupe.get(idGroupe));
			// A separate group adapter (flag false) gives the status index that picks the colour;
			// for a status not in the list the index is -1, the resulting exception is swallowed
			// and the previous background stays.
			int position = adapter.getPosition(statusPargroupe.get(idGroupe));
			try{
				cchEvol.setBackgroundResource(MySpinnerCCHAdapter.getColorCch(false)[position]);
			}catch(Throwable t) {}


		}
		
		return gui;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View gui = convertView;
		if (gui == null) 
			gui = mInflater.inflate(R.layout.activity_barreau_vh_item, null);

		TextView barreauName = (TextView) gui.findViewById(R.id.barreau_name);
		TextView barreauAxe = (TextView) gui.findViewById(R.id.barreau_axe);
		TextView barreauMajDate = (TextView) gui.findViewById(R.id.barreau_maj_date);
		final BarreauVH barreau =getBarreauIdGroupe(groupPosition).get(childPosition);
		final Spinner cch = (Spinner) gui.findViewById(R.id.barreau_cch);
		final TextView cchEvol = (TextView) gui.findViewById(R.id.barreau_cch_evol);
		if (!ConfigurationControleurFactory.getInstance().isSaisieVHAvance()) {
			cch.setVisibility(View.VISIBLE);
			cchEvol.setVisibility(View.GONE);
			// A recycled spinner may still be registered under the troncon it showed before;
			// removing it from the map's values first keeps the group listener from moving a row
			// that now shows another item.
			cchTronconId.values().remove(cch);
			cchTronconId.put(barreau.getTronconID(),cch);
			barreauName.setText(getDescriptionBarreau(barreau));
			barreauAxe.setText(barreau.getAxe());
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			barreauMajDate.setText(sdf.format(barreau.getMajDate()));
			// Backgrounds alternate by index: even rows take the _2 drawables and switch to
			// _2_night when ScoopUtils reports a connection and isDayLight is true, odd rows take
			// the plain ones and switch to night when connected and isDayLight is false.
			if (childPosition%2==0) {
				barreauName.setBackgroundResource(R.drawable.bordure_barreau_group_2);
				barreauAxe.setBackgroundResource(R.drawable.bordure_barreau_group_2);
				barreauMajDate.setBackgroundResource(R.drawable.bordure_barreau_group_2);
				cch.setBackgroundResource(R.drawable.bordure_barreau_group_2);

				if (ScoopUtils.estConnecte()&& ScoopUtils.isDayLight()) {
					barreauName.setBackgroundResource(R.drawable.bordure_barreau_group_2_night);
					barreauAxe.setBackgroundResource(R.drawable.bordure_barreau_group_2_night);
					barreauMajDate.setBackgroundResource(R.drawable.bordure_barreau_group_2_night);
					cch.setBackgroundResource(R.drawable.bordure_barreau_group_2_night);

				}
			}else {
				barreauName.setBackgroundResource(R.drawable.bordure_barreau_group);
				barreauAxe.setBackgroundResource(R.drawable.bordure_barreau_group);
				barreauMajDate.setBackgroundResource(R.drawable.bordure_barreau_group);
				cch.setBackgroundResource(R.drawable.bordure_barreau_group);

				if (ScoopUtils.estConnecte()&& !ScoopUtils.isDayLight()) {
					barreauName.setBackgroundResource(R.drawable.bordure_barreau_group_night);
					barreauAxe.setBackgroundResource(R.drawable.bordure_barreau_group_night);
					barreauMajDate.setBackgroundResource(R.drawable.bordure_barreau_group_night);
					cch.setBackgroundResource(R.drawable.bordure_barreau_group_night);
				}
			}

			// Each bind gives the spinner a fresh child adapter (flag true), whose entries line up
			// with MySpinnerCCHAdapter.CCH as read in the listener below.
			cch.setAdapter(new MySpinnerCCHAdapter(mInflater.getContext(), android.R.layout.simple_spinner_item,true));

			cch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The child's choice becomes its cch2, and it is marked updated when that
					// differs from its saved status.
					barreau.setCch2(MySpinnerCCHAdapter.CCH[position]);
					if(!barreau.getStatus().equals(barreau.getCch2())) {
						barreau.setMisAJour(true);
					}
					String statusGroupe = statusPargroupe.get(barreau.getIdGroupe());
					Spinner cchGroupeSpinner = cchPargroupe.get(barreau.getIdGroupe());
					// A child that no longer matches the group status moves the group spinner to
					// entry 5, whose listener only stores entry 5 and leaves the other items
					// alone; this needs the group row to have been bound in spinner mode so
					// cchPargroupe holds its spinner.
					if (!barreau.getCch2().equals(statusGroupe)) {
						cchGroupeSpinner.setSelection(5);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			// Applied after the listener is attached; items already changed show cch2, others
			// their saved status.
			cch.setSelection(((ArrayAdapter<String>)cch.getAdapter()).getPosition(
					getStatusAffichage(barreau)));//on affiche le statut sauvegarde
		}else {
			cch.setVisibility(View.GONE);
			cchEvol.setVisibility(View.VISIBLE);
			// The hidden spinner is registered here too, without first removing an older entry for
			// the same view.
			cchTronconId.put(barreau.getTronconID(),cch);
			barreauName.setText(getDescriptionBarreau(barreau));
			barreauAxe.setText(barreau.getAxe());
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			barreauMajDate.setText(sdf.format(barreau.getMajDate()));
			if (childPosition%2==0) {
				barreauName.setBackgroundResource(R.drawable.bordure_barreau_group_2);
				barreauAxe.setBackgroundResource(R.drawable.bordure_barreau_group_2);
				barreauMajDate.setBackgroundResource(R.drawable.bordure_barreau_group_2);
				cchEvol.setBackgroundResource(R.drawable.bordure_barreau_group_2);

				if (ScoopUtils.estConnecte()&& ScoopUtils.isDayLight()) {
					barreauName.setBackgroundResource(R.drawable.bordure_barreau_group_2_night);
					barreauAxe.setBackgroundResource(R.drawable.bordure_barreau_group_2_night);
					barreauMajDate.setBackgroundResource(R.drawable.bordure_barreau_group_2_night);
					cchEvol.setBackgroundResource(R.drawable.bordure_barreau_group_2_night);

				}
			}else {
				barreauName.setBackgroundResource(R.drawable.bordure_barreau_group);
				barreauAxe.setBackgroundResource(R.drawable.bordure_barreau_group);
				barreauMajDate.setBackgroundResource(R.drawable.bordure_barreau_group);
				cchEvol.setBackgroundResource(R.drawable.bordure_barreau_group);

				if (ScoopUtils.estConnecte()&& !ScoopUtils.isDayLight()) {
					barreauName.setBackgroundResource(R.drawable.bordure_barreau_group_night);
					barreauAxe.setBackgroundResource(R.drawable.bordure_barreau_group_night);
					barreauMajDate.setBackgroundResource(R.drawable.bordure_barreau_group_night);
					cchEvol.setBackgroundResource(R.drawable.bordure_barreau_group_night);
				}
			}
			cchEvol.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					System.out.println("Click CCH Item");
					editCCHDialog(barreau);
				}

			});
			MySpinnerCCHAdapter adapter = new MySpinnerCCHAdapter(mInflater.getContext(), android.R.layout.simple_spinner_item,true);
			cchEvol.setText(barreau.getStatus());
			int position = adapter.getPosition(barreau.getStatus());
			// Unlike the group row, the index is range-checked, so an unknown status keeps the
			// drawable chosen above.
			if (position>=0&&position< MySpinnerCCHAdapter.getColorCch(true).length) {
				cchEvol.setBackgroundResource(MySpinnerCCHAdapter.getColorCch(true)[position]);
			}
		}
		return gui;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Label, plus the id in parentheses when it differs: label A12 with id 7 gives "A12 (7)"; a
	 * null item gives an empty string.
	 */
	private String getDescriptionBarreau(BarreauVH barreau) {
		StringBuffer result = new StringBuffer();
		if (barreau!=null) {
			result.append(barreau.getLibelle());
			if (!barreau.getId().equals(barreau.getLibelle())) {
				result.append(" (");
				result.append(barreau.getId());
				result.append(")");	
			}
		}
		return result.toString();
	}
	//on affiche le statut sauvegarde
	private String getStatusAffichage(BarreauVH barreau) {
		if (barreau.estMisAJour()) {
			return barreau.getCch2();
		}else {
			return barreau.getStatus();
		}
	}
	/**
	 * Wraps one item in a vector with an empty group id, so the edit screen receives single items
	 * and whole groups in the same form.
	 */
	protected void editCCHDialog(BarreauVH b) {
		Vector<BarreauVH> v = new Vector<BarreauVH>();
		v.add(b);
		editCCHDialog(v,"");
	}	
	/**
	 * Needs the Activity constructor with a BarreauVHActivity; with any other activity the cast
	 * fails, and with none the call does.
	 */
	protected void editCCHDialog(Vector<BarreauVH> v, String idGroupe) {
		((BarreauVHActivity) activity).startActivityFromAdapter(v, idGroupe);
	}
	private void refresh() {
		notifyDataSetChanged();
	}
	/**
	 * Does not refresh the list; the new status shows on the group row's next bind.
	 */
	public void setStatusParGroupe(String idGroupe,String eventDescriptionGroupe) {
		statusPargroupe.put(idGroupe,eventDescriptionGroupe);
	}

	/**
	 * Does not refresh the list; a new id also shifts the position of every group sorting after
	 * it, so the list must be notified before positions are used again.
	 */
	public void setBarreauParGroupe(String idGroupe,Vector<BarreauVH> barreauxGroupes) {
		barreauxParGroupe.put(idGroupe, barreauxGroupes);

	}

	/**
	 * Returns null for an id with no stored status.
	 */
	public String getStatusGroupe(String idGroupe) {
		return statusPargroupe.get(idGroupe);
	}

	/**
	 * Scans groups in sorted order and their items in order, merging the given item into the first
	 * one with the same id through updateBarreauVH; both loops stop at that match, and nothing
	 * changes when no id matches. The stored object is updated in place, so rows show the change
	 * on their next bind.
	 */
	public void updateBarreau(BarreauVH barreauVH) {
		boolean result = false;
		Iterator<String> ig = barreauxParGroupe.keySet().iterator();
		while (ig.hasNext()&& !result) {
			String  groupe = ig.next();
			Iterator<BarreauVH> ib = barreauxParGroupe.get(groupe).iterator();
			while (ib.hasNext()&& !result) {
				BarreauVH tempb = ib.next();
				if (tempb.getId().equals(barreauVH.getId())) {
					tempb.updateBarreauVH(barreauVH);
					result=true;
					break;
				}
			}
		}
	}



}
