/*
 * Contract for views that hold a list: one row listener is registered, and notifyUpdate is called
 * after the data changes.
 */
package jp.fenvilix.lib.view;

/**
 * A view holding a list: it takes the row listener and redraws its rows when the data changes.
 */
public interface IListViewClickListenerSetter {

	public void setOnListViewClickListener(IListViewClickListener listener);

	public void notifyUpdate();
}
