/*
 * Runs checkout as three steps in one container: shipping address, billing and payment, then the
 * cart review. StartActivity puts the cart into the intent; onCreate reads it back and finishes at
 * once if it is missing. The shipping list reports the chosen address through onAddressSelected,
 * which stores it on mCart and shows billing info; billing reports a payment method through
 * onPaymentSelected, which stores it and shows the cart. Later steps get mCart through their
 * arguments, so the address and payment set here go along with it.
 */
package com.quaritia.festamo.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.FestamoActivity;
import com.quaritia.festamo.cart.billing.BillingInfoFragment;
import com.quaritia.festamo.cart.shipping.ShippingListFragment;
import com.quaritia.festamo.model.Address;
import com.quaritia.festamo.model.PaymentMethod;
import com.quaritia.festamo.model.ShoppingCart;
import com.quaritia.festamo.view.BaseContentFragment;
import com.quaritia.festamo.view.LoadingInfoView;

public class CartCheckoutActivity extends FestamoActivity implements
		ShippingListFragment.ShippingInfoListener,
		BillingInfoFragment.BillingInfoListener {

	/**
	 * Tag shared by every step fragment; setContentFragment and onBackPressed find the current
	 * step by it.
	 */
	static final String CONTENT_FRAGMENT_TAG = "ContentFragment";
	public static final String ARG_CART = "ArgCart";

	LoadingInfoView mLoadingView;
	FrameLayout contentContainer;

	ShoppingCart mCart;

	public static void StartActivity(Activity activity, ShoppingCart cart) {
		Intent intent = new Intent(activity, CartCheckoutActivity.class);
		intent.putExtra(ARG_CART, cart);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_checkout);
		mCart = getIntent().getParcelableExtra(ARG_CART);

		if (mCart == null) {
			finish();
		} else {
			initView();
			showShippingList();
		}
	}

	@Override
	public void onBackPressed() {
		// With more than one entry, the tagged fragment is removed before the default back
		// handling pops the stack; otherwise back leaves checkout entirely.
		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			Fragment currentFragment = getSupportFragmentManager()
					.findFragmentByTag(CONTENT_FRAGMENT_TAG);
			if (currentFragment != null) {
				getSupportFragmentManager().beginTransaction()
						.remove(currentFragment).commit();
			}

			super.onBackPressed();
		} else {
			finish();
		}
	}

	private void initView() {
		mLoadingView = (LoadingInfoView) findViewById(R.id.loading_info);
		contentContainer = (FrameLayout) findViewById(R.id.fragment_container);
	}

	public void setContentFragment(BaseContentFragment fragment,
			boolean addToBackStack) {
		// Clears the whole back stack synchronously before the new step is added, so earlier steps
		// are popped rather than kept beneath it.
		getSupportFragmentManager().popBackStackImmediate(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment cur = getSupportFragmentManager().findFragmentByTag(
				CONTENT_FRAGMENT_TAG);
		if (cur != null) {
			ft.hide(cur);
		}
		ft.add(R.id.fragment_container, fragment, CONTENT_FRAGMENT_TAG);
		ft.show(fragment);
		ft.addToBackStack(null);
		try {
			// State loss is allowed so that a step change requested after the activity saved its
			// state does not throw; anything else thrown by the commit is caught and dropped.
			ft.commitAllowingStateLoss();
		} catch (Throwable e) {
		}
	}

	public void showShippingList() {
		ShippingListFragment fragment = new ShippingListFragment();
		fragment.setListener(this);
		setContentFragment(fragment, false);
	}

	public void showCart() {
		Bundle bundle = new Bundle();
		bundle.putParcelable(ARG_CART, mCart);
		CartFragment fragment = new CartFragment();
		fragment.setArguments(bundle);
		setContentFragment(fragment, false);
	}

	public void showBillingInfo() {
		Bundle bundle = new Bundle();
		bundle.putParcelable(ARG_CART, mCart);
		BillingInfoFragment fragment = new BillingInfoFragment();
		fragment.setArguments(bundle);
		fragment.setListener(this);
		setContentFragment(fragment, false);
	}

	public void showLoading() {
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
	}

	public void hideLoading() {
		mLoadingView.hide();
	}

	@Override
	public void onAddressSelected(Address address) {
		mCart.shippingAddress = address;
		showBillingInfo();
	}

	@Override
	public void onPaymentSelected(PaymentMethod paymentMethod) {
		// A null method changes nothing and leaves the billing step on screen.
		if (paymentMethod != null) {
			mCart.payment = paymentMethod;
			showCart();
		}
	}
}
