/*
 * Shows the latest air, ground and dew-point temperatures and humidity from the status-bar updater
 * of PrismAndroidActivity, and can also plot their recent history on a line chart. onResume starts
 * a background thread whose loop, once per second, posts a UI-thread task that reads the latest
 * data, updates the four labels, appends the valid readings to per-measure lists and, when the
 * chart is enabled by configuration, rebuilds its series through setData. onPause calls stop(),
 * and the volatile fields t and stop let an old loop end even when a new one has been started. The
 * lists are only touched inside the posted task, so they are only changed on the UI thread.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;

public class ThermosondeActivity extends Activity implements Runnable {

	public static final String LOGCAT_TAG = "ThermosondeActivity";

	/**
	 * Pause between two refresh ticks of the loop in run(), in milliseconds.
	 */
	private static final int INTERVALLE_MISEAJOUR_BARRE_ETAT = 1000;// ms
	/**
	 * History bound used by addCircularQueu: the oldest entry is dropped only once a list holds
	 * more than this, so the lists settle at SIZE_MAX + 1 (31) entries.
	 */
	protected static final int SIZE_MAX = 30;
	private static final int DURE_VALIDITE_DONNEE_SALEUSE = 10000;

	/**
	 * Labels for air temperature, ground temperature, dew point and humidity, filled on each tick
	 * or reset to nc when no data is available.
	 */
	private TextView tAir;
	private TextView tSol;
	private TextView tRose;
	private TextView pHumid;

	/**
	 * Reading histories, oldest first; the list index becomes the X value of each chart entry in
	 * setData.
	 */
	private ArrayList<Float> qAir;
	private ArrayList<Float> qSol;
	private ArrayList<Float> qRose;
	private ArrayList<Float> qHumid;

	/**
	 * Text shown for a missing reading; it is replaced by the R.string.nc resource in onCreate.
	 */
	private String nc = "";

	private LineChart chart;

	/** Thread mettant a jour les données */
	private volatile boolean stop;
	/**
	 * The loop in run() only continues while t refers to its own thread, so clearing or replacing
	 * t retires that loop.
	 */
	private volatile Thread t;

	private boolean afficheGraphiqueThermosonde = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.thermosondeactivity);

		// Recherche des composants dans le layout
		tAir = (TextView) findViewById(R.id.textViewTAir);
		tSol = (TextView) findViewById(R.id.textViewTSol);
		tRose = (TextView) findViewById(R.id.textViewTRose);
		pHumid = (TextView) findViewById(R.id.textViewPHumid);

		nc = getString(R.string.nc);

		// Chart display is off unless the configuration key is set; when off, the chart is hidden
		// and setData is never called.
		afficheGraphiqueThermosonde = PrismUtils.getBooleanConfig("mce.vh.thermosonde.graphique", false);

		qAir = new ArrayList<Float>(SIZE_MAX);
		qSol = new ArrayList<Float>(SIZE_MAX);
		qRose = new ArrayList<Float>(SIZE_MAX);
		qHumid = new ArrayList<Float>(SIZE_MAX);

		// Chart setup is wrapped so that a missing or mis-typed chart view is logged instead of
		// stopping the activity from being created.
		try {
			chart = (LineChart) findViewById(R.id.chart1);

			if (afficheGraphiqueThermosonde) {
				chart.setVisibility(View.VISIBLE);
			} else {
				chart.setVisibility(View.GONE);
			}

			chart.setBackgroundColor(Color.WHITE);

			// no description text
			chart.getDescription().setEnabled(false);

			// enable touch gestures
			chart.setTouchEnabled(true);

			// grille de fond, sans deplacement ni zoom
			chart.setDrawGridBackground(true);
			// With dragging and scaling disabled, the chart stays on the axis range computed by
			// setData.
			chart.setDragEnabled(false);
			chart.setScaleEnabled(false);

			// if disabled, scaling can be done on x- and y-axis separately
			chart.setPinchZoom(true);

			XAxis xAxis = chart.getXAxis();
			xAxis.setPosition(XAxisPosition.BOTTOM);
			xAxis.setLabelCount(3);

			// Ten percent padding above and below the data on both Y axes.
			YAxis leftAxis = chart.getAxisLeft();
			leftAxis.setAxisLineColor(Color.RED);
			leftAxis.setDrawZeroLine(true);
			leftAxis.setSpaceBottom(10f);
			leftAxis.setSpaceTop(10f);

			YAxis rightAxis = chart.getAxisRight();
			rightAxis.setDrawGridLines(false);
			rightAxis.setDrawZeroLine(true);
			rightAxis.setSpaceBottom(10f);
			rightAxis.setSpaceTop(10f);

			chart.animateX(1500);

			Legend l = chart.getLegend();
			l.setForm(Legend.LegendForm.LINE);
		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "", e);
		}

	}

	/**
	 * Builds or refreshes four series from the histories; the Y range is centred on svalue and, on
	 * refresh, set to svalue ± (largest gap to sValueAir or sValueSol + 5). The sValueHumid
	 * argument is not used, and humidity is mapped from qHumid instead.
	 */
	private void setData(float svalue, float sValueAir, float sValueSol, float sValueHumid) {

		// calcul ecart avec les min et max
		float diffT1 = svalue - sValueAir;
		// Square root of the square gives the absolute gap, e.g. svalue 2 and air 5 give 3.
		diffT1 = (float) Math.sqrt(diffT1 * diffT1);

		float diffT2 = svalue - sValueSol;
		diffT2 = (float) Math.sqrt(diffT2 * diffT2);

		// Example: svalue 2, air 5, ground -1 give gaps 3 and 3, so value becomes 3 + 5 = 8 and
		// the axis spans -6 to 10.
		float value = Math.max(diffT1, diffT2);

		final float MARGE_ECART = 5;
		value += MARGE_ECART;

		ArrayList<Entry> valuesAir = new ArrayList<Entry>();
		for (int i = 0; i < qAir.size(); i++) {
			valuesAir.add(new Entry(i, qAir.get(i)));
		}

		ArrayList<Entry> valuesSol = new ArrayList<Entry>();
		for (int i = 0; i < qSol.size(); i++) {
			valuesSol.add(new Entry(i, qSol.get(i)));
		}

		ArrayList<Entry> valuesRose = new ArrayList<Entry>();
		for (int i = 0; i < qRose.size(); i++) {
			valuesRose.add(new Entry(i, qRose.get(i)));
		}

		// creation et mappage des valeurs en %
		ArrayList<Entry> values = new ArrayList<Entry>();
		// Humidity in percent is rescaled onto the temperature axis: 0% lands on svalue - value
		// and 100% on svalue + value; with the example range -6 to 10, 50% gives -6 + 0.5 × 16 =
		// 2.
		for (int i = 0; i < qHumid.size(); i++) {

			// recuperation du %
			float val = qHumid.get(i);

			// transformation en temperature de remplissage
			float valTSerie = svalue - value + (val / 100) * (2 * value);

			values.add(new Entry(i, valTSerie));
		}

		// mise a jour des series existantes
		if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {

			// Refresh path: relies on the four series having been created in the order air,
			// ground, dew point, humidity by the first call below.
			LineDataSet set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
			LineDataSet set2 = (LineDataSet) chart.getData().getDataSetByIndex(1);
			LineDataSet set3 = (LineDataSet) chart.getData().getDataSetByIndex(2);
			LineDataSet set4 = (LineDataSet) chart.getData().getDataSetByIndex(3);

			set1.setValues(valuesAir);

			set2.setValues(valuesSol);

			set3.setValues(valuesRose);

			set4.setValues(values);

			YAxis leftAxis = chart.getAxisLeft();
			// Both axes get the same limits so the left-axis series and the right axis line up;
			// these limits are only set on calls after the first one.
			leftAxis.setAxisMaximum(svalue + value);
			leftAxis.setAxisMinimum(svalue - value);

			YAxis rightAxis = chart.getAxisRight();
			rightAxis.setAxisMaximum(svalue + value);
			rightAxis.setAxisMinimum(svalue - value);

			// The data object and then the chart must be told of the new values before
			// invalidate() redraws, or the old extents would be used.
			chart.getData().notifyDataChanged();
			chart.notifyDataSetChanged();
			chart.invalidate();

			return;
		}

		// First call: no data is on the chart yet, so the four series are created and styled, all
		// on the left axis.
		LineDataSet set1;
		LineDataSet set2;
		LineDataSet set3;

		set1 = new LineDataSet(valuesAir, "T Air");
		set1.setAxisDependency(AxisDependency.LEFT);
		set1.setColor(Color.rgb(20, 240, 215));
		set1.setCircleColor(Color.rgb(20, 240, 215));
		set1.setLineWidth(5);
		set1.setCircleRadius(2f);
		set1.setFillAlpha(65);
		set1.setFillColor(ColorTemplate.getHoloBlue());
		set1.setHighLightColor(Color.rgb(244, 117, 117));
		set1.setDrawCircleHole(false);

		set2 = new LineDataSet(valuesSol, "T Sol");
		set2.setAxisDependency(AxisDependency.LEFT);

		set2.setColor(Color.rgb(200, 200, 200));
		set2.setCircleColor(Color.rgb(200, 200, 200));
		set2.setLineWidth(5);
		set2.setCircleRadius(2f);
		set2.setFillAlpha(65);
		set2.setFillColor(Color.RED);
		set2.setDrawCircleHole(false);
		set2.setHighLightColor(Color.rgb(244, 117, 117));

		set3 = new LineDataSet(valuesRose, "T Rose");
		set3.setAxisDependency(AxisDependency.LEFT);
		set3.setColor(Color.rgb(240, 50, 210));
		set3.setCircleColor(Color.rgb(240, 50, 210));
		set3.setLineWidth(5);
		set3.setCircleRadius(2f);
		set3.setFillAlpha(65);
		set3.setFillColor(ColorTemplate.colorWithAlpha(Color.rgb(240, 50, 210), 200));
		set3.setDrawCircleHole(false);
		set3.setHighLightColor(Color.rgb(244, 117, 117));

		LineDataSet set4 = new LineDataSet(values, "% Humidité");
		set4.setAxisDependency(AxisDependency.LEFT);
		set4.setColor(Color.rgb(40, 145, 220));
		set4.setCircleColor(Color.WHITE);
		set4.setLineWidth(3);
		set4.setCircleRadius(2f);
		set4.setFillAlpha(65);
		set4.setFillColor(ColorTemplate.colorWithAlpha(Color.YELLOW, 200));
		set4.setDrawCircleHole(false);
		set4.setHighLightColor(Color.rgb(244, 117, 117));

		set4.setDrawFilled(true);
		// The humidity fill is drawn down to the left axis minimum, i.e. to the 0% level of the
		// mapping above.
		set4.setFillFormatter(new IFillFormatter() {
			@Override
			public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
				return chart.getAxisLeft().getAxisMinimum();
			}
		});

		// From SDK 18 the fill uses the fade_blue drawable; older systems fall back to a plain
		// black fill colour.
		if (Utils.getSDKInt() >= 18) {
			Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_blue);
			set4.setFillDrawable(drawable);
		} else {
			set4.setFillColor(Color.BLACK);
		}

		// Series order here fixes the indices 0 to 3 read by the refresh path above.
		LineData data = new LineData(set1, set2, set3, set4);

		// set data
		chart.setData(data);

		chart.invalidate();
	}

	/**
	 * Methode gerant le demarrage du thread de mise a jour des donnees de la
	 * barre d'etat.
	 */
	private void start() {
		// Kill si besoin du thread
		killThread();

		// Thread creation or start failures are ignored, leaving t set but the display without
		// automatic refresh.
		try {
			t = new Thread(this);
			t.start();
		} catch (Exception e) {
			// On ignore
		}
	}

	/**
	 * Cette methode gere l'arret du thread.
	 */
	private void killThread() {
		// Dropping t after at most 100 ms is enough to end the old loop because run() checks t
		// against its own thread.
		if (t != null) {
			try {
				// Waits at most 100 ms. If the loop is still sleeping, t is dropped anyway and
				// that thread exits on its next loop check, since t no longer refers to it.
				t.join(100);
			} catch (Exception e) {
				Log.e("", "", e);
			} finally {
				t = null;
			}

		}
	}

	/**
	 * Forwards Back to the hosting parent activity so that the container handles navigation.
	 */
	public void onBackPressed() {
		// Permet de simuler le onbackpressedde la tabActivity
		getParent().onBackPressed();
	}

	/**
	 * Methode gerant la fin du thread lors de l'arret de l'application.
	 */
	public void stop() {
		// Sets the flag first, then releases the thread reference; either one ends the loop on its
		// next check.
		stop = true;
		killThread();
	}

	/**
	 * Methode executee par le Thread, mettant a jour les donnees de la barre
	 * d'etat.
	 */
	public void run() {

		// Clearing stop here does not lose an earlier stop(): the loop also ends once t no
		// longer refers to this thread.
		stop = false;
		// Each pass only queues UI work and sleeps, so a tick's display update happens after the
		// loop has already moved on.
		while (!stop && t == Thread.currentThread()) {
			// Views and the histories are only changed on the UI thread through this posted task.
			runOnUiThread(new Runnable() {
				public void run() {

					try {
						// Recuperation derniere donnee valide
						DonneesSaleuse derniereDonneesSaleuse = null;
						// With no main activity instance or no latest data, the else branch below
						// resets all four labels to nc.
						if (PrismAndroidActivity.getInstance() != null) {
							derniereDonneesSaleuse = PrismAndroidActivity.getInstance().getMiseAJourBarreEtat().getDerniereDonneesSaleuse();
						}
						try {
							if (derniereDonneesSaleuse != null) {
								// Mis a jour des donnees

								tAir.setText("" + (derniereDonneesSaleuse.getTemperatureAir() == -1000 ? nc : derniereDonneesSaleuse.getTemperatureAir()));
								// -1000 marks a missing reading: the label shows nc and the
								// history is left unchanged for that tick.
								if (derniereDonneesSaleuse.getTemperatureAir() != -1000) {
									addCircularQueu(qAir, derniereDonneesSaleuse.getTemperatureAir());
								}

								tSol.setText("" + (derniereDonneesSaleuse.getTemperatureSol() == -1000 ? nc : derniereDonneesSaleuse.getTemperatureSol()));
								if (derniereDonneesSaleuse.getTemperatureSol() != -1000) {
									addCircularQueu(qSol, derniereDonneesSaleuse.getTemperatureSol());
								}

								tRose.setText("" + (derniereDonneesSaleuse.getTemperaturePointRose() == -1000 ? nc : derniereDonneesSaleuse.getTemperaturePointRose()));
								if (derniereDonneesSaleuse.getTemperaturePointRose() != -1000) {
									addCircularQueu(qRose, derniereDonneesSaleuse.getTemperaturePointRose());
								}

								pHumid.setText("" + (derniereDonneesSaleuse.getTauxHumidite() == -1000 ? nc : derniereDonneesSaleuse.getTauxHumidite()));
								if (derniereDonneesSaleuse.getTauxHumidite() != -1000) {
									addCircularQueu(qHumid, derniereDonneesSaleuse.getTauxHumidite());
								}

								if (afficheGraphiqueThermosonde) {
									// Passes the oldest kept entry of each history; if any list is
									// still empty, get(0) throws and the catch below logs it, so
									// the chart is not updated that tick.
									setData(qRose.get(0), qAir.get(0), qSol.get(0), qHumid.get(0));
								}

							} else {
								// RAZ des informations
								tAir.setText(nc);
								tSol.setText(nc);
								tRose.setText(nc);
								pHumid.setText(nc);
							}
						} catch (Throwable nullPointerException) {
							Log.e(LOGCAT_TAG, "", nullPointerException);
						}
					} catch (Throwable e) {
						Log.e(LOGCAT_TAG, "", e);
					}
				}

				// Drops the head only when the list already exceeds SIZE_MAX, then appends the new
				// value at the end.
				private void addCircularQueu(ArrayList<Float> q, float value) {
					if (q.size() > SIZE_MAX) {
						q.remove(0);
					}
					q.add(value);

				}
			});

			try {
				// An interrupt only prints its trace; the loop then continues or ends according to
				// stop and t.
				Thread.sleep(INTERVALLE_MISEAJOUR_BARRE_ETAT);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		// Each resume starts a fresh refresh thread, and start() first releases any previous one.
		super.onResume();

		// Activation du rafraichissment automatique
		start();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		// Stops the refresh loop while the activity is not in the foreground.
		super.onPause();
		stop();
	}
}
