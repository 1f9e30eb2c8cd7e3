/*
 * Feeds a list view with the events ("relevés") of the selected day, each row showing a photo
 * thumbnail, a multi-line HTML text and an edit button. `update` is the only way data comes in.
 * The constructor calls it once, and a one-thread scheduler calls it again every 5 seconds. It
 * posts its work to the UI thread, which rebuilds the day list sent to the parent activity,
 * filters the events by that activity's selected `Visite`, swaps `mEvenements` and notifies the
 * list. Row buttons and photo previews hand events to `hote` for editing. `dispose` stops the
 * periodic refresh.
 */
package com.normetec.prismandroid.vue.visu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.AstreinteEnCours;
import com.normetec.prismandroid.model.Visite;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVraiFaux;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.RelevesActivity;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Gestionnaire de la liste des relevés
 * 
 */
public class RelevesListAdapter extends BaseAdapter
{
	private static final String LOGCAT_TAG = "RelListAdapter";

	/** La liste des relevés à afficher */
	private List<EvenementAvecDistance> mEvenements;

	/** L'activité parente */
	private RelevesActivity relevesActivity;

	/** Le LayoutInflater associé */
	private LayoutInflater inflater;

	/**
	 * Receives edit requests from both the row button and the photo preview dialog.
	 */
	private ListeDesRelevesFragment.HotePourListeDesReleves hote;

	/**
	 * Used to inflate rows, read strings, post work to the UI thread and build dialogs.
	 */
	private Activity context;

	private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

	boolean rechercheEnCours = false;

	private int COULEUR_TEXT_ERREUR = Color.rgb(255, 0, 0);

	private DecimalFormat df;

	/**
	 * Crée un nouveau gestionnaire de la liste des relevés pour l'activité des
	 * relevés spécifiée
	 * 
	 * @param relevesActivity
	 *            Activité parente
	 */
	public RelevesListAdapter(RelevesActivity relevesActivity, Activity context, ListeDesRelevesFragment.HotePourListeDesReleves liste,
			List<EvenementAvecDistance> evenements)
	{
		this.relevesActivity = relevesActivity;
		this.context = context;
		this.hote = liste;

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A single worker thread, so periodic refreshes never overlap one another; it runs until
		// dispose shuts it down.
		scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);

		// Actualisation périodique de la liste des relevés en cours
		Runnable runnabler = new Runnable()
		{
			@Override
			public void run()
			{
				// Runs on the scheduler thread and fetches the current relevés on each tick;
				// `update` then moves the list change onto the UI thread.
				update(PrismUtils.getMesRelevesEnCours());
			}
		};
		// The first periodic run comes 5 s after construction; the constructor's own `update` call
		// covers the initial display.
		scheduledThreadPoolExecutor.scheduleAtFixedRate(runnabler, 5000, 5000, TimeUnit.MILLISECONDS);

