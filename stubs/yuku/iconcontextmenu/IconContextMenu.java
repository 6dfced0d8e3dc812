/* Replacement for the icon context menu library (yuku), written for this project. */
package yuku.iconcontextmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

/** Shows a menu's items in a dialog and tells the listener which one was chosen. */
public class IconContextMenu {

	public interface IconContextItemSelectedListener {
		void onIconContextItemSelected(MenuItem item, Object info);
	}

	private final Activity activity;
	private final Menu menu;
	private IconContextItemSelectedListener listener;

	public IconContextMenu(final Activity activity, final Menu menu) {
		this.activity = activity;
		this.menu = menu;
	}

	public void setOnIconContextItemSelectedListener(final IconContextItemSelectedListener listener) {
		this.listener = listener;
	}

	public void show() {
		final CharSequence[] titles = new CharSequence[menu.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = menu.getItem(i).getTitle();
		}
		new AlertDialog.Builder(activity).setItems(titles, (dialog, which) -> {
			if (listener != null) {
				listener.onIconContextItemSelected(menu.getItem(which), null);
			}
		}).show();
	}
}
