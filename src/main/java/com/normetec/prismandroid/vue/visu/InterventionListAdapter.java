/*
 * Backs a list of on-call interventions (AstreinteEnCours items). The constructor starts a
 * background scheduler that fetches the current list from PrismUtils every 5 seconds and passes it
 * to update, which swaps the list in on the UI thread and notifies the view. getView builds each
 * row through a recycled ViewHolder and colours rows alternately. It fills the first line from
 * getPremiereLigne (nature label, creation date and time, optional event code) and the second from
 * remplirSecondeLigne (location, non-localised text or error text). Row buttons pass the row's
 * element to the host interface for edit, call and go-to actions, and dispose must be called to
 * stop the scheduler.
 */
package com.normetec.prismandroid.vue.visu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDateHeure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class InterventionListAdapter extends BaseAdapter
{
	private final static String LOGCAT_TAG = "IntervListAdapter";	
	
	boolean rechercheEnCours = false;
	
	private Activity context;

	/**
	 * Replaced as a whole by update on the UI thread; it is null until the first posted update has
	 * run, and getCount treats that as an empty list.
	 */
	private List<AstreinteEnCours> mEvenements;

	private DecimalFormat df;

	private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

	private LayoutInflater inflater;

	private ListeDesInterventionsFragment.HotePourListeDesInterventions hote;

	/**
	 * Pure red, used for the second line of rows whose event is in the error state.
	 */
	private int COULEUR_TEXT_ERREUR = Color.rgb(255, 0, 0);

	/**
	 * The initial list also goes through update, so it only becomes visible once the posted
	 * UI-thread task runs; until then getCount returns 0.
	 */
	public InterventionListAdapter(Activity context, ListeDesInterventionsFragment.HotePourListeDesInterventions hote, List<AstreinteEnCours> evenements)
	{
		this.context = context;
		this.hote = hote;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		// This single-thread scheduler runs for the life of the adapter. The first refresh comes
		// 5000 ms after construction and later ones every 5000 ms. dispose() shuts it down; until
		// then the task keeps a reference to this adapter and its activity.
		scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
		scheduledThreadPoolExecutor.scheduleAtFixedRate(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs on the scheduler thread; update hands the assignment to the UI thread, so
				// mEvenements is not written from this thread.
				update(PrismUtils.getMesAstreintesEnCours());
			}
		}, 5000, 5000, TimeUnit.MILLISECONDS);
		update(evenements);

	}

  /**
   * Starts a short-lived worker thread that posts the assignment and notifyDataSetChanged to the
   * UI thread, so callers on any thread can use it and the ListView always sees a count that
   * matches the list. The list is stored by reference.
   */
  public void update(final List<AstreinteEnCours> liste)
  {
    Log.d(LOGCAT_TAG, "Lancement de l'actualisation de la liste des interventions...");
    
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
                mEvenements = liste;
                InterventionListAdapter.this.notifyDataSetChanged();
              }
            });
        }
      });
    t.start();
  }

  @Override
  public int getCount()
  {
    if (mEvenements == null)
    {
      return 0;
    }
    return mEvenements.size();
  }

  @Override
  public Object getItem(int position)
  {
    return mEvenements.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // Positions double as ids, so an id does not follow an element across updates.
    return position;
  }

  public void ouvrirEvenement(final AstreinteEnCours evt)
  {

  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // A position beyond the count is logged; the method then returns null when the list is empty
    // and otherwise falls back to row 0.
    if (position > getCount())
    {
      Log.wtf(LOGCAT_TAG, "demande vue " + position + " alors que count=" + getCount());
      if (getCount() == 0) {
        Log.wtf(LOGCAT_TAG, "list is empty, returning null");
        return null;
      }
      else {
        Log.wtf(LOGCAT_TAG, "returning item 0...");
        position = 0;
      }
    }
    
    // Final because the click listeners created below capture it.
    final AstreinteEnCours e = mEvenements.get(position);

    int couleur;
    // Even positions get COULEUR_LIGNE_PAIRE and odd ones COULEUR_LIGNE_IMPAIRE, so row 3 uses the
    // odd colour.
    if (position % 2 == 0)
    {
      couleur = PrismUtils.COULEUR_LIGNE_PAIRE;
    }
    else
    {
      couleur = PrismUtils.COULEUR_LIGNE_IMPAIRE;
    }

    final ViewHolder holder;
    // A new row inflates the layout and caches its child views in a ViewHolder stored as the
    // view's tag; recycled rows reuse that holder, so findViewById runs once per view.
    if (convertView == null)
    {

      convertView = inflater.inflate(R.layout.astreintelistitem, null);
      holder = new ViewHolder();
      holder.nature = (ImageView) convertView.findViewById(R.id.imagenature);
      holder.arriveeSite = (ImageView) convertView.findViewById(R.id.imagearriveesite);
      holder.arriveeDepanneuse = (ImageView) convertView.findViewById(R.id.imagearriveedepanneurs);
      holder.premiereLigne = (TextView) convertView.findViewById(R.id.textepremiereligne);
      holder.secondeLigne = (TextView) convertView.findViewById(R.id.textesecondeligne);
      holder.modif = (Button) convertView.findViewById(R.id.btModif);
      holder.appel = (Button) convertView.findViewById(R.id.btAjoutAppel);
      holder.gotoInter = (ImageView) convertView.findViewById(R.id.btGotoInter);

      // This listener captures the row element from the moment the view was inflated. It is
      // replaced further down for every row.
      holder.gotoInter.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            hote.onGotoInter(e);
          }
        });
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder) convertView.getTag();
    }

    // listeners rattaches a l'element courant de la ligne (vues recyclees)
    holder.modif.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          hote.onEditEvenement(e);
        }
      });
    holder.appel.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          hote.onAppelEvenement(e);
        }
      });

    // The colour is set on the row and on its image and text children so that a recycled view
    // takes the colour of its new position.
    convertView.setBackgroundColor(couleur);
    holder.nature.setBackgroundColor(couleur);
    holder.premiereLigne.setBackgroundColor(couleur);
    holder.secondeLigne.setBackgroundColor(couleur);
    convertView.setVisibility(View.VISIBLE);

    // nature
    Nature nature = IdentificationControleurFactory.getInstance().natureForCode(e.e.getValeurNature().getCode());

    // Both arrival icons are hidden first so a recycled row never keeps them; the branch below
    // shows them again only when getPremiereLigne has set the matching holder fields.
    holder.arriveeSite.setVisibility(View.GONE);
    holder.arriveeDepanneuse.setVisibility(View.GONE);

    // An unknown nature code shows an error text and error image but keeps the go-to icon and
    // action.
    if (nature == null)
    {
      holder.premiereLigne.setText(R.string.erreurnatureintrouvable);
      holder.secondeLigne.setText("");
      holder.nature.setImageResource(R.drawable.erreurphoto);
      holder.gotoInter.setImageResource(R.drawable.menu_depart_intervention_gyro);
      holder.gotoInter.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            hote.onGotoInter(e);
          }
        });
    }
    else
    {
      holder.nature.setImageBitmap(RessourcesControleurFactory.getInstance().getNatureImage(nature));
      // Must run before the checks below: getPremiereLigne resets and refills
      // holder.dateArriveeSite and holder.dateArriveeDepanneuse, which decide the arrival icons.
      holder.premiereLigne.setText(getPremiereLigne(holder, e.e));
      // icone arrivee site et depanneurs
      if (holder.dateArriveeSite != null)
      {
        holder.arriveeSite.setVisibility(View.VISIBLE);

      }
      if (holder.dateArriveeDepanneuse != null)
      {
        holder.arriveeDepanneuse.setVisibility(View.VISIBLE);
      }
      // Untreated events get the go-to icon and listener; treated ones show the treated icon and
      // lose the listener, so tapping it does nothing.
      if (!e.e.isTraite())
      {
      	holder.gotoInter.setImageResource(R.drawable.menu_depart_intervention_gyro);
      	holder.gotoInter.setOnClickListener(new View.OnClickListener()
      	{
      		@Override
      		public void onClick(View v)
      		{
              hote.onGotoInter(e);
      		}
      	});
      }
      else 
      {
      	holder.gotoInter.setImageResource(R.drawable.traite);
      	holder.gotoInter.setOnClickListener(null);
      }
      

      remplirSecondeLigne(holder.secondeLigne, e.e);
    }
    convertView.setVisibility(View.VISIBLE);
    return convertView;
  }

  /**
   * Picks a status icon. Events of type 2 (the usager case) show either the programmed or the
   * usager icon. Otherwise the error state comes first, then programmed, then read or unread. The
   * treated icon appears only when PrismUtils.estEtatEvenementTraiteActive is true.
   */
  private int getImageEtat(EvenementAvecDistance e)
  {
	  // type usager
	  if(e.e.getType()== 2)
	 	  {
		  if(e.e.isProgramme())
			  return R.drawable.programme;
		  else 
			  return R.drawable.usager;
	}
    // etat erreur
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
      if (!e.e.isTraite())
      {
        if (e.e.isLu())
        {
          return R.drawable.lu;
        }
        else
        {
          return R.drawable.nonlu;
        }
      }
      else
      {
        return R.drawable.traite;
      }
    }
    else
    {
      if (!e.e.isLu())
      {
        return R.drawable.nonlu;
      }
      else
      {
        return R.drawable.lu;
      }
    }
  }

  /**
   * Builds "<label> le <date> à <time> " from the creation timestamp using the device's locale
   * date and time formats, with the nature code in place of the label when no nature matches. The
   * event code is appended when configuration asks for it. As a side effect it sets the holder's
   * date fields for this row.
   */
  private String getPremiereLigne(final ViewHolder holder, Evenement e)
  {
    DateFormat parser= android.text.format.DateFormat.getDateFormat(context);
    DateFormat parserHeure= android.text.format.DateFormat.getTimeFormat(context);
    Nature nature = IdentificationControleurFactory.getInstance().natureForCode(e.getValeurNature().getCode());
    StringBuffer sb = new StringBuffer();
    if(nature!=null)
    {
      sb.append(nature.getLabel()+" le "+parser.format(new Date(e.getDateCreation()))+" à "+parserHeure.format(new Date(e.getDateCreation()))+" ");
    }
    else
    {
      sb.append(e.getValeurNature().getCode()+" le "+parser.format(new Date(e.getDateCreation()))+" à "+parserHeure.format(new Date(e.getDateCreation()))+" "); 
    }
    // Reset on every call because the holder belongs to a recycled view and may still carry the
    // previous row's values.
    holder.dateArriveeSite = null;
    holder.dateArriveeDepanneuse = null;
    holder.dateRetourBase = null;

    // The field lookup or the cast may throw; any exception leaves dateArriveeSite null, which
    // keeps the site-arrival icon hidden.
    try
    {
      ValeurChampDateHeure valeurChampV = (ValeurChampDateHeure) MetierCommun.getValeurChamp(e, "dateArriveeSite");

      if (valeurChampV != null)
      {
        if (MetierCommun.getValeurDateLong(valeurChampV) > 0)
        {
          // Hour and minute are zero-padded to two digits and joined without a separator, so 9 h 5
          // gives "0905".
          String strH = String.valueOf(valeurChampV.getHeure());
          if (valeurChampV.getHeure() < 10)
          {
            strH = "0".concat(strH);
          }
          String strM = String.valueOf(valeurChampV.getMinute());
          if (valeurChampV.getMinute() < 10)
          {
            strM = "0".concat(strM);
          }

          holder.dateArriveeSite = strH + strM;
        }
      }

    }
    catch (Exception exe)
    {
      // erreur chargement parametre

    }

    try
    {
      // When the "depanneurs" multi-checkbox has "Dépanneurs" selected, dateArriveeDepanneuse gets
      // the marker "1" so the icon shows; exceptions are swallowed as above.
      ValeurChampMultiCheckBox valeurChamp = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(e, "depanneurs");

      if (valeurChamp != null)
      {
        boolean synthese = MetierCommun.estDedans(valeurChamp.getValeursSelectionnee(), "Dépanneurs");

        if (MetierCommun.estDedans(valeurChamp.getValeursSelectionnee(), "Dépanneurs"))
        {
          holder.dateArriveeDepanneuse = "1";
        }

      }

    }
    catch (Exception exe)
    {}

 

    if (ConfigurationControleurFactory.getInstance().isAfficheIdEvenement() && e.getCodeEvenement() != null)
    {
      sb.append(" - " + e.getCodeEvenement());
    }

    return sb.toString();
  }

  /**
   * Returns the axis, or the location complement when the axis is a SIG road name and a complement
   * is present. When the event's voie matches a voie of the nature that uses PR referencing, " - "
   * and the PR text follow. A negative index means the voie is not in the nature's list.
   */
  public String getAffichageLocalisation(Nature nature, Evenement evt)
  {
    int indice = MetierCommun.getIndiceObjetListe(nature.getLocalisation().getVoies(), evt.getLocalisation().getVoie());
    boolean localisantPR = false;
    if (indice > -1)
    {
      Voie voiePrincipale = nature.getLocalisation().getVoies().get(indice);
      if (voiePrincipale.isPr())
      {
        localisantPR = true;
      }
    }
    String axe = evt.getLocalisation().getAxe();
    if (MetierCommun.estNomRouteSIG(evt.getLocalisation().getAxe()) && !MetierCommun.estVide(evt.getLocalisation().getComplementLocalisation()))
    {
      axe = evt.getLocalisation().getComplementLocalisation();
    }

    if (localisantPR)
    {
      return axe + " - " + getLocalisationPr(evt);
    }
    else
    {

      return axe;
    }
  }

  /**
   * Text and colour depend on the state: valid gives location, commune and tunnel parts in
   * near-black; non-valid gives the non-localised string in red; error gives the event's error
   * text in COULEUR_TEXT_ERREUR.
   */
  private void remplirSecondeLigne(TextView textView, Evenement evt)
  {
    String loc = "";

    Nature nature = IdentificationControleurFactory.getInstance().natureForCode(evt.getValeurNature().getCode());
    if (nature != null)
    {
      // etat localise
      if (evt.getEtat() == Evenement.ETAT_VALIDE)
      {
        loc = loc + getAffichageLocalisation(nature, evt);
        //
        if (!GLS.estVide(evt.getLocalisation().getCommune()))
        {
          // The commune takes no separator when nothing precedes it, otherwise " / ", so "D12 -
          // PR5+200" and commune X give "D12 - PR5+200 / X".
          loc = loc + (loc.isEmpty() ? evt.getLocalisation().getCommune() : " / " + evt.getLocalisation().getCommune());
        }
        // tunnel
        String locTunnel = getLocalisationSpecifiqueVoie(evt);
        if (!GLS.estVide(locTunnel))
        {
          loc = loc + " / " + locTunnel;
        }
        textView.setTextColor(context.getResources().getColor(R.color.presquenoir));
      }
      // etat non localise
      else if (evt.getEtat() == Evenement.ETAT_NON_VALIDE)
      {
        loc = loc + context.getString(R.string.non_localise);
        textView.setTextColor(context.getResources().getColor(R.color.red));
      }
      // etat erreur
      else if (evt.getEtat() == Evenement.ETAT_ERREUR)
      {
        loc = loc + evt.getErreur();
        textView.setTextColor(COULEUR_TEXT_ERREUR);
      }

      textView.setText(loc);
    }

  }

  private String getLocalisationSpecifiqueVoie(Evenement evt)
  {
    StringBuffer sb = new StringBuffer();
    // test si tunnel
    if (Voie.isTunnel(evt.getLocalisation().getVoie()))
    {
      // Tunnel description from the event's particular point and the known tunnels, followed by a
      // space.
      sb.append(MetierCommun.getLocalisationTunnel(evt.getLocalisation().getPointParticulier(), PrismUtils.getTunnels()).toString());
      sb.append(" ");
    }
    return sb.toString();
  }

  /**
   * Only the start PR is shown: "PR", then the start PR, then the signed abscissa. The PR goes
   * through LocalisantPr with its department unless the department is empty or "-1". A prDebut of
   * -1 gives an empty string.
   */
  private String getLocalisationPr(Evenement e)
  {
    int prDebut = e.getLocalisation().getPrDebut();
    int prFin = e.getLocalisation().getPrFin();
    int absDeb = e.getLocalisation().getAbsPrDebut();
    int absFin = e.getLocalisation().getAbsPrFin();
    String deptDebut = e.getLocalisation().getDeptDebut();
    String deptFin = e.getLocalisation().getDeptFin();

    String strPrDebut = (GLS.estVide(deptDebut) || deptDebut.equals("-1") ? String.valueOf(prDebut) : LocalisantPr.toString(String.valueOf(prDebut), deptDebut));
    String strPrFin = (GLS.estVide(deptFin) || deptFin.equals("-1") ? String.valueOf(prFin) : LocalisantPr.toString(String.valueOf(prFin), deptFin));
    if (prDebut == -1)
    {
      return "";
    }

    return "PR" + strPrDebut + getLibelleAbscissePr(absDeb);

  }

  /**
   * Non-negative values get an explicit "+" and negative ones keep their minus, so 300 gives
   * "+300" and -20 gives "-20".
   */
  private String getLibelleAbscissePr(int abs) {
    if(abs<0) {
      return String.valueOf(abs);
    }
    else {
      return "+" + abs;
    }
  }

  /**
   * Decodes the event's first photo from the event photo directory and shows it in a dialog with
   * close and edit buttons; the edit button hands the element to the host.
   */
  private void afficherPhotosEvenement(final AstreinteEnCours evt)
  {

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    View dialogView = layoutInflater.inflate(R.layout.displayphotospopup, null);
    ImageView view = (ImageView) dialogView.findViewById(R.id.image);

    // on affiche la première photo
    Bitmap bmap = BitmapFactory.decodeFile(getCheminPhotosEvenement(evt.e) + evt.e.getPhotos().get(0));
    view.setImageBitmap(bmap);

    builder.setView(dialogView);
    builder.setNeutralButton(R.string.closepreview, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int id)
        {
          dialog.dismiss();
          // Requests a collection after closing so the decoded bitmap can be reclaimed sooner.
          System.gc();
        }
      });
    builder.setPositiveButton(R.string.modifierevenement, new DialogInterface.OnClickListener()
      {

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          hote.onEditEvenement(evt);
        }
      });
    builder.setTitle(R.string.previewtitle);
    PrismUtils.afficherDialog(context, builder);

  }

  private static String getCheminPhotosEvenement(Evenement evenement)
  {
    return MetierCommun.getCheminPhotosEvenement(RessourcesControleurFactory.getInstance().getCheminRepertoirePhotoEvenements(), evenement);
  }

  /**
   * Interrupts and stops the refresh scheduler. The owner must call this when the list is no
   * longer shown, or the task keeps running and keeps the adapter and activity reachable.
   */
  public void dispose()
  {
    scheduledThreadPoolExecutor.shutdownNow();
  }

  /**
   * Per-row cache of child views, plus the date markers that getPremiereLigne computes for that
   * row.
   */
  class ViewHolder
  {
    public ImageView nature;
    public ImageView etat;
    public ImageView arriveeSite;
    public ImageView arriveeDepanneuse;
    public TextView premiereLigne;
    public TextView secondeLigne;
    public TextView distance;
    public EvenementAvecDistance e;
    public Button modif;
    public Button appel;
    public ImageView gotoInter;
    
    /**
     * Set by getPremiereLigne to "HHmm" or null, and to "1" or null, for the two arrival fields;
     * getView only tests them for null.
     */
    public String dateArriveeSite;
    public String dateArriveeDepanneuse;
    public String dateRetourBase;
  }

}
