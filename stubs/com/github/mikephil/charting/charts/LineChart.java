// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting, served only by JitPack): a
// View that draws the lines it is given over its X and Y axes, with grid, fills, circles and legend.
// Touch gestures (drag, scale, pinch, highlight) are not handled; their switches are only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

public class LineChart extends View implements LineDataProvider {

	/**
	 * Each Y axis always gets six labels in this stub, whatever count the axis was given.
	 * MPAndroidChart takes the count from the axis, with six being only its default.
	 */
	private static final int LABELS_Y = 6;

	/**
	 * Returned by getDescription but never drawn by onDraw, whereas MPAndroidChart draws an
	 * enabled description's text at the lower right of the chart.
	 */
	private final Description description = new Description();
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LineData data;
	private boolean touchEnabled = true;
	private boolean drawGridBackground;
	private boolean dragEnabled = true;
	private boolean scaleEnabled = true;
	private boolean pinchZoom;
	private long animationStart;
	private int animationDuration;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Description getDescription() {
		return description;
	}

	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		this.drawGridBackground = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		this.dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		this.scaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		this.pinchZoom = enabled;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public Legend getLegend() {
		return legend;
	}

	public LineData getData() {
		return data;
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	/** Draws the lines from left to right over durationMillis. */
	public void animateX(int durationMillis) {
		animationStart = SystemClock.uptimeMillis();
		animationDuration = durationMillis;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float dp = getResources().getDisplayMetrics().density;
		float texte = 10 * dp;
		paint.setTextSize(texte);
		if (data == null || data.getDataSetCount() == 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(247, 189, 51));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
			return;
		}

		// Ranges of the data, per axis.
		float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
		float[] yMin = { Float.MAX_VALUE, Float.MAX_VALUE }, yMax = { -Float.MAX_VALUE, -Float.MAX_VALUE };
		for (int i = 0; i < data.getDataSetCount(); i++) {
			LineDataSet set = (LineDataSet) data.getDataSetByIndex(i);
			int a = axe(set);
			for (Entry e : set.getValues()) {
				xMin = Math.min(xMin, e.getX());
				xMax = Math.max(xMax, e.getX());
				yMin[a] = Math.min(yMin[a], e.getY());
				yMax[a] = Math.max(yMax[a], e.getY());
			}
		}
		if (xMin > xMax) {
			xMin = 0;
			xMax = 1;
		}
		if (xMax == xMin) {
			xMax = xMin + 1;
		}
		for (int a = 0; a < 2; a++) {
			// An axis with no line of its own takes the range of the other.
			if (yMin[a] > yMax[a]) {
				yMin[a] = yMin[1 - a] > yMax[1 - a] ? 0 : yMin[1 - a];
				yMax[a] = yMin[1 - a] > yMax[1 - a] ? 1 : yMax[1 - a];
			}
		}
		axisLeft.calculate(yMin[0], yMax[0]);
		axisRight.calculate(yMin[1], yMax[1]);

		// Area of the lines.
		float marge = 5 * dp;
		float largeurLibelle = paint.measureText("-000.0") + marge;
		boolean basX = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		float gauche = marge + largeurLibelle;
		float droite = getWidth() - marge - largeurLibelle;
		float haut = marge + (basX ? texte / 2 : texte * 1.5f);
		float bas = getHeight() - marge - texte * 2 - (basX ? texte * 1.5f : texte / 2);
		if (droite <= gauche || bas <= haut) {
			return;
		}
		float[] zone = { gauche, haut, droite, bas, xMin, xMax };

		if (drawGridBackground) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(gauche, haut, droite, bas, paint);
		}

