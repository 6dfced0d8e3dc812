/* Replacement for the icon context menu library (yuku), written for this project. */
package yuku.androidsdk.com.android.internal.view.menu;

import android.content.Context;

/** A menu to inflate into; the platform's own menu builder does the work. */
public class MenuBuilder extends com.android.internal.view.menu.MenuBuilder {

	public MenuBuilder(final Context context) {
		super(context);
	}
}
