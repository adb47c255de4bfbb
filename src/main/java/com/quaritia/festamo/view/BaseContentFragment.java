package com.quaritia.festamo.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quaritia.festamo.activity.ProcessDialog;
import com.quaritia.festamo.cart.CartCheckoutActivity;

/**
 * Base fragment with progress helpers; the loading helpers rely on the host activity being a
 * CartCheckoutActivity.
 */
public abstract class BaseContentFragment extends Fragment {
	protected ProcessDialog mProgress;
	
	public BaseContentFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restoreState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// this will make sure that invisible and not attached fragments do not call handleResume()
		if (!isHidden() && getActivity() != null) {
			handleResume();
		}
	}

	/**
	 * Restore your state from the supplied Bundle.
	 * 
	 * @param savedState The saved state, if available; otherwise null.
	 */
	@SuppressWarnings({ "WeakerAccess", "EmptyMethod" })
	protected void restoreState(Bundle savedState) {
	}

	/**
	 * Called from {@link #onResume()} if the fragment is visible and attached to an {@link Activity}.
	 * 
	 * This method will only be called if the fragment is visible.
	 */
	protected void handleResume() {
	}

	/**
	 * The host must be a CartCheckoutActivity, or this cast throws. A detached fragment does
	 * nothing.
	 */
	protected void showLoading(){
		Activity activity = getActivity();
		if(activity != null){
			((CartCheckoutActivity)activity).showLoading();
		}
	}

	protected void hideLoading(){

		Activity activity = getActivity();
		if(activity != null){
			((CartCheckoutActivity)activity).hideLoading();
		}
	}

	protected void hideProgressBar() {
		if(mProgress != null){
			mProgress.dismiss();
		}
	}

	/**
	 * The dialog is created on first use and reused later; hideProgressBar does nothing before the
	 * first show.
	 */
	protected void showProgressBar() {
		if (mProgress == null) {
			mProgress = new ProcessDialog(getActivity());
			mProgress.show();
		} else {
			mProgress.show();
		}
	}
	
	
	 /**
	  * Unlike the loading helpers, this checks the host type, so another host just drops the
	  * message.
	  */
	 protected void showInfo(String info){
	    Activity activity = getActivity();
	    if(activity instanceof CartCheckoutActivity){
	    	((CartCheckoutActivity)activity).popupMsg(info);
	    }
	}
}