		// Y axes: grid, labels, zero line and axis line.
		paint.setStrokeWidth(1 * dp);
		// Both Y axes and their labels are drawn every time in this stub, whereas MPAndroidChart
		// leaves out an axis disabled with setEnabled(false).
		for (int a = 0; a < 2; a++) {
			YAxis axe = a == 0 ? axisLeft : axisRight;
			float xAxe = a == 0 ? gauche : droite;
			for (int i = 0; i < LABELS_Y; i++) {
				float v = axe.getAxisMinimum() + (axe.getAxisMaximum() - axe.getAxisMinimum()) * i / (LABELS_Y - 1);
				float y = versY(v, axe, zone);
				if (axe.isDrawGridLinesEnabled()) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.GRAY);
					canvas.drawLine(gauche, y, droite, y, paint);
				}
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.BLACK);
				paint.setTextAlign(a == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
				canvas.drawText(String.format("%.1f", v), a == 0 ? xAxe - marge : xAxe + marge, y + texte / 3, paint);
			}
			if (axe.isDrawZeroLineEnabled() && axe.getAxisMinimum() <= 0 && axe.getAxisMaximum() >= 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.GRAY);
				float y = versY(0, axe, zone);
				canvas.drawLine(gauche, y, droite, y, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(axe.getAxisLineColor());
			canvas.drawLine(xAxe, haut, xAxe, bas, paint);
		}

		// X axis: line and labels.
		paint.setColor(Color.GRAY);
		float yAxeX = basX ? bas : haut;
		canvas.drawLine(gauche, yAxeX, droite, yAxeX, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		int nbLibellesX = xAxis.getLabelCount();
		for (int i = 0; i < nbLibellesX; i++) {
			float v = xMin + (xMax - xMin) * i / (nbLibellesX - 1);
			canvas.drawText(String.format("%.0f", v), versX(v, zone), basX ? bas + texte * 1.3f : haut - texte / 2, paint);
		}

		// Lines, with the part the animation has reached.
		float phase = 1f;
		if (animationDuration > 0) {
			phase = Math.min(1f, (SystemClock.uptimeMillis() - animationStart) / (float) animationDuration);
			if (phase < 1f) {
				postInvalidateOnAnimation();
			}
		}
		float xFin = xMin + (xMax - xMin) * phase;
		canvas.save();
		canvas.clipRect(gauche, haut, droite, bas);
		for (int i = 0; i < data.getDataSetCount(); i++) {
			dessiner(canvas, (LineDataSet) data.getDataSetByIndex(i), zone, xFin, dp);
		}
		canvas.restore();

		// Legend: a mark in the colour of each line, then its label.
		float xLegende = gauche;
		// The legend is always drawn here, whereas MPAndroidChart skips a legend disabled with
		// setEnabled(false).
		float yLegende = getHeight() - marge - texte / 2;
		paint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < data.getDataSetCount(); i++) {
			LineDataSet set = (LineDataSet) data.getDataSetByIndex(i);
			paint.setColor(set.getColor());
			if (legend.getForm() == Legend.LegendForm.LINE) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3 * dp);
				canvas.drawLine(xLegende, yLegende - texte / 3, xLegende + texte, yLegende - texte / 3, paint);
			} else {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(xLegende, yLegende - texte * 0.8f, xLegende + texte * 0.6f, yLegende - texte * 0.2f, paint);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			String libelle = set.getLabel();
			canvas.drawText(libelle, xLegende + texte * 1.4f, yLegende, paint);
			xLegende += texte * 2.4f + paint.measureText(libelle);
		}
	}

	private void dessiner(Canvas canvas, LineDataSet set, float[] zone, float xFin, float dp) {
		YAxis axe = axe(set) == 0 ? axisLeft : axisRight;
		Path ligne = new Path();
		float premierX = 0, dernierX = 0;
		int n = 0;
		for (Entry e : set.getValues()) {
			if (e.getX() > xFin) {
				break;
			}
			float x = versX(e.getX(), zone);
			float y = versY(e.getY(), axe, zone);
			if (n == 0) {
				ligne.moveTo(x, y);
				premierX = x;
			} else {
				ligne.lineTo(x, y);
			}
			dernierX = x;
			n++;
		}
		if (n == 0) {
			return;
		}
		if (set.isDrawFilledEnabled()) {
			float niveau = axe.getAxisMinimum();
			IFillFormatter formateur = set.getFillFormatter();
			if (formateur != null) {
				niveau = formateur.getFillLinePosition(set, this);
			}
			float yNiveau = versY(niveau, axe, zone);
			Path remplissage = new Path(ligne);
			remplissage.lineTo(dernierX, yNiveau);
			remplissage.lineTo(premierX, yNiveau);
			remplissage.close();
			Drawable dessin = set.getFillDrawable();
			if (dessin != null) {
				canvas.save();
				canvas.clipPath(remplissage);
				dessin.setBounds((int) zone[0], (int) zone[1], (int) zone[2], (int) zone[3]);
				dessin.draw(canvas);
				canvas.restore();
			} else {
				paint.setStyle(Paint.Style.FILL);
				int couleur = set.getFillColor();
				paint.setColor((couleur & 0xffffff) | (set.getFillAlpha() << 24));
				canvas.drawPath(remplissage, paint);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(set.getColor());
		paint.setStrokeWidth(set.getLineWidth() * dp);
		canvas.drawPath(ligne, paint);

		// A circle is drawn at every point shown, whereas MPAndroidChart draws circles only while
		// they are enabled on the data set, which is its default.
		float rayon = set.getCircleRadius() * dp;
		boolean trou = set.isDrawCircleHoleEnabled();
		for (Entry e : set.getValues()) {
			if (e.getX() > xFin) {
				break;
			}
			float x = versX(e.getX(), zone);
			float y = versY(e.getY(), axe, zone);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getCircleColor());
			canvas.drawCircle(x, y, rayon, paint);
			if (trou) {
				paint.setColor(Color.WHITE);
				canvas.drawCircle(x, y, rayon / 2, paint);
			}
		}
	}

	private static float versX(float x, float[] zone) {
		return zone[0] + (zone[2] - zone[0]) * (x - zone[4]) / (zone[5] - zone[4]);
	}

	private static float versY(float y, YAxis axe, float[] zone) {
		float etendue = axe.getAxisMaximum() - axe.getAxisMinimum();
		if (etendue == 0f) {
			etendue = 1f;
		}
		return zone[3] - (zone[3] - zone[1]) * (y - axe.getAxisMinimum()) / etendue;
	}

	private static int axe(LineDataSet set) {
		return set.getAxisDependency() == AxisDependency.RIGHT ? 1 : 0;
	}

}
