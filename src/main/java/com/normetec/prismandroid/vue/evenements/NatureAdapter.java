/*
 * Lists the natures a user can pick, split into a principal list and an other list, plus one null
 * item that acts as a toggle row. Each constructor fills the lists with its own filter. getCount
 * and getItem expose the principal natures, then, when voirTout is set, the others and a trailing
 * null. getView draws a nature with its image and label, and draws the null item as "Voir plus" or
 * "Masquer autres". afficherTout and masquerAutres flip voirTout and notify the list to redraw.
 */
package com.normetec.prismandroid.vue.evenements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.util.ProfilUtils;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * Adapter de l'objet tête de la nature.
 */
public class NatureAdapter extends BaseAdapter {

	private Context context;
	private List<NatureOuRaccourci> naturesPricipales;
	private List<NatureOuRaccourci> naturesAutres;
	private boolean voirTout;
	private boolean afficherAutresMM;

	public NatureAdapter(Context context, List<NatureOuRaccourci> natures, boolean afficherAutresMM) {
		ModuleMetier moduleMetier = IdentificationControleurFactory.getInstance().getModuleMetier();
		int codeMM = moduleMetier.getCode();
		this.afficherAutresMM = afficherAutresMM;
		// Si le module métier autorise la création d'événements de patrouille,
		// on peut créer les événements avec le module métier 0
		boolean ajouterEvenementPatrouille = moduleMetier.isCreationEvenementPatrouille() && codeMM != 0;
		naturesPricipales = new ArrayList<NatureOuRaccourci>();
		naturesAutres = new ArrayList<NatureOuRaccourci>();
		// Mise à jour de la liste des natures auxquelles a accès l'utilisateur
		for (NatureOuRaccourci nature : natures) {
			// A nature must be both authorised for the module and creatable. Because && binds
			// before ||, it is principal when its code matches the user's, or when its code is 0
			// and patrol creation is allowed for a non-zero user code. For example, with user code
			// 3 and patrol allowed, codes 0 and 3 go to the principal list, and code 5 goes to the
			// others only if afficherAutresMM.
			if (ProfilUtils.estNatureAutorisee(moduleMetier, nature) && ProfilUtils.peutCreerEvenement(nature)) {
				// Seulement les natures du code MM 0 ou du code MM de l'utilisateur
				if (nature.getCodeMM() == codeMM || ajouterEvenementPatrouille && nature.getCodeMM() == 0) {
					naturesPricipales.add(nature);
				} else if (naturesAutres != null && afficherAutresMM) {
					naturesAutres.add(nature);
				}
			}
		}
		// Tri des autres natures par code MM
		if (naturesAutres != null) {
			// Others are sorted ascending by module code, compared by subtraction.
			Collections.sort(naturesAutres, new Comparator<NatureOuRaccourci>() {

				@Override
				public int compare(NatureOuRaccourci nature1, NatureOuRaccourci nature2) {
					return nature1.getCodeMM() - nature2.getCodeMM();
				}
			});
		}
		this.context = context;
	}

	public NatureAdapter(Context context, List<NatureOuRaccourci> natures, int codeMM, boolean afficherAutresMM) {
		this.afficherAutresMM = afficherAutresMM;
		naturesPricipales = new ArrayList<NatureOuRaccourci>();
		naturesAutres = new ArrayList<NatureOuRaccourci>();
		// Seulement les natures du code MM donné
		for (NatureOuRaccourci nature : natures) {
			// No profile check here: only natures with exactly codeMM are kept, and naturesAutres
			// stays empty.
			if (nature.getCodeMM() == codeMM) {
				naturesPricipales.add(nature);
			}
		}
		this.context = context;
	}

	public NatureAdapter(Context context, List<NatureOuRaccourci> natures, boolean afficherAutresMM, boolean afficherNaturesContextes) {
		this.afficherAutresMM = afficherAutresMM;
		naturesPricipales = new ArrayList<NatureOuRaccourci>();
		naturesAutres = new ArrayList<NatureOuRaccourci>();
		// Seulement les natures du code MM 0
		for (NatureOuRaccourci nature : natures) {
			// Same filter with the code fixed at 0, and naturesAutres stays empty.
			if (nature.getCodeMM() == 0) {
				naturesPricipales.add(nature);
			}
		}
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vue = convertView;
		NatureBuffer buffer;
		// A null item is the toggle row at the end of the list.
		NatureOuRaccourci nature = (NatureOuRaccourci) getItem(position);
		if (vue == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vue = vi.inflate(R.layout.nature, null);

			buffer = new NatureBuffer();
			buffer.image = (ImageView) vue.findViewById(R.id.image);
			buffer.text = (TextView) vue.findViewById(R.id.label);
			buffer.fond = vue.findViewById(R.id.fond);
			// The holder is stored in the view's tag so recycled rows skip findViewById.
			vue.setTag(buffer);
		} else {

			buffer = (NatureBuffer) vue.getTag();
		}

		if (nature != null) {
			// An exception while loading the image is swallowed, so the row still gets its label.
			try {
				buffer.image.setImageBitmap(RessourcesControleurFactory.getInstance().getNatureImage(nature));
			} catch (Exception e) {
			}
			buffer.text.setText(nature.getLabel());
		} else {
			if (voirTout) {
				buffer.text.setText("Masquer autres");

			} else {
				buffer.text.setText("Voir plus");

			}
			buffer.image.setImageResource(R.drawable.more);
		}
		// Widths are reset on every call, for fresh and recycled rows alike.
		buffer.text.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
		buffer.text.requestLayout();
		buffer.image.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
		buffer.image.requestLayout();

		return vue;
	}

	private RelativeLayout getLayout(View vue) {
		RelativeLayout parent = new RelativeLayout(context);
		vue.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		parent.addView(vue);
		return parent;
	}

	public void afficherTout() {
		voirTout = true;
		notifyDataSetChanged();
	}

	public void masquerAutres() {
		voirTout = false;
		notifyDataSetChanged();
	}

	public boolean isVoirTout() {
		return voirTout;
	}

	private class NatureBuffer {
		public ImageView image;
		public TextView text;
		public View fond;
	}

	@Override
	public int getCount() {

		// With 4 principal natures, 3 others and afficherAutresMM true: collapsed gives 5 items
		// with the toggle at position 4; expanded gives 8, with the others at positions 4 to 6 and
		// the toggle at 7.
		if (voirTout) {
			return naturesPricipales.size() + naturesAutres.size() + 1;
		} else {
			return naturesPricipales.size() + (afficherAutresMM ? 1 : 0);
		}
	}

	@Override
	public Object getItem(int position) {

		// Positions beyond the lists map to null, the toggle row.
		if (voirTout) {
			if (position < naturesPricipales.size()) {
				return naturesPricipales.get(position);
			} else if (position < naturesPricipales.size() + naturesAutres.size()) {
				return naturesAutres.get(position - naturesPricipales.size());
			} else {
				return null;
			}
		} else {
			if (position < naturesPricipales.size()) {
				return naturesPricipales.get(position);
			} else {
				return null;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

}
