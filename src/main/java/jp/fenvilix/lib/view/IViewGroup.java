/*
 * Contract for the host screen: changeToView switches to a scene with the given view, and two
 * accessors return the containers that children attach to.
 */
package jp.fenvilix.lib.view;

import android.view.ViewGroup;

/**
 * A screen that hosts child views: it switches between its scenes and hands out the containers
 * that its children are built into.
 */
public interface IViewGroup {

	public void changeToView(int scene, ViewBase view);

	public ViewGroup getChildContainer();

	public ViewGroup getFrontContainer();
}
