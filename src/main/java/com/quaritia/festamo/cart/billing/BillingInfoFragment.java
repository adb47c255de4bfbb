/*
 * Shows the payment methods available for the cart's shipping address as swipeable tabs, and
 * reports the one on screen when the Next button is tapped. On every resume, loadPayments sends a
 * request keyed on the address id, and the reply comes back to this same object through onSuccess
 * or onFailure. onSuccess refills mItems, which is the same list the pager adapter holds, so the
 * pager and tab strip redraw from it, and it also arms the Next button. onClick then uses the
 * pager's current position as an index into mItems and passes that method to the listener given
 * through setListener.
 */
package com.quaritia.festamo.cart.billing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaritia.festamo.R;
import com.quaritia.festamo.cart.CartCheckoutActivity;
import com.quaritia.festamo.model.Address;
import com.quaritia.festamo.model.PaymentMethod;
import com.quaritia.festamo.model.ShoppingCart;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.GetPaymentMethodsRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.view.BaseContentFragment;
import com.quaritia.festamo.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class BillingInfoFragment extends BaseContentFragment implements View.OnClickListener, IRequestResultListener {

    ViewPager mPager;
    PaymentFragmentAdapter mAdapter;
    TabPageIndicator mIndicator;

    /**
     * The adapter holds this same list object, so it must be changed in place rather than
     * replaced, or the pages and tabs would keep showing the old list.
     */
    List<PaymentMethod> mItems = new ArrayList<PaymentMethod>();
    ShoppingCart mCart;
    LoadingInfoView mLoadingInfoView;
    View mNext;
    BillingInfoListener mListener;
    Handler mHandler;

    public BillingInfoFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the cart under ARG_CART, because loadPayments reads mCart on
        // every resume.
        mCart = getArguments().getParcelable(CartCheckoutActivity.ARG_CART);
        // Bound to the main looper, so the list change and the redraws posted from onSuccess run
        // together on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_billing_info, container, false);
        mLoadingInfoView = (LoadingInfoView) v.findViewById(R.id.loading_info);
        mPager = (ViewPager) v.findViewById(R.id.pager);
        mIndicator = (TabPageIndicator) v.findViewById(R.id.indicator);
        mAdapter = new PaymentFragmentAdapter(getActivity().getSupportFragmentManager(), mItems);
        mPager.setAdapter(mAdapter);
        // Keeps up to six pages on each side of the current one alive, so their web views are not
        // destroyed and reloaded while swiping.
        mPager.setOffscreenPageLimit(6);
        mIndicator.setViewPager(mPager);

        mNext = v.findViewById(R.id.gocheckout);

        return v;
    }

    @Override
    public void onFailure(AbsRequest.BaseResult baseResult) {
        hideLoading();
    }

    @Override
    public void onSuccess(final Object obj) {
        hideLoading();
        // Any other result type is ignored, which leaves the list as it was and Next without a
        // click handler.
        if (obj instanceof List) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mItems.clear();
                    mItems.addAll((List) obj);
                    mPager.getAdapter().notifyDataSetChanged();
                    mIndicator.notifyDataSetChanged();
                }
            });
            // Next responds only once a list has arrived, so taps before then do nothing.
            mNext.setOnClickListener(this);
        }
    }

    @Override
    protected void handleResume() {
        super.handleResume();
        loadPayments();
    }

    private void loadPayments() {
        Address address = mCart.shippingAddress;
        // Without a shipping address, no request is sent and no loading view is shown.
        if (address != null) {
            RequestParams params = new RequestParams();
            params.put("route", "mobile/api/getPaymentMethods");
            params.put("address_id", address.id);

            GetPaymentMethodsRequest request = new GetPaymentMethodsRequest(getActivity(), params, this, 0);
            HttpManager.getInstance().get(request);
            showLoading();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.gocheckout) {
            // The pager position doubles as the index into mItems, because the adapter builds one
            // page per item in order.
            int index = mPager.getCurrentItem();
            // An empty reply leaves no method to report.
            if (mListener != null && index < mItems.size()) {
                mListener.onPaymentSelected(mItems.get(index));
            }
        }
    }

    public void setListener(BillingInfoListener listener) {
        mListener = listener;
    }

    public static interface BillingInfoListener {
        void onPaymentSelected(PaymentMethod paymentMethod);
    }
}
