/*
 * Keeps the number in the double field valeur and treats the text field as its display. The minus
 * button, the plus button, losing focus and clearFocus all read the current text and pass it to
 * changerValeur. changerValeur clamps the value with borner, writes it back through afficher and
 * tells the listener about real changes. The setters update the value and the display without
 * notifying the listener.
 */
package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tallevio.prismandroid.R;

import java.util.Locale;

/**
 * Saisie d'un nombre décimal : boutons - et + d'un pas, champ éditable, valeur bornée
 * (R.layout.decimal_picker, attributs DecimalPicker).
 */
public class DecimalPicker extends LinearLayout {

	public interface OnValueChangeListener {
		void onValueChange(DecimalPicker view, double oldValue, double newValue);
	}

	private final EditText texte;
	private final Button moins;
	private final Button plus;
	private final LinearLayout conteneur;

	/**
	 * The lower default is minus MAX_VALUE, because Double.MIN_VALUE is the smallest positive
	 * double, not the most negative one.
	 */
	private double min = -Double.MAX_VALUE;
	private double max = Double.MAX_VALUE;
	private double pas = 1;
	private double valeur;
	private String format = "%.1f";
	private OnValueChangeListener listener;

	public DecimalPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.decimal_picker, this, true);
		conteneur = findViewById(R.id.decimal_picker_layout);
		texte = findViewById(R.id.number_counter);
		moins = findViewById(R.id.subtract_btn);
		plus = findViewById(R.id.add_btn);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DecimalPicker);
		if (a.hasValue(R.styleable.DecimalPicker_decimalFormat)) {
			format = a.getString(R.styleable.DecimalPicker_decimalFormat);
		}
		if (a.hasValue(R.styleable.DecimalPicker_finalNumber)) {
			// Only the upper bound can come from XML; the lower bound stays unbounded until
			// setRange is called.
			max = a.getFloat(R.styleable.DecimalPicker_finalNumber, 0);
		}
		// The initial value is not clamped here, so it can show above max until the next change.
		valeur = a.getFloat(R.styleable.DecimalPicker_initialNumber, 0);
		if (a.hasValue(R.styleable.DecimalPicker_backGroundColor)) {
			conteneur.setBackgroundColor(a.getColor(R.styleable.DecimalPicker_backGroundColor, 0));
		}
		Drawable fond = a.getDrawable(R.styleable.DecimalPicker_backgroundDrawable);
		if (fond != null) {
			moins.setBackground(fond);
			// Two views cannot share one drawable's state, so the plus button gets a fresh copy
			// when the drawable offers a constant state.
			plus.setBackground(fond.getConstantState() != null ? fond.getConstantState().newDrawable() : fond);
		}
		if (a.hasValue(R.styleable.DecimalPicker_textColor)) {
			int couleur = a.getColor(R.styleable.DecimalPicker_textColor, 0);
			texte.setTextColor(couleur);
			moins.setTextColor(couleur);
			plus.setTextColor(couleur);
		}
		if (a.hasValue(R.styleable.DecimalPicker_textSize)) {
			float taille = a.getDimension(R.styleable.DecimalPicker_textSize, 0);
			texte.setTextSize(TypedValue.COMPLEX_UNIT_PX, taille);
			moins.setTextSize(TypedValue.COMPLEX_UNIT_PX, taille);
			plus.setTextSize(TypedValue.COMPLEX_UNIT_PX, taille);
		}
		a.recycle();

		moins.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read instead of valeur, so typing that is not yet committed counts.
				// With text "2,5" and a step of 1, minus gives 1.5.
				changerValeur(lireTexte() - pas);
			}
		});
		plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changerValeur(lireTexte() + pas);
			}
		});
		// La saisie au clavier est prise en compte quand le champ perd le focus.
		texte.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					changerValeur(lireTexte());
				}
			}
		});
		afficher();
	}

	private double lireTexte() {
		try {
			// A comma is turned into a dot, so French input parses. Empty or invalid text falls
			// back to the current value.
			return Double.parseDouble(texte.getText().toString().trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return valeur;
		}
	}

	private double borner(double v) {
		// If min is greater than max, every input ends up as min.
		return Math.max(min, Math.min(max, v));
	}

	private void changerValeur(double nouvelle) {
		double ancienne = valeur;
		valeur = borner(nouvelle);
		afficher();
		// The listener fires only when clamping leaves a different value. Pressing plus while at
		// max redraws the text but notifies no one.
		if (listener != null && ancienne != valeur) {
			listener.onValueChange(this, ancienne, valeur);
		}
	}

	private void afficher() {
		// Locale.US always writes a dot, which lireTexte can parse back.
		texte.setText(String.format(Locale.US, format, valeur));
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		this.listener = listener;
	}

	public void setFormat(String format) {
		this.format = format;
		afficher();
	}

	public void setRange(double min, double max, double pas) {
		this.min = min;
		this.max = max;
		this.pas = pas;
		// Narrowing the range clamps the current value silently, with no listener call.
		valeur = borner(valeur);
		afficher();
	}

	public void setNumber(double nombre) {
		valeur = borner(nombre);
		afficher();
	}

	/**
	 * Un texte vide ou illisible vide le champ ; la valeur reste la précédente.
	 */
	public void setNumber(String nombre) {
		try {
			// Any exception, including a null argument, clears the text instead.
			setNumber(Double.parseDouble(nombre.trim().replace(',', '.')));
		} catch (Exception e) {
			texte.setText("");
		}
	}

	/**
	 * @return le texte affiché
	 */
	public String getNumber() {
		// This can differ from getValue while the user is typing, or after an invalid setNumber.
		return texte.getText().toString();
	}

	public double getValue() {
		return valeur;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		texte.setEnabled(enabled);
		moins.setEnabled(enabled);
		plus.setEnabled(enabled);
	}

	@Override
	public void clearFocus() {
		if (texte.hasFocus()) {
			// Typing is committed before focus is dropped, so the value is up to date afterwards.
			changerValeur(lireTexte());
		}
		super.clearFocus();
	}

	/**
	 * Fond (drawable) et texte des boutons, fond du champ.
	 */
	public void setButtonBackgroundColor(int drawable, int couleurTexte, int couleurFond) {
		moins.setBackgroundResource(drawable);
		plus.setBackgroundResource(drawable);
		moins.setTextColor(couleurTexte);
		plus.setTextColor(couleurTexte);
		texte.setTextColor(couleurTexte);
		texte.setBackgroundColor(couleurFond);
	}
}
