/*
 * Implements the date-editor interface with no behaviour: every setter and listener method does
 * nothing and every getter returns null, so it keeps no date, format, range or component.
 */
package gls.outils.ui.saisie.composant.definition;

import com.toedter.calendar.IDateEditor;

import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Locale;

import javax.swing.JComponent;

public class MyDateEditor implements IDateEditor
{

	public MyDateEditor()
	{

	}

	/**
	 * Listeners are not stored, so none is ever told of a date change.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{

	}

	public void addPropertyChangeListener(String propertyName,
			PropertyChangeListener listener)
	{

	}

	/**
	 * Always null, whatever was passed to setDate before.
	 */
	public Date getDate()
	{
		return null;
	}

	public String getDateFormatString()
	{
		return null;
	}

	public Date getMaxSelectableDate()
	{
		return null;
	}

	public Date getMinSelectableDate()
	{
		return null;
	}

	/**
	 * Returns no component, so there is nothing from this editor to place on screen.
	 */
	public JComponent getUiComponent()
	{
		return null;
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{

	}

	public void removePropertyChangeListener(String propertyName,
			PropertyChangeListener listener)
	{

	}

	public void setDate(Date date)
	{

	}

	public void setDateFormatString(String dateFormatString)
	{

	}

	public void setEnabled(boolean enabled)
	{

	}

	public void setLocale(Locale l)
	{

	}

	public void setMaxSelectableDate(Date max)
	{

	}

	public void setMinSelectableDate(Date min)
	{

	}

	public void setSelectableDateRange(Date min, Date max)
	{

	}

}
