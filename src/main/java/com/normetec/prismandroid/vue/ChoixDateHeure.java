package com.normetec.prismandroid.vue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.tallevio.prismandroid.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Cette classe permet de choisir une date et une heure
 * grâce aux composants DatePicker et TimePicker.
 */
public abstract class ChoixDateHeure extends AlertDialog {

	// Le calendrier pour manipuler les dates
	private Calendar calendar;
	
	// Le contexte
	private Context activity;
	
	/**
	 * Appelée lorsque la date est validée
	 * @param calendar
	 */
	public abstract void action(Calendar calendar);
	
	/**
	 * These values choose which pickers are shown. Any other value shows both.
	 */
	public static final int DATE_HEURE = 0;
	public static final int DATE = 1;
	public static final int HEURE = 2;
	
	/**
	 * Date et heure
	 * @param context
	 */
	protected ChoixDateHeure(Context context) {
		this(context, DATE_HEURE, null);
	}
	
	/**
	 * Date et heure avec une date initiale à afficher
	 * @param context
	 * @param dCalendar
	 */
	protected ChoixDateHeure(Context context, Calendar dCalendar) {
		this(context, DATE_HEURE, dCalendar);
	}
	
	protected ChoixDateHeure(Context context,  int type, Calendar dCalendar) {
		super(context);
		
		activity = context;
		calendar = dCalendar;
		
		final View dialogView;
		// The theme follows the day or night mode of the connected device. Without a connection,
		// the standard layout is used.
		if (ScoopUtils.estConnecte()) {
			if (ScoopService.getInstance().getScoopConnection().isDayLight()) {
				// Charger la vue
				dialogView = View.inflate(context, R.layout.dialogdatetimescoopdaylight, null);
				dialogView.setBackgroundResource(R.drawable.bordurechampscoop);		
			}
			else {
				// Charger la vue
		    	
		    	dialogView = View.inflate(context, R.layout.dialogdatetimescoopnight, null);				
		    	dialogView.setBackgroundResource(R.drawable.bordurechampscoopnight); 	
			}
			// Appliquer les thèmes aux boutons
			ScoopUtils.setButtonScoop((Button)dialogView.findViewById(R.id.date_time_set));
			ScoopUtils.setButtonScoop((Button)dialogView.findViewById(R.id.annulerChoixdate));
		}
    	else {
    		// Charger la vue
    		dialogView = View.inflate(context, R.layout.dialogdatetime, null);
    	}
		
		// Set is24Hour
		((TimePicker)dialogView.findViewById(R.id.time_picker)).setIs24HourView(true);
		
		// Cacher le calendrier
		((DatePicker) dialogView.findViewById(R.id.date_picker)).setCalendarViewShown(false);

		// Initialiser le DatePicker
		final DatePicker datePickerVue = (DatePicker) dialogView.findViewById(R.id.date_picker);
		// The Calendar month is 0-based, as DatePicker expects, so no shift is needed. With no
		// initial calendar, the pickers keep their own defaults.
		if (calendar!=null) datePickerVue.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
											calendar.get(Calendar.DAY_OF_MONTH), null);
	
		// Initialiser le TimePicker
		final TimePicker timePickerVue = (TimePicker) dialogView.findViewById(R.id.time_picker);
		if (calendar!=null) {
			timePickerVue.setHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePickerVue.setMinute(calendar.get(Calendar.MINUTE));
		}
		
		// Only the visibility changes. A hidden picker still supplies its value to the calendar
		// built on validation.
		switch (type) {
			case DATE:
				((TimePicker) dialogView.findViewById(R.id.time_picker)).setVisibility(View.GONE);
			break;
			case HEURE:
				((DatePicker) dialogView.findViewById(R.id.date_picker)).setVisibility(View.GONE);
			break;
		}

		// Rendre le bouton actif
		View modifier = dialogView.findViewById(R.id.date_time_set);
		modifier.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
				TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
				
				// Calculer le nouveau calendar selon la date et l'heure entrées
				calendar = new GregorianCalendar(
						datePicker.getYear(), 
						datePicker.getMonth(), 
						datePicker.getDayOfMonth(), 
	                    timePicker.getCurrentHour(),
	                    timePicker.getCurrentMinute());
				// The subclass receives a new instance. The initial calendar passed in is never
				// modified.
				action(calendar);
				
	        	dismiss();
			}
		});

		// Rendre le bouton annuler actif
		modifier = dialogView.findViewById(R.id.annulerChoixdate);
		modifier.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	    // Si nous cliquons en dehors de l'affichage nous ne pouvons pas annuler
	    setCancelable(false);
	    
	    // Intégrer la vue
		setView(dialogView);
		
		// The dialog is shown as soon as it is built, so callers only need to create it.
		show();
	}
	
	

}
