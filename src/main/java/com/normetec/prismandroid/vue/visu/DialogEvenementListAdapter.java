/*
 * Backs a dialog's list of events, each paired with a distance, and binds every row to a photo
 * thumbnail or edit button, a date/nature/distance line and a location line. The list is adapted
 * without copying, and rows reuse views through a ViewHolder stored as the view tag. Taps on the
 * thumbnail open a larger preview popup, and taps on the edit button start editing the event; both
 * routes close the main dialog, which the owner must pass in through setMainDialog before the list
 * can be used. Photo paths combine the resource controller's photo directory with the event's
 * first photo file name.
 */
package com.normetec.prismandroid.vue.visu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import gls.outils.Nombre;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DialogEvenementListAdapter extends BaseAdapter {

	private static final String LOGCAT_TAG = "DialogEvenementListAdapter";

	/**
	 * Caches a row's child views together with the event currently bound to it, so recycled rows
	 * skip findViewById and click handlers can read the current event.
	 */
	class ViewHolder {
		public EvenementAvecDistance	e;

		public ImageView				photo;
		public TextView					premiereLigne;
		public TextView					secondeLigne;
		public TextView					distance;
		public Button modif ;
	}

	private LayoutInflater				inflater;
	private List<EvenementAvecDistance>	mEvenements;
	private DecimalFormat				df;
	boolean								rechercheEnCours	= false;
	private ScheduledThreadPoolExecutor	scheduledThreadPoolExecutor;
	private int COULEUR_TEXT_ERREUR = Color.rgb(255,0,0);
	private  Activity context;
	/**
	 * Dialog that holds the list; both the edit button and the preview's edit action call dismiss
	 * on it.
	 */
	private AlertDialog mainDialog;
	public void setMainDialog(AlertDialog mainDialog) {
		this.mainDialog = mainDialog;
	}

	public DialogEvenementListAdapter(Activity context,
			List<EvenementAvecDistance> evenements) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mEvenements = evenements;
	}

	public void dispose() {
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list view shows no rows instead of failing.
		if (mEvenements == null)
			return 0;
		return mEvenements.size();
	}

	@Override
	public Object getItem(int position) {
		return mEvenements.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are only stable while the list order does not
		// change.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position past the end is logged; an empty list yields null, otherwise the first event
		// is shown in its place.
		if (position > getCount()) {
			Log.wtf(LOGCAT_TAG, "demande vue " + position
					+ " alors que count=" + getCount());
			if (getCount() == 0) {
				Log.wtf(LOGCAT_TAG, "list is empty, returning null");
				return null;
			} else {
				Log.wtf(LOGCAT_TAG, "returning item 0...");
				position = 0;
			}
		}
		final EvenementAvecDistance evenementAvecDistance = mEvenements.get(position);
		// Detection de l'impair :
		int couleur;
		// Rows alternate background colours by index, e.g. position 4 takes the even colour and
		// position 3 the odd one.
		if(position % 2 ==0){
			couleur = PrismUtils.COULEUR_LIGNE_PAIRE;
		} else {
			couleur = PrismUtils.COULEUR_LIGNE_IMPAIRE;
		}
		ViewHolder viewHolder;
		// A new row is inflated only when the list view has no recycled view to offer; the holder
		// is then attached as the tag, which the else branch reads back.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.dialogevenementlistitem,
					null);
			final ViewHolder nouveauViewHolder = new ViewHolder();
			viewHolder = nouveauViewHolder;
			viewHolder.photo = (ImageView) convertView
					.findViewById(R.id.photoreleve);
			viewHolder.premiereLigne = (TextView) convertView
					.findViewById(R.id.textepremiereligne);
			viewHolder.secondeLigne = (TextView) convertView
					.findViewById(R.id.textesecondeligne);
			viewHolder.modif = (Button) convertView
					.findViewById(R.id.btModif);
			viewHolder.modif.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainDialog.dismiss();
					// la vue peut etre recyclee : on prend l'evenement actuellement affiche
					ActionUtils.modificationEvenement(context, nouveauViewHolder.e.e);
				}
			});

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rebinding the holder's event here on every call is what keeps the button handler,
		// created once per view, pointing at the row now on screen.
		viewHolder.e = evenementAvecDistance;
		convertView.setBackgroundColor(couleur);
		viewHolder.photo.setBackgroundColor(couleur);
		viewHolder.premiereLigne.setBackgroundColor(couleur);
        viewHolder.secondeLigne.setBackgroundColor(couleur);
		convertView.setVisibility(View.VISIBLE);

		// The row is filled only when the event's nature code resolves to a known nature;
		// otherwise it shows an error message, an empty second line and an error image.
		if (IdentificationControleurFactory.getInstance().natureForCode(evenementAvecDistance.e.getValeurNature().getCode()) != null) {
			miseAJourPhotoReleve(evenementAvecDistance.e,
					viewHolder.photo,viewHolder.modif);

			remplirPremiereLigne(viewHolder.premiereLigne,
					evenementAvecDistance);
			remplirSecondeLigne(viewHolder.secondeLigne,
					evenementAvecDistance);
			convertView.setVisibility(View.VISIBLE);

		} else {
			viewHolder.premiereLigne.setText(R.string.erreurnatureintrouvable);
			viewHolder.secondeLigne.setText("");
			viewHolder.photo.setImageResource(R.drawable.erreurphoto);

		}
		return convertView;
	}

	/**
	 * Shows exactly one of the two controls: with at least one photo, the first photo is decoded
	 * from disk as a thumbnail that opens the preview and the edit button is hidden; with none,
	 * the thumbnail is hidden and the edit button shown.
	 */
	private void miseAJourPhotoReleve(final Evenement evenement, ImageView photo,Button modif
			) {
		if (evenement.getPhotos() != null && !evenement.getPhotos().isEmpty()) {
			photo.setImageBitmap(BitmapFactory.decodeFile(
					getCheminPhotosEvenement(evenement)
							+ evenement.getPhotos().get(0)));
			photo.setVisibility(View.VISIBLE);
			photo.setOnClickListener(v -> afficherPhotosEvenement( evenement));
			modif.setVisibility(View.GONE);
		} else {
			photo.setVisibility(View.GONE);
			modif.setVisibility(View.VISIBLE);
		}
	}



	/**
	 * Affiche la photo reduite demandee en grand dans un popup
	 */
	private void afficherPhotosEvenement(
			 final Evenement evenement) {

		 // Reached only from the thumbnail listener, which is set only when the event has a photo,
		 // so reading the first photo below has an entry to use.
		 AlertDialog.Builder builder = new AlertDialog.Builder(
				 context);
		 LayoutInflater inflater = LayoutInflater.from(context);
			View viewPopup = inflater.inflate(R.layout.displayphotospopup, null);
		 builder.setView(viewPopup);
		 builder.setNeutralButton(
				 R.string.closepreview,
				 new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog,
										 int which) {
						 dialog.dismiss();
						 System.gc();
					 }
				 });
		 // Editing from the preview closes both the preview and the list dialog before the user
		 // continues.
		 builder.setPositiveButton(R.string.modifierCeluiLa, new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
				 ActionUtils.modificationEvenement(context,evenement);
			 dialog.dismiss();
				 mainDialog.dismiss();
		 }
	 });
		 builder.setTitle(R.string.previewtitle);
		 ImageView image = (ImageView) viewPopup.findViewById(R.id.image);

		 // The image is decoded again at full size from the same path used for the thumbnail.
		 Bitmap bitmap  = BitmapFactory.decodeFile(getCheminPhotosEvenement(
				 evenement)
				 + evenement.getPhotos().get(0));
		 image.setImageBitmap(bitmap);

		 PrismUtils.afficherDialog(context,builder, 250, 25);
	}

	private void remplirPremiereLigne(TextView premiereLigne,
			EvenementAvecDistance evenementAvecDistance) {
		DateFormat.getDateFormat(context);
		DateFormat.getTimeFormat(context);
		IdentificationControleurFactory
				.getInstance().natureForCode(
						evenementAvecDistance.e
								.getValeurNature().getCode());

		Calendar dateCreation = GregorianCalendar.getInstance();
		dateCreation.setTimeInMillis(evenementAvecDistance.e
				.getDateCreation());

		// Produces text such as date and time, then " > ", the nature description and the distance
		// in metres in parentheses, formatted by Nombre.getNombre with 0 as its second argument.
		StringBuffer sb = new StringBuffer()
				.append(
						PrismUtils.getDateHeure(dateCreation)
						+ " > " + evenementAvecDistance.e.getValeurNature().getDescription().getValeur() + " (" + Nombre.getNombre(evenementAvecDistance.distance, 0) + "m)"
				);


		premiereLigne.setTextSize(25);
		premiereLigne.setTypeface(Typeface.DEFAULT_BOLD);
		// Turning off ellipsis and single-line mode lets long text wrap onto further lines instead
		// of being cut.
		premiereLigne.setEllipsize(null);
		premiereLigne.setSingleLine(false);
		// The text is parsed as HTML, so any markup in the nature description is rendered rather
		// than shown literally.
		premiereLigne.setText(Html.fromHtml(sb.toString()));
		premiereLigne.setIncludeFontPadding(false);
	}

	private void remplirSecondeLigne(TextView secondeLigne,
			EvenementAvecDistance evenement) {

		// Repeats the nature check made in getView before filling the line with the location label
		// from PrismUtils, called with false.
		if ( IdentificationControleurFactory
				.getInstance().natureForCode(
						evenement.e.getValeurNature().getCode()) != null ) {
			StringBuffer sb = new StringBuffer()
					.append(PrismUtils.getLibelleLocalisation(evenement.e,false));
			secondeLigne.setTextSize(25);
		secondeLigne.setEllipsize(null);
		secondeLigne.setSingleLine(false);
		secondeLigne.setText(Html.fromHtml(sb.toString()));
			secondeLigne.setIncludeFontPadding(false);

		}

	}

	private String getLocalisationSpecifiqueVoie(Evenement evenement) {
		StringBuffer sb = new StringBuffer();
		// Only tunnel roads get a prefix: the tunnel location for the event's particular point,
		// followed by a space; other roads give an empty string.
		if (Voie.isTunnel(evenement.getLocalisation().getVoie())) {
			sb.append( MetierCommun.getLocalisationTunnel(evenement.getLocalisation().getPointParticulier(), PrismUtils.getTunnels()).toString());
			sb.append( " ");
		}
		return sb.toString();
	}

	private String getLocalisationPr(Evenement evenement) {
		int prDebut = evenement.getLocalisation().getPrDebut();
		int prFin = evenement.getLocalisation().getPrFin();
		int absPrDebut = evenement.getLocalisation().getAbsPrDebut();
		evenement.getLocalisation().getAbsPrFin();
		String janoDebut = evenement.getLocalisation().getDeptDebut();
		String janoFin = evenement.getLocalisation().getDeptFin();

		// A department code that is non-empty and not "-1" is passed to LocalisantPr together with
		// the PR number; otherwise the bare number is used.
		String prDebutHeliosZero = (!GLS.estVide(janoDebut) && !janoDebut
				.equals("-1")) ? LocalisantPr.toString(
				String.valueOf(prDebut), janoDebut) : String.valueOf(prDebut);
		String prFinHeliosZero = (!GLS.estVide(janoFin) && !janoFin
				.equals("-1")) ? LocalisantPr
				.toString(String.valueOf(prFin), janoFin) : String
				.valueOf(prFin);

		// A start PR of -1 yields an empty label. Otherwise, with start PR 12, no department and
		// abscissa 350 the result is "PR12+350".
		if (prDebut == -1) {
			return "";
		}
		return "PR"
				+ (prDebutHeliosZero + getLibelleAbscissePr(absPrDebut));
	}

	private String getLibelleAbscissePr(int abs) {
		// Negative values keep their own minus sign, while zero and positive values get a plus,
		// e.g. -20 gives "-20" and 0 gives "+0".
		if (abs < 0) {
			return String.valueOf(abs);
		} else {
			return "+" + abs;
		}
	}

	/**
	 * The first photo's file name is appended directly to this string to make the path for
	 * BitmapFactory.decodeFile.
	 */
	private static String getCheminPhotosEvenement(final Evenement evenement) {
		return MetierCommun
				.getCheminPhotosEvenement(RessourcesControleurFactory
						.getInstance().getCheminRepertoirePhotoEvenements(),
						evenement);
	}

}
