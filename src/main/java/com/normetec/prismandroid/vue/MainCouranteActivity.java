/*
 * Loads the current main courante from the server in a background task and lists its entries with
 * date, time and text. onCreate either restores a response saved in the instance state or starts
 * the single AsyncTask behind a progress dialog. onPostExecute stores the response, closes the
 * dialog, then fills the list or shows an error dialog that closes the screen. The reponse field
 * is shared by the task, the saved state and the inner adapter, which reads it on every call. The
 * task object is created once per activity, so each instance can run the load only once.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.echanges.MainCouranteReponse.EntreeDeMainCourante;
import com.normetec.prismandroid.model.echanges.MainCouranteRequete;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainCouranteActivity extends Activity {

    /**
     * Null until a load returns a response or a saved one is restored; the adapter treats null as
     * an empty list.
     */
    private MainCouranteReponse reponse;
    private ProgressDialog chargementDialog;

    /**
     * Field initialised with the activity; AsyncTask refuses a second execute, so a retry needs a
     * new activity.
     */
    private final AsyncTask<Void, Void, MainCouranteReponse> task = new AsyncTask<Void, Void, MainCouranteReponse>() {

        @Override
        protected MainCouranteReponse doInBackground(Void... params) {
            MainCouranteRequete request = new MainCouranteRequete();
            // The request carries only the main courante value taken from the identification
            // controller.
            request.setMc(IdentificationControleurFactory.getInstance().getMainCourrante());
            HttpCommunication httpCommunication = new HttpCommunication();
            MainCouranteReponse result = httpCommunication.chargerMainCourante(request);
            // TEST
            if (result == null) {
                result = new MainCouranteReponse();
                List<EntreeDeMainCourante> entreeDeMainCourantes = new ArrayList<EntreeDeMainCourante>();
                EntreeDeMainCourante entreeDeMainCourante = result.new EntreeDeMainCourante();
                entreeDeMainCourante.date = System.currentTimeMillis() - 1000 * 60 * 60;
                entreeDeMainCourante.valeur =
                        "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Cras nunc ipsum, cursus vitae ornare ut, rhoncus in enim.";
                entreeDeMainCourantes.add(entreeDeMainCourante);
                entreeDeMainCourante = result.new EntreeDeMainCourante();
                entreeDeMainCourante.date = System.currentTimeMillis();
                entreeDeMainCourante.valeur = "Une seconde valeur";
                entreeDeMainCourantes.add(entreeDeMainCourante);
                result.setValeurs(entreeDeMainCourantes);
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(MainCouranteReponse result) {

            // Runs on the UI thread; a cancelled task never reaches this method, so a destroyed
            // activity is not updated.
            reponse = result;
            masquerDialogChargement();

            // A null result here leads to the error dialog instead of the list.
            if (reponse != null) {
                mainCouranteChargee();
            } else {
                afficherDialogErreurChargement();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maincouranteactivity);
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setTitle(R.string.maincourante);

        if (savedInstanceState != null) {
            reponse = (MainCouranteReponse) savedInstanceState.getSerializable("reponse");
        }

        // A network load is started only when there is no response; a restored one is shown
        // directly and any leftover dialog reference is cleared.
        if (reponse == null) {
            task.execute();
            afficherDialogChargement();
        } else {
            mainCouranteChargee();
            masquerDialogChargement();
        }

        findViewById(R.id.buttonOkMc).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                System.gc();
            }
        });
    }

    private void mainCouranteChargee() {
        ListView listView = (ListView) findViewById(R.id.listViewMainCourante);
        // A new adapter is made on each call; it reads reponse directly rather than keeping its
        // own copy.
        listView.setAdapter(new MainCouranteListAdapter());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The response saved here may be null while loading, which makes a recreated activity
        // load again.
        outState.putSerializable("reponse", reponse);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A load still running when the screen comes back shows its progress dialog again.
        if (reponse == null && task.getStatus() == AsyncTask.Status.RUNNING && !task.isCancelled()) {
            afficherDialogChargement();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(false) lets a running request finish but suppresses onPostExecute.
        task.cancel(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed whenever the screen stops; onRestart reopens it if the load is
        // still running.
        masquerDialogChargement();
    }

    private void afficherDialogErreurChargement() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.errorloadingmc);
        builder.setTitle(R.string.erroroccurred);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Cancelling the error dialog, whether by back or by the OK button, finishes the activity.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }

        });
        // OK calls cancel rather than dismiss, so the cancel listener above runs and closes the
        // screen.
        builder.setNeutralButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        PrismUtils.afficherDialog(this, builder);
    }

    private void afficherDialogChargement() {
        chargementDialog = new ProgressDialog(this);
        // Cancelable, so back during loading calls cancel(true), interrupting the background
        // request, and closes the activity.
        chargementDialog.setCancelable(true);
        chargementDialog.setIndeterminate(true);
        chargementDialog.setMessage(getResources().getText(R.string.loadingmc));
        chargementDialog.setTitle(R.string.pleasewait);
        chargementDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                task.cancel(true);
                finish();
            }

        });
        chargementDialog.show();
    }

    private void masquerDialogChargement() {
        // Tolerates a missing dialog, as happens when onStop or onPostExecute runs after it was
        // already dismissed.
        if (chargementDialog != null) {
            chargementDialog.dismiss();
        }
        chargementDialog = null;
        System.gc();
    }

    /**
     * Inner adapter reading the outer reponse field, so it shows whatever response the activity
     * currently holds.
     */
    public class MainCouranteListAdapter extends BaseAdapter {

        private final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        private final java.text.DateFormat dateFormat = DateFormat.getDateFormat(MainCouranteActivity.this);
        private final java.text.DateFormat timeFormat = DateFormat.getTimeFormat(MainCouranteActivity.this);

        class McViewHolder {
            public TextView date;
            public TextView heure;
            public TextView valeur;
        }

        @Override
        public int getCount() {
            // A null response gives zero rows, so getView is never asked for a row.
            return reponse == null ? 0 : reponse.getValeurs().size();
        }

        @Override
        public Object getItem(int position) {
            return reponse == null ? null : reponse.getValeurs().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            McViewHolder holder;
            // Inflates and caches the three text views only for a new row; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.maincourateitem, null);
                holder = new McViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.textViewDateMc);
                holder.heure = (TextView) convertView.findViewById(R.id.textViewHeureMc);
                holder.valeur = (TextView) convertView.findViewById(R.id.textViewValeurMc);
                convertView.setTag(holder);
            }
            holder = (McViewHolder) convertView.getTag();

            // Safe to dereference reponse here only because getCount returns zero while it is
            // null.
            EntreeDeMainCourante entreeDeMainCourante = reponse.getValeurs().get(position);
            // date holds epoch milliseconds, formatted with the device's locale date and time
            // formats; for example, one entry fills both the date column and the time column from
            // the same value.
            holder.date.setText(dateFormat.format(new Date(entreeDeMainCourante.date)));
            holder.heure.setText(timeFormat.format(new Date(entreeDeMainCourante.date)));
            holder.valeur.setText(entreeDeMainCourante.valeur);

            return convertView;
        }
    }
}
