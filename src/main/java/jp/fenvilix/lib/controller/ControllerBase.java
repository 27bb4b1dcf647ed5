/*
 * Base for controllers that hold an activity, a host view group and a view between setup and
 * destroy. destroy nulls all three, so subclasses must not touch them afterwards until setup runs
 * again.
 */
package jp.fenvilix.lib.controller;

import android.app.Activity;

import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public abstract class ControllerBase {

	protected Activity mActivity;
	protected IViewGroup mParent;
	protected ViewBase mView;

	/**
	 * Subclasses keep the given activity, parent and view, and bind their listeners.
	 */
	abstract public void setup(
		Activity activity
		, IViewGroup parent
		, ViewBase view
	);

	/**
	 * Subclasses release their listeners first, then call this to drop the references.
	 */
	public void destroy() {
		mActivity = null;
		mParent = null;
		mView = null;
	}
}