		// This goes through the same asynchronous path, so `getCount` returns 0 until the posted
		// runnable has run.
		this.update(evenements);
	}

	/**
	 * Met à jour la liste affichée
	 * 
	 * @param liste
	 *            La liste des évènements à afficher
	 */
	public void update(final List<EvenementAvecDistance> liste)
	{
		Log.d(LOGCAT_TAG, "Lancement de l'actualisation de la liste des interventions...");
		// The new thread only posts to the UI thread, so all reads of `mEvenements` by `getView`
		// and its replacement here happen on that one thread.
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				context.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Days are pushed to the activity first, so the filter below reads the
						// selected visit only after the activity has received the refreshed days.
						updateDatesVisites(liste);
						mEvenements = getListeFiltree(liste);
						// Called on the same thread that replaced the list, so the count the list
						// view sees matches the data.
						notifyDataSetChanged();
					}
				});
			}
		});
		t.start();
	}

	/**
	 * Returns null until the first posted update has run.
	 */
	public List<EvenementAvecDistance> getRelevesFiltres()
	{
		return mEvenements;
	}

	/**
	 * Keeps, in input order, the events the selected visit accepts; a null or empty input gives an
	 * empty list. The selected visit is dereferenced for each event, so it must exist whenever the
	 * input is not empty.
	 */
	private List<EvenementAvecDistance> getListeFiltree(List<EvenementAvecDistance> liste)
	{
		Visite v = relevesActivity.getVisiteSelectionnee();

		List<EvenementAvecDistance> listeRes = new ArrayList<EvenementAvecDistance>();
		if (!MetierCommun.estVide(liste))
		{
			for (EvenementAvecDistance ev : liste)
			{
				{
					if (v.accept(ev))
					{
						listeRes.add(ev);
					}
				}
			}
		}
		return listeRes;
	}

	/**
	 * Builds one `Visite` per distinct day key of the events' creation dates, sorted by the
	 * `TreeMap` key order, behind a leading global entry. For example, three events created over
	 * two days give three entries: the global one plus two days.
	 */
	private void updateDatesVisites(List<EvenementAvecDistance> liste)
	{
		TreeMap<String, Visite> visites = new TreeMap<String, Visite>();
		List<Visite> visitesFinales = new ArrayList<Visite>();
		Visite visiteGlobal = new Visite();
		if (!MetierCommun.estVide(liste))
		{
			for (EvenementAvecDistance ev : liste)
			{
				// Ajouter la visite si pas déjà présente
				Visite v = new Visite(ev.e.getDateCreation(), PrismUtils.getString(R.string.prefixeVisite));

				// When several events share a day, the `Visite` built from the first of them is
				// kept.
				if (!visites.containsKey(v.getJour()))
					visites.put(v.getJour(), v);
			}

			visiteGlobal.setLibelle(context.getString(R.string.toutesVisites));
		}
		else
		{
			// With no events, the single global entry carries the "no visit" label instead of "all
			// visits".
			visiteGlobal.setLibelle(context.getString(R.string.aucuneVisite));
		}
		visitesFinales.add(visiteGlobal);
		for (Visite v : visites.values())
		{
			visitesFinales.add(v);
		}
		this.relevesActivity.miseAJourVisites(visitesFinales);
	}

	@Override
	public int getCount()
	{
		return mEvenements == null ? 0 : mEvenements.size();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public Object getItem(int position)
	{
		return mEvenements.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// If a position past the current list is asked for, the method returns null when the list
		// is empty and otherwise falls back to row 0; for example, a count of 3 and a position of
		// 5 draw row 0.
		if (position >= getCount())
		{
			Log.wtf(LOGCAT_TAG, "demande vue " + position + " alors que count=" + getCount());
			if (getCount() == 0)
			{
				Log.wtf(LOGCAT_TAG, "list is empty, returning null");
				return null;
			}
			else
			{
				Log.wtf(LOGCAT_TAG, "returning item 0...");
				position = 0;
			}
		}

		final int myposition = position;
		final ViewHolder holder;
		final EvenementAvecDistance e = mEvenements.get(myposition);

		// Colours alternate by position: rows 0, 2, 4 get the even colour and 1, 3, 5 the odd one.
		int COULEUR = myposition % 2 == 0 ? PrismUtils.COULEUR_LIGNE_PAIRE : PrismUtils.COULEUR_LIGNE_IMPAIRE;
		// Rows are inflated only when no view is recycled; their child views are found once and
		// cached in the holder through `setTag`.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.relevelistitem, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.photoreleve);
			holder.premiereLigne = (TextView) convertView.findViewById(R.id.textepremiereligne);
			holder.secondeLigne = (TextView) convertView.findViewById(R.id.textesecondeligne);
			holder.modif = (Button) convertView.findViewById(R.id.btModif);
			holder.modif.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Forwards the `Evenement` wrapped in the holder's current item, read at click
					// time.
					hote.onEditEvenement(holder.e.e);
				}
			});

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// La vue peut être recyclée : le bouton de modification suit l'évènement courant
		holder.e = e;
		convertView.setBackgroundColor(COULEUR);
		holder.photo.setBackgroundColor(COULEUR);
		holder.premiereLigne.setBackgroundColor(COULEUR);
		holder.secondeLigne.setBackgroundColor(COULEUR);
		convertView.setVisibility(View.VISIBLE);

		// An event whose nature code is unknown shows an error text and an error image instead of
		// its content.
		if (IdentificationControleurFactory.getInstance().natureForCode(e.e.getValeurNature().getCode()) == null)
		{
			holder.premiereLigne.setText(R.string.erreurnatureintrouvable);
			holder.secondeLigne.setText("");
			holder.photo.setImageResource(R.drawable.erreurphoto);
		}
		else
		{
			miseAJourPhotoReleve(e.e, holder.photo);
			remplirPremiereLigne(holder.premiereLigne, e.e);
			remplirSecondeLigne(holder.secondeLigne, e.e);
			convertView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Only the first photo is shown, decoded from the event's photo directory joined to its file
	 * name. With no photo the image becomes `INVISIBLE`, so the row keeps its layout space; a
	 * click opens the `Evenement` overload of the preview.
	 */
	private void miseAJourPhotoReleve(final Evenement e, ImageView img)
	{
		if (e.getPhotos() == null || e.getPhotos().isEmpty())
		{
			img.setVisibility(View.INVISIBLE);
		}
		else
		{
			Bitmap bm = BitmapFactory.decodeFile(getCheminPhotosEvenement(e) + e.getPhotos().get(0));
			img.setImageBitmap(bm);
			img.setVisibility(View.VISIBLE);
			img.setOnClickListener((v) -> afficherPhotosEvenement(e));
		}
	}

	/**
	 * Caches the child views of one inflated row together with the item it currently shows.
	 */
	class ViewHolder
	{
		public ImageView photo;
		public TextView secondeLigne;
		public TextView premiereLigne;
		public Button modif;
		public EvenementAvecDistance e;
		public TextView distance;
	}

	/**
	 * Checks run in a fixed order: type 2 first, then the error state, then programmed, then
	 * treated or read. For example, an event of type 1 that is not in error, not programmed, not
	 * treated and read gives `lu` when the treated state is enabled.
	 */
	private int getImageEtat(EvenementAvecDistance e)
	{
		if (e.e.getType() == 2)
		{
			return e.e.isProgramme() ? R.drawable.programme : R.drawable.usager;
		}
		if (e.e.getEtat() == Evenement.ETAT_ERREUR)
		{
			return R.drawable.erreur;
		}
		if (e.e.isProgramme())
		{
			return R.drawable.programme;
		}
		if (PrismUtils.estEtatEvenementTraiteActive())
		{
			return !e.e.isTraite() ? (e.e.isLu() ? R.drawable.lu : R.drawable.nonlu) : R.drawable.traite;
		}
		return !e.e.isLu() ? R.drawable.nonlu : R.drawable.lu;
	}

	/**
	 * Builds three HTML lines: the nature label with the creation date and time in the device's
	 * formats, then the comment in bold, then the notes in red bold. An absent or empty field gets
	 * an italic placeholder instead.
	 */
	private void remplirPremiereLigne(TextView tv, Evenement e)
	{
		java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(this.context);
		java.text.DateFormat tf = android.text.format.DateFormat.getTimeFormat(this.context);

		Nature n = IdentificationControleurFactory.getInstance()
				.natureForCode(e.getValeurNature().getCode());
		StringBuffer texte = new StringBuffer();
		if (n != null)
		{
			texte.append(n.getLabel() + " du " + df.format(new Date(e.getDateCreation())) + " à "
					+ tf.format(new Date(e.getDateCreation())) + " ");
		}
		else
		{
			texte.append(" le " + df.format(new Date(e.getDateCreation())) + " à " + tf.format(new Date(e.getDateCreation())) + " ");
		}

		texte.append("<br>");
		try
		{
			// A field whose value is not text fails the cast; the empty catch then drops only that
			// line's content, and the `<br>` before it stays.
			ValeurChampTexte c = (ValeurChampTexte) MetierCommun.getValeurChamp(e, "commentaire");
			if (c != null && !MetierCommun.estVide(c.getValeur()))
			{
				texte.append("<b>" + c.getValeur() + "</b>");
			}
			else
			{
				texte.append("<i>" + PrismUtils.getString(R.string.aucunCommentaire) + "</i>");
			}
		}
		catch (Exception ex)
		{
		}

		texte.append("<br>");
		try
		{
			ValeurChampTexte c = (ValeurChampTexte) MetierCommun.getValeurChamp(e, "notes");
			if (c != null && !MetierCommun.estVide(c.getValeur()))
			{
				texte.append("<b><font color=\"#FF0000\">");
				texte.append(c.getValeur());
				texte.append("</font></b>");
			}
			else
			{
				texte.append("<i>" + PrismUtils.getString(R.string.aucuneNote) + "</i>");
			}
		}
		catch (Exception ex)
		{
		}

		// Multi-line without ellipsis, so all three lines show in full.
		tv.setEllipsize(null);
		tv.setSingleLine(Boolean.FALSE);

		tv.setText(Html.fromHtml(texte.toString()));
		tv.setIncludeFontPadding(false);
	}

	/**
	 * Shows the X / Y of the start position when the `releveGeolocalise` flag is true, and an
	 * italic placeholder otherwise. Nothing is set when the nature code is unknown.
	 */
	private void remplirSecondeLigne(TextView tSeg, Evenement e)
	{
		if (IdentificationControleurFactory.getInstance().natureForCode(e.getValeurNature().getCode()) != null)
		{
			StringBuffer st = new StringBuffer();
			try
			{
				ValeurChampVraiFaux c = (ValeurChampVraiFaux) MetierCommun.getValeurChamp(e, "releveGeolocalise");
				if (c != null && c.isValeur())
				{
					st.append(e.getLocalisation().getPositionDebut().getX() + " / " + e.getLocalisation().getPositionDebut().getY());
				}
				else
				{
					st.append("<i>" + PrismUtils.getString(R.string.aucuneGeolocalisation) + "</i>");
				}
			}
			catch (Exception ex)
			{
			}

			tSeg.setEllipsize(null);
			tSeg.setSingleLine(Boolean.FALSE);

			tSeg.setText(Html.fromHtml(st.toString()));
			tSeg.setIncludeFontPadding(false);
		}
	}

	/**
	 * Returns the tunnel location followed by a space for a tunnel lane, and an empty string for
	 * any other lane.
	 */
	private String getLocalisationSpecifiqueVoie(Evenement evenement)
	{
		StringBuffer localisationSp = new StringBuffer();
		// Localisation spécifique suivant la voie
		if (Voie.isTunnel((evenement.getLocalisation().getVoie())))
		{
			localisationSp.append(MetierCommun.getLocalisationTunnel(evenement.getLocalisation().getPointParticulier(), PrismUtils.getTunnels()).toString())
					.append(" ");
		}
		return localisationSp.toString();
	}

	/**
	 * Returns an empty string when the start PR is -1. A department that is empty or "-1" leaves
	 * the PR as a plain number; for example, PR 12, department "-1" and abscissa 350 give
	 * "PR12+350".
	 */
	private String getLocalisationPr(Evenement evenement)
	{
		int prDebut = evenement.getLocalisation().getPrDebut();
		int prFin = evenement.getLocalisation().getPrFin();
		int absDebut = evenement.getLocalisation().getAbsPrDebut();
		int absFin = evenement.getLocalisation().getAbsPrFin();

		String deptDebut = evenement.getLocalisation().getDeptDebut();
		String deptFin = evenement.getLocalisation().getDeptFin();

		String prDebutString = GLS.estVide(deptDebut) || deptDebut.equals("-1") ? String.valueOf(prDebut) : LocalisantPr.toString(String
				.valueOf(prDebut), deptDebut);
		String prFinString = GLS.estVide(deptFin) || deptFin.equals("-1") ? String.valueOf(prFin) : LocalisantPr
				.toString(String.valueOf(prFin), deptFin);

		if (prDebut == -1)
			return "";
		return "PR" + prDebutString + getLibelleAbscissePr(absDebut);
	}

	private String getLibelleAbscissePr(int absc)
	{
		// A negative abscissa already carries its minus sign: -20 gives "-20", while 0 gives "+0".
		if (absc < 0)
			return String.valueOf(absc);
		else
			return "+" + absc;
	}

	public void dispose()
	{
		// Must be called when the list is discarded, because the scheduler thread keeps calling
		// `update` until then. Threads already started by `update` are separate from the executor
		// and still post their refresh.
		scheduledThreadPoolExecutor.shutdownNow();
	}

	/**
	 * Shows the first photo of the wrapped event in a dialog: close dismisses it and requests a
	 * garbage collection, and the positive button sends the event to the host for editing.
	 */
	private void afficherPhotosEvenement(EvenementAvecDistance e)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View content = inflater.inflate(R.layout.displayphotospopup, null);
		ImageView img = (ImageView) content.findViewById(R.id.image);
		Bitmap bm = BitmapFactory.decodeFile(getCheminPhotosEvenement(e.e) + e.e.getPhotos().get(0));
		img.setImageBitmap(bm);
		builder.setView(content);

		// La fermeture
		builder.setNeutralButton(R.string.closepreview, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				System.gc();
			}
		});

		// L'ouverture de l'évènement
		builder.setPositiveButton(R.string.modifierevenement, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				hote.onEditEvenement(e.e);
			}
		});

		builder.setTitle(R.string.previewtitle);
		PrismUtils.afficherDialog(context, builder);

	}

	/**
	 * Same preview as the overload above, but for a bare `Evenement` and shown with extra size
	 * arguments.
	 */
	private void afficherPhotosEvenement(final Evenement e)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View content = inflater.inflate(R.layout.displayphotospopup, null);
		ImageView img = (ImageView) content.findViewById(R.id.image);
		Bitmap bm = BitmapFactory.decodeFile(getCheminPhotosEvenement(e) + e.getPhotos().get(0));
		img.setImageBitmap(bm);
		builder.setView(content);

		// La fermeture
		builder.setNeutralButton(R.string.closepreview, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				System.gc();
			}
		});

		// L'ouverture de l'évènement
		builder.setPositiveButton(R.string.modifierevenement, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				hote.onEditEvenement(e);
			}
		});

		builder.setTitle(R.string.previewtitle);
		PrismUtils.afficherDialog(context, builder, 250, 35);

	}

	/**
	 * Callers append the photo file name directly to this result.
	 */
	private static String getCheminPhotosEvenement(Evenement e)
	{
		String chemin = RessourcesControleurFactory.getInstance().getCheminRepertoirePhotoEvenements();
		return MetierCommun.getCheminPhotosEvenement(chemin, e);
	}

	public void ouvrirEvenement(AstreinteEnCours astreinteSelectionnee)
	{
	}

}
