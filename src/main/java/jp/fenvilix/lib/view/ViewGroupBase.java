/*
 * Base for a view that holds a current child view and an optional front view laid over it, both of
 * them ViewBase objects. Lifecycle calls are forwarded to both children. Touches go to the front
 * view if there is one, otherwise to the current view. destroy tears down both children and both
 * containers before its own ViewBase cleanup.
 */
package jp.fenvilix.lib.view;

import android.view.MotionEvent;
import android.view.ViewGroup;

public abstract class ViewGroupBase extends ViewBase implements IViewGroup {

	protected ViewBase mCurrentView;
	protected ViewBase mFrontView;

	protected int mCurrentScene;

	/**
	 * Children are destroyed first, then the child and front containers are emptied; super.destroy
	 * runs last because it sets mDestroyed, so the flag check above still passes.
	 */
	public void destroy() {
		if (false==mDestroyed) {

			if (null!=mFrontView) {
				mFrontView.destroy();
				mFrontView = null;
			}
			if (null!=mCurrentView) {
				mCurrentView.destroy();
				mCurrentView = null;
			}

			ViewGroup container = getChildContainer();
			if (null!=container) {
				container.removeAllViews();
			}
			container = getFrontContainer();
			if (null!=container) {
				container.removeAllViews();
			}

			super.destroy();
		}
	}

	public int getCurrentScene() {
		return mCurrentScene;
	}

	public void onPause() {
		super.onPause();
		if (null!=mCurrentView) {
			mCurrentView.onPause();
		}
		if (null!=mFrontView) {
			mFrontView.onPause();
		}
	}

	public void onResume() {
		super.onResume();
		if (null!=mCurrentView) {
			mCurrentView.onResume();
		}
		if (null!=mFrontView) {
			mFrontView.onResume();
		}
	}

	public void onStop() {
		super.onStop();
		if (null!=mCurrentView) {
			mCurrentView.onStop();
		}
		if (null!=mFrontView) {
			mFrontView.onStop();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The front view takes every touch and decides the result; the current view is then never
		// called.
		if (null!=mFrontView) {
			return mFrontView.onTouchEvent(event);
		} else {
			if (null!=mCurrentView) {
				// The current view's result is ignored, so this path always reports the event as
				// not consumed.
				mCurrentView.onTouchEvent(event);
			}
			return false;
		}
	}

}
