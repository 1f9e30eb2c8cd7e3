/*
 * Shows the events list in a ListFragment whose host activity must implement
 * HotePourListeDesEvenement, which onAttach checks. A fresh EvenementListAdapter is created in
 * onResume and disposed in onPause, so the list exists only while the fragment is resumed. A tap
 * passes the event to the host for editing. A long press opens a context dialog to edit,
 * associate, close after confirmation, or navigate to the event. associerEvenement offers a nature
 * picker, applies the source event's location to the chosen nature and starts event creation in
 * the source's situation.
 */
package com.normetec.prismandroid.vue.visu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.evenements.NatureAdapter;
import com.normetec.prismandroid.vue.menu.EvenementContextMenuListAdapter;
import com.normetec.prismandroid.vue.menu.MenuListAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

public class ListeDesEvenementsFragment extends ListFragment
{

  /**
   * Non-null only between onResume and onPause; the click handlers read items from it.
   */
  private EvenementListAdapter adapter;
  private HotePourListeDesEvenement mListener;

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Returning true consumes the long press, so the item's normal click does not also fire.
    getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
      {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3)
        {
          Evenement e = (Evenement) adapter.getItem(position);
          createContextMenuDialog(e);
          return true;
        }
      });
  }

  public void createContextMenuDialog(final Evenement e)
  {
    // This local adapter shadows the list adapter field; the chosen action is read from it by the
    // clicked index.
    final EvenementContextMenuListAdapter adapter = new EvenementContextMenuListAdapter(e, getActivity());

    AlertDialog.Builder contextMenuDialog = new AlertDialog.Builder(getActivity());
    contextMenuDialog.setAdapter(adapter, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {

          MenuListAdapter.MenuItem mi = (MenuListAdapter.MenuItem) adapter.getItem(which);

          switch (mi.action)
          {
            case R.id.menuItemModifierEvt:
              mListener.onEditEvenement(e);
              break;
            case R.id.menuItemAssocierEvt:
                PrismUtils.ajouterEvenement(getActivity(), e, null, true);
              break;
            case R.id.menuItemCloturerEvt:
              cloturerEvenement(e);
              break;
            case R.id.menuItemNavigation:
              navigate(e);
              break;
            default:
              new RuntimeException("bad menu !");
              break;
          }

        }
      });

    PrismUtils.afficherDialog(getActivity(), contextMenuDialog);
  }

  protected void navigate(Evenement e)
  {
    // Opens a directions URL with an empty start address and a destination made of the first Y
    // then the first X coordinate; whichever app handles ACTION_VIEW shows it.
    Intent traceIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "saddr=" + "&daddr=" + e.getLocalisation().getY()[0] + "," + e.getLocalisation().getX()[0]));
    getActivity().startActivity(traceIntent);
  }

  /**
   * Fermer événement ? Etes vous sur de vouloir cloturer
   * l'évenement ? Oui Non
   */
  protected void cloturerEvenement(final Evenement e)
  {
    // on demande confirmation pour la fermeture de l'évèmenent
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.confirmcloseevetTitle);
    builder.setMessage(R.string.confirmcloseevetBody);
    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          // Only Yes reaches the host; No just closes the dialog.
          mListener.onCloseEvenement(e);
        }
      });
    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int id)
        {

        }
      });
    PrismUtils.afficherDialog(getActivity(), builder);
  }

  /**
   * A null natureAdapter is replaced by one built from all natures. Recursive calls pass the same
   * adapter, so its show-all toggle survives when the picker reopens.
   */
  private void associerEvenement(final Evenement src, NatureAdapter natureAdapter)
  {
    if (natureAdapter == null)
    {
      natureAdapter = new NatureAdapter(getActivity(), IdentificationControleurFactory.getInstance().getNatures(), ConfigurationControleurFactory.getInstance()
          .isAfficheVoirPlus());
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    final NatureAdapter adapter = natureAdapter;

    builder.setAdapter(adapter, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          final Object natureOuRaccourci = adapter.getItem(which);
          NatureOuRaccourci natureNew = (NatureOuRaccourci) DeepCopy.copy(natureOuRaccourci);

          // voir tout
          if (natureNew == null)
          {
            // Toggles between all natures and the reduced set, then reopens the picker with the
            // same adapter.
            if (adapter.isVoirTout())
            {
              adapter.masquerAutres();
            }
            else
            {
              adapter.afficherTout();
            }
            associerEvenement(src, adapter);
          }
          else
          {

            final Nature nature;
            // A shortcut supplies its nature and a description index, and the creation activity
            // receives both.
            if (natureNew instanceof RaccourciNature)
            {
              nature = ((RaccourciNature) natureNew).getNature();
            }
            else
            {
              nature = (Nature) natureNew;
            }

            // on applique les valeurs de
            // localisation des évenements sur la
            // natures
            nature.getLocalisation().setValeurChamp(src.getValeurNature().getLocalisation());

            Intent i = new Intent().setClass(getActivity(), CreerEvenementActivity.class);

            if (natureNew instanceof Nature)
            {
              i.putExtra("nature", natureNew);
            }
            else if (natureNew instanceof RaccourciNature)
            {
              RaccourciNature r = (RaccourciNature) natureNew;
              i.putExtra("nature", r.getNature());
              i.putExtra("indexDescription", r.getIndexDescription());
            }

            // The created event joins the source event's situation.
            i.putExtra("idSituation", src.getIdSituation());
            startActivity(i);
          }

        }
      });

    PrismUtils.afficherDialog(getActivity(), builder);

  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    Log.d("ListeEvts", "onAttach");
    // Make sure that container activity implement the
    // callback interface
    try
    {
      // Fails at attach time when the activity lacks the callback interface, instead of failing at
      // the first callback.
      mListener = (HotePourListeDesEvenement) activity;
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException(activity.toString() + " must implement OnEvenementSelectedListener");
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();

    Log.d("ListeEvts", "onResume");
    // Rebuilt on each resume, with the host passed in for its callbacks.
    adapter = new EvenementListAdapter(getActivity(), mListener);
    setListAdapter(adapter);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // The adapter is released with dispose before the field is dropped and the list is detached
    // until the next onResume.
    adapter.dispose();
    adapter = null;
    setListAdapter(null);
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id)
  {
    // Notify the parent activity of selected item
    mListener.onEditEvenement((Evenement) adapter.getItem(position));
  }

  /**
   * This interface must be implemented by activities
   * that contain this fragment to allow an interaction in
   * this fragment to be communicated to the activity.
   */
  public interface HotePourListeDesEvenement
  {

    void onEditEvenement(Evenement evt);

    /**
     * Filter values the host exposes: nature, business module and whether to filter events by GPS.
     */
    String filtreNature();

    int filtreModuleMetier();

    boolean filtreEvenementParGps();

    /**
     * Called only after the user confirms in cloturerEvenement.
     */
    void onCloseEvenement(Evenement evt);

  }

}
