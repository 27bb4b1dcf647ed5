/*
 * Callback that gets the tapped row's view and its data object; the implementer decides the data's
 * type.
 */
package jp.fenvilix.lib.view;

import android.view.View;

/**
 * Receives a tap on a list row, with the data that the row stands for.
 */
public interface IListViewClickListener {

	public void onClickListView(View view, Object data);
}
