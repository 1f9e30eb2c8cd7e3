/*
 * Feeds a list view with one row per event in the supplied list, reusing recycled row layouts.
 * getView takes the child views from a ViewHolder stored in the row's tag. It then sets the
 * alternating background, the state icon, the nature image and two text lines, and shows an error
 * label when the event's nature code is unknown. The second line is built from the nature's
 * selected description, the location (axis, commune, tunnel, PR range) and the event state, which
 * also picks its colour. The photo button opens a dialog with the event's first photo, and that
 * dialog's edit button passes the event to the host.
 */
package com.normetec.prismandroid.vue.visu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class EvenementSecondaireListAdapter extends BaseAdapter {
	protected static final int LIMIT = 10000;
	LayoutInflater inflater;
	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated;
	 * evenement is the event the photo button will open, rebound on every getView call that has
	 * photos.
	 */
	class ViewHolder {
		public ImageView cap;
		public  TextView distance;
		public ImageView nature;
		public TextView premiereLigne;
		public TextView secondeLigne;
		public View layoutDistance;
		public View buttonPhoto;
		public Evenement evenement;
		public ImageView imageetat;
	}
		
	private static final String LOGCAT_TAG = "EvenementSecondaireListAdapter";
	/**
	 * Red used for the second line of events in error state.
	 */
	private int COULEUR_TEXT_ERREUR = Color.rgb(255, 0, 0);
	private List<Evenement> mEvenements;
	private Activity context;
	private int maxDistance;
	private DecimalFormat df;
	/**
	 * Receives edit requests from the photo dialog; when null, the edit button simply closes
	 * nothing else.
	 */
	private ListeDesEvenementsFragment.HotePourListeDesEvenement hote;
	// Notre service d'ordonnancement
	private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
	private boolean rechercheEnCours;
	public EvenementSecondaireListAdapter(
			Activity context,
			ListeDesEvenementsFragment.HotePourListeDesEvenement hote,
			List<Evenement> evenements) {
		this.context = context;
		this.hote = hote;
		this.mEvenements = evenements;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		maxDistance=  ConfigurationControleurFactory.getInstance().getSeuilAffichageEvenementProches();
		df = new DecimalFormat();
		df.setMaximumFractionDigits(1);
		df.setMinimumFractionDigits(1);
		df.setGroupingUsed(false);
		rechercheEnCours = false;
	}

	/**
	 * Invalidates the data so the list drops its rows, and shuts down the executor only if one was
	 * set.
	 */
	public void dispose() {
		notifyDataSetInvalidated();
		if (scheduledThreadPoolExecutor != null) {
			scheduledThreadPoolExecutor.shutdown();
		}
	}
	
	/**
	 * A null list counts as empty, so the list shows no rows instead of failing.
	 */
	public int getCount() {
		return mEvenements == null ? 0 : mEvenements.size();
	}

	public Object getItem(int position) {
		return mEvenements.get(position);
	}

	/**
	 * The position doubles as the id, so ids follow the row's place in the list, not the event.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position1, View convertView, ViewGroup parent) {
		// An out-of-range position is logged and redirected to item 0, or null is returned when
		// the list is empty; for example count 3 and position 5 shows item 0.
		if (position1 >= getCount()) {
			Log.wtf(LOGCAT_TAG, "demande vue " + position1 + " alors que count=" + getCount());
			if (getCount() == 0) {
				Log.wtf(LOGCAT_TAG, "list is empty, returning null");
				return null;
			}
			position1 = 0;
			Log.wtf(LOGCAT_TAG, "returning item 0...");
		}
	
		ViewHolder holder;
		Evenement e = mEvenements.get(position1);
	
		// Even positions get the even-row colour, odd ones the other, e.g. position 3 uses
		// PrismUtils.COULEUR_LIGNE_IMPAIRE.
		int couleurlignepaire = (position1 % 2 == 0) ? PrismUtils.COULEUR_LIGNE_PAIRE
				: PrismUtils.COULEUR_LIGNE_IMPAIRE;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.evenementlistitem, null);
			holder = new ViewHolder();
			holder.cap = (ImageView)convertView.findViewById(R.id.imagecap);
			holder.distance = (TextView)convertView.findViewById(R.id.textedistanceevenement);
			holder.nature = (ImageView)convertView.findViewById(R.id.imagenature);
			holder.premiereLigne = (TextView)convertView.findViewById(R.id.textepremiereligne);
			holder.secondeLigne = (TextView)convertView.findViewById(R.id.textesecondeligne);
			holder.layoutDistance = convertView.findViewById(R.id.layoutDistance);
			holder.buttonPhoto = convertView.findViewById(R.id.buttonVoirPhoto);
			holder.imageetat = (ImageView)convertView.findViewById(R.id.imageetat);
			
			// The listener reads h.evenement at click time instead of capturing e, so a recycled
			// row opens the photos of whichever event it currently displays.
			final ViewHolder h = holder;
			holder.buttonPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					afficherPhotosEvenement(h.evenement);
				}
			});
			
			convertView.setTag(holder);
		} else { 
			holder = (ViewHolder) convertView.getTag();
		}
		// couleurs...
		convertView.setBackgroundColor(couleurlignepaire);
		holder.nature.setBackgroundColor(couleurlignepaire);
		holder.premiereLigne.setBackgroundColor(couleurlignepaire);
		holder.secondeLigne.setBackgroundColor(couleurlignepaire);
		
		// cachés par défaut
		holder.layoutDistance.setVisibility(View.GONE);
		holder.cap.setVisibility(View.INVISIBLE);
		holder.distance.setVisibility(View.INVISIBLE);
		convertView.setVisibility(View.VISIBLE);
		
		// holder.evenement is only updated when the event has photos; otherwise the button is
		// hidden, so the previous reference cannot be clicked.
		if (e.getPhotos().size() > 0) {
			holder.buttonPhoto.setVisibility(View.VISIBLE);
			holder.evenement = e;
		} else {
			holder.buttonPhoto.setVisibility(View.GONE);
		}
		
		// l'image d'état
		holder.imageetat.setImageResource(getImageEtat(e));
		
		// aspects communs
		
		Nature n = IdentificationControleurFactory.getInstance().natureForCode(e.getValeurNature().getCode());
		// The state icon and photo button are already set, so even an unknown nature still shows
		// them beside the error label, empty second line and error image.
		if (n != null) {
			holder.nature.setImageBitmap(RessourcesControleurFactory.getInstance().getNatureImage(n));
			holder.premiereLigne.setText(getPremiereLigne(e));
			remplirSecondeLigne(holder.secondeLigne, e);
			convertView.setVisibility(View.VISIBLE);
			
			return convertView;
		} 
		
		holder.premiereLigne.setText(R.string.erreurnatureintrouvable);
		holder.secondeLigne.setText("");
		holder.nature.setImageResource(R.drawable.erreurphoto);
		return convertView;
	}
	
	private int getImageEtat(Evenement e) {
		// Type 2 events only distinguish programmed from user icons whatever their state; other
		// events follow the order error, unread, programmed, read, so an unread programmed event
		// shows the unread icon.
		if (e.getType() == 2) {
			if (e.isProgramme()) {
				return R.drawable.programme;
			}
			return R.drawable.usager;
		}

		if (e.getEtat() == Evenement.ETAT_ERREUR)
			return R.drawable.erreur;
		if (!e.isLu())
			return R.drawable.nonlu;
		if (e.isProgramme())
			return R.drawable.programme;
		return R.drawable.lu;
	}

	/**
	 * Builds "label le date à heure name" with the context's locale date and time formats, using
	 * the raw nature code when the nature is unknown and the user code when the user is unknown,
	 * then appends " - code" if configuration asks for it and the code is not null.
	 */
	private String getPremiereLigne(Evenement e) {
			java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(context);
			java.text.DateFormat df2 = android.text.format.DateFormat.getTimeFormat(context);
			Nature n = IdentificationControleurFactory.getInstance().natureForCode(e.getValeurNature().getCode());
			Utilisateur u = IdentificationControleurFactory.getInstance().getUtilisateur(e.getCodeUtilisateur());
			String nom = u == null ? e.getCodeUtilisateur() : u.getNom();
			StringBuffer sb = new StringBuffer();
			if (n != null)
				sb.append(n.getLabel() + " le " + df.format(new Date((e.getDateCreation()))) + " à " + df2.format(new Date(e.getDateCreation())) + " " + nom);
			else
				sb.append(e.getValeurNature().getCode() + " le " + df.format(new Date((e.getDateCreation()))) + " à " + df2.format(new Date(e.getDateCreation())) + " " + nom);
			
			if (ConfigurationControleurFactory.getInstance().isAfficheIdEvenement() && e.getCodeEvenement() != null)
				sb.append(" - " +e.getCodeEvenement());
			
			return sb.toString();	
	}
	
	private void remplirSecondeLigne(TextView secondeLigne, Evenement e) {
		Nature n = IdentificationControleurFactory.getInstance().natureForCode(e.getValeurNature().getCode());
		if (n != null) {	
			int indexdesc = 0;
			// Finds the "description" field among the nature's fields and reads the selection from
			// the value at the same index, which relies on values lining up with fields; any
			// exception, such as another value type or an index out of range, leaves indexdesc at
			// 0.
			int indiceIndicationAutour = MetierCommun.getIndiceObjetListe(n.getChamps(), "description");
				
			if (indiceIndicationAutour > -1) {
				try {
					indexdesc = ((ValeurChampCollectionChoixUnique) e.getValeurNature().getValeurs().get(indiceIndicationAutour)).getIndexSelectionnee();
				} catch (Exception idseoutof) {}
			} else {
				indexdesc = e.getValeurNature().getDescription().getIndexSelectionnee();
			}
			// -1 means no description selected, so the first description is shown instead.
			if (indexdesc == -1) {
				indexdesc = 0;
				Log.e(this.getClass().getSimpleName(), "erreur indice description passage à 0");
			}
			String description = n.getDescription().getValeurs().get(indexdesc) + " ";
			// For a valid event the pieces are appended as axis, commune, tunnel location, then
			// PR, even though the PR text is computed before the commune; each piece is skipped
			// when empty.
			if (e.getEtat() == Evenement.ETAT_VALIDE) { 
				if (!GLS.estVide(e.getLocalisation().getAxe()))
					description += context.getString(R.string.prefix_axe) + " " + e.getLocalisation().getAxe() + " - ";
				String pr = getLocalisationPr(e);
				if (!GLS.estVide(e.getLocalisation().getCommune()))
					description += context.getString(R.string.prefix_commune) + " " + e.getLocalisation().getCommune();
				String localisationSpecifique = getLocalisationSpecifiqueVoie(e);
				if (!GLS.estVide(localisationSpecifique))
					description += " - " + localisationSpecifique;
				if (!GLS.estVide(pr))
					description += " - " + pr;
				secondeLigne.setTextColor(context.getResources().getColor(R.color.presquenoir));
			} else if (e.getEtat() == Evenement.ETAT_NON_VALIDE) {
				description += context.getString(R.string.non_localise);
				secondeLigne.setTextColor(context.getResources().getColor(R.color.red));
			} else if (e.getEtat() == Evenement.ETAT_ERREUR) {
				description += e.getErreur();
				secondeLigne.setTextColor(COULEUR_TEXT_ERREUR);
			}
			secondeLigne.setText(description);
		}
	}
	
	private String getLocalisationSpecifiqueVoie(Evenement e) {
		StringBuffer localisation = new StringBuffer();
		// Only tunnel roads add text, namely the tunnel location of the event's particular point
		// followed by a space.
		if (Voie.isTunnel(e.getLocalisation().getVoie())) {
			localisation.append(MetierCommun.getLocalisationTunnel(e.getLocalisation().getPointParticulier(), PrismUtils.getTunnels()).toString());
			localisation.append(" ");
		}
		return localisation.toString();
	}
	
	private String getLocalisationPr(Evenement e) {
		int prDebut = e.getLocalisation().getPrDebut();
		int prFin = e.getLocalisation().getPrFin();
		int absPrDebut = e.getLocalisation().getAbsPrDebut();
		int absPrFin = e.getLocalisation().getAbsPrFin();
		
		String deptDebut = e.getLocalisation().getDeptDebut();
		String deptFin = e.getLocalisation().getDeptFin();
		
		// An empty department or "-1" gives the bare PR number; otherwise LocalisantPr formats the
		// number with its department.
		String prDebutCh = (GLS.estVide(deptDebut) || deptDebut.equals("-1")) ? String.valueOf(prDebut) : LocalisantPr.toString(String.valueOf(prDebut), deptDebut);
		String prFinCh = (GLS.estVide(deptFin) || deptFin.equals("-1")) ? String.valueOf(prFin) : LocalisantPr.toString(String.valueOf(prFin), deptFin);
		// A range is shown when the end PR is set and differs from the start in PR or abscissa:
		// start 12+300 and end 14+0 give " du PR12+300 au PR14+0", while identical points give "
		// au PR12+300".
		if (prDebut == -1 && prFin == -1)
			return "";
		if (prFin != -1
				&& (prDebut != prFin || absPrDebut != absPrFin)) {
			return " du PR" + prDebutCh + "+" + absPrDebut + " au PR" + prFinCh
					+ "+" + absPrFin;
		}
		return " au PR" + prDebutCh + "+" + absPrDebut;
	}
	
	private void afficherPhotosEvenement(final Evenement e) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.displayphotospopup, null);
		ImageView ivphoto = (ImageView)view.findViewById(R.id.image);
		// Only the first photo is decoded, from the event's photo directory joined with its file
		// name.
		ivphoto.setImageBitmap(BitmapFactory.decodeFile(getCheminPhotosEvenement(e) + e.getPhotos().get(0)));
		alertDialog.setView(view);
		alertDialog.setNeutralButton(R.string.closepreview, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				System.gc();
			}
		});
		// Editing hands the captured event to the host, if one was given.
		alertDialog.setPositiveButton(R.string.modifierevenement, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (hote != null)
					hote.onEditEvenement(e);
			}
		});
		alertDialog.setTitle(R.string.previewtitle);
		PrismUtils.afficherDialog(context, alertDialog);
	}
	
	private static String getCheminPhotosEvenement(Evenement e) {
		return MetierCommun.getCheminPhotosEvenement(RessourcesControleurFactory.getInstance().getCheminRepertoirePhotoEvenements(), e);
	}
}
