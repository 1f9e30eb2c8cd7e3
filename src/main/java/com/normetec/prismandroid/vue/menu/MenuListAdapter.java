/*
 * Base list adapter that turns a list of menu entries into rows built from the mainmenuitem
 * layout. Subclass constructors call this constructor, which creates the list and first adds the
 * send-logs and mock-GPS entries when the configuration enables them; the subclass then appends
 * its own entries to items. getView reads items by position and reuses recycled rows through a
 * ViewHolder tag. It lets each entry write its own label, so resource-id and plain-string labels
 * share one row layout.
 */
package com.normetec.prismandroid.vue.menu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Gère le contenu et l'affichage d'un menu
 *
 *
 */
public abstract class MenuListAdapter extends BaseAdapter {
    protected Activity activity;
    /**
     * Shared with subclasses, which append entries only in their constructors. An entry's index in
     * this list is both its row position and its item id.
     */
    protected List<MenuItem> items;

    public MenuListAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<MenuItem>();

		// The configuration is read only here, so changing debug or demo GPS mode later does not
		// change an adapter that is already built.
		if (ConfigurationControleurFactory.getInstance().getDebug()) {
			this.items.add(new MenuItem(R.string.sendlogs,
					android.R.drawable.ic_menu_upload, R.id.sendLogsMenuItem));
		}

        if (ConfigurationControleurFactory.getInstance().isDemoGpsMode()) {
            this.items.add(new MenuItem(R.string.chooseposition,
                    R.drawable.setgps, R.id.setMockGps));
        }

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The row id is just the position, so the third row has id 2.
		return index;
	}

	/**
	 * {@inheritDoc}
	 **/
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its views are looked up only once. The holder stored as the
		// row's tag lets recycled rows skip findViewById.
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.mainmenuitem, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MenuItem item = items.get(index);

		holder.icon.setImageResource(item.icon);

		// Dispatches on the entry type: a MenuItem sets a string resource, while a MenuItemString
		// sets its literal text.
		item.setTextValue(holder.text);

		// Copies the entry's action id into the holder, so it can be read back later from the
		// row's tag.
		holder.action = item.action;

		return convertView;
	}

	public class ViewHolder {
		public TextView text;
		public ImageView icon;
		public int action;
	}

	public class MenuItem {
		public int text;
		public int icon;
		public int action;

		public MenuItem(int text, int icon, int action) {
			this.text = text;
			this.icon = icon;
			this.action = action;
		}

		public void setTextValue(TextView textView) {
			textView.setText(this.text);
		}

		/**
		 * Leaves text at 0. It is used by MenuItemString, which sets its own label text instead.
		 */
		protected MenuItem() {
		}
	}

	public class MenuItemString extends MenuItem {
		/**
		 * With this constructor textValue stays null. The override of setTextValue ignores the int
		 * text and passes that null to the TextView.
		 */
		public MenuItemString(int text, int icon, int action) {
			super(text, icon, action);
		}
		public MenuItemString(String text, int icon, int action) {
			this.textValue = text;
			this.icon = icon;
			this.action = action;
		}
		public String textValue;

		@Override
		public void setTextValue(TextView textView) {
			textView.setText(this.textValue);
		}
	}
}
