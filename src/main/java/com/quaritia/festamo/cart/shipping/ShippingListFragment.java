/*
 * Loads the user's saved shipping addresses on every resume, shows them through ShippingAdapter
 * and lets the user pick one before checkout. The adapter wraps mItems, and onSuccess refills that
 * same list, selects the default address (or else the first one) and sorts default addresses to
 * the top. Row clicks move the selection, and the bottom button either opens ShippingInfoFragment
 * when there are no addresses or passes the selected address to the registered
 * ShippingInfoListener. A logged-out result opens LoginActivity instead of updating the list.
 */
package com.quaritia.festamo.cart.shipping;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.LoginActivity;
import com.quaritia.festamo.cart.CartCheckoutActivity;
import com.quaritia.festamo.model.Address;
import com.quaritia.festamo.model.AddressListResult;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.AddressListRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.view.BaseContentFragment;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ShippingListFragment extends BaseContentFragment implements AdapterView.OnItemClickListener, View.OnClickListener, IRequestResultListener {
    ListView mListView;
    List<Address> mItems;
    ShippingAdapter mAdapter;
    Button mCheckoutButton;
    ShippingInfoListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cart_shipping_list, container, false);
        // The adapter holds mItems, which restoreState creates, so onSuccess can refill the list
        // in place and the adapter shows the new items.
        mAdapter = new ShippingAdapter(getActivity(), mItems);
        mListView = (ListView) v.findViewById(R.id.address_list);

        View header = inflater.inflate(R.layout.checkout_address_list_header, null, false);
        header.findViewById(R.id.new_address_button).setOnClickListener(this);
        // The header takes list position 0 and shifts every address by one, so onItemClick reads
        // the Address from the row tag instead of using the position.
        mListView.addHeaderView(header);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setEmptyView(v.findViewById(android.R.id.empty));
        mCheckoutButton = (Button) v.findViewById(R.id.gocheckout);
        mCheckoutButton.setOnClickListener(this);
        return v;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Created empty here; onSuccess only clears and refills it and never replaces the
        // reference the adapter holds.
        mItems = new ArrayList<>();
    }

    @Override
    public void onFailure(AbsRequest.BaseResult result) {
        // The loading indicator is hidden and the previous list stays on screen.
        hideLoading();
    }

    @Override
    public void onSuccess(Object data) {
        hideLoading();

        if (data instanceof AddressListResult) {
            AddressListResult listData = (AddressListResult) data;
            if (!listData.isLogout()) {
                mItems.clear();
                mItems.addAll(listData.getAddressItems());

                // An empty list relabels the button as add-new-address, matching onClick, which
                // opens the form when mItems is empty.
                if (mItems.size()==0) {
                    mCheckoutButton.setText(R.string.add_new_address_button);
                } else {
                    mCheckoutButton.setText(R.string.next_button_text);
                }

                // set default selected address
                boolean hasDefaultAddress = false;
                for (Address address : mItems) {
                    if (address.isDefault) {
                        hasDefaultAddress = true;
                        mAdapter.setSelectedAddress(address);
                        break;
                    }
                }

                // With no address marked default the first item is selected; for three non-default
                // addresses that is the first one as returned, and the sort below leaves their
                // order unchanged.
                if (!hasDefaultAddress && mItems.size()>0) {
                    mItems.get(0).isSelected = true;
                }

                mAdapter.sort(new Comparator<Address>() {
                    @Override
                    public int compare(Address lhs, Address rhs) {
                        // Lhs default and rhs not gives -1, rhs default and lhs not gives 1, and
                        // both or neither give 0, so default addresses move ahead while the others
                        // keep their order because the list sort is stable.
                        return (lhs.isDefault? -1: 0) + (rhs.isDefault? 1: 0);
                    }
                });
                mAdapter.notifyDataSetChanged();

            } else {
                LoginActivity.StartActivity(getActivity());
            }
        }
    }

    @Override
    protected void handleResume() {
        super.handleResume();
        // The list is fetched anew each time the fragment resumes, so the server's current
        // addresses replace whatever was shown before.
        loadAddress();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row carries no tag_object, so clicks on it fail the instanceof check and
        // change nothing.
        Object data = view.getTag(R.id.tag_object);
        if (data instanceof Address) {
            Address item = (Address) data;
            mAdapter.setSelectedAddress(item);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void loadAddress() {
        RequestParams params = new RequestParams();
        params.put("route", "mobile/api/showAddressLst");
        AddressListRequest request = new AddressListRequest(getActivity(), params, this, 0);
        HttpManager.getInstance().get(request);
        // Shown after the request is handed to HttpManager; both result callbacks hide it.
        showLoading();
    }

    public void setListener(ShippingInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.gocheckout:
                // With addresses present but no listener registered the click does nothing; the
                // address passed on is null if no item is flagged.
                if (mItems.size() == 0) {
                    gotoNewAddress();
                } else if (listener != null) {
                    Address selectedAddress = mAdapter.getSelectedAddress();
                    listener.onAddressSelected(selectedAddress);
                }
                break;

            case R.id.new_address_button:
                gotoNewAddress();
                break;
        }
    }

    private void gotoNewAddress() {
        ShippingInfoFragment fragment = new ShippingInfoFragment();
        ((CartCheckoutActivity) getActivity()).setContentFragment(fragment, false);
    }

    public interface ShippingInfoListener {
        public void onAddressSelected(Address address);
    }
}
