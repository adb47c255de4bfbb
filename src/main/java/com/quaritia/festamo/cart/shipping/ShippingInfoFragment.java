/*
 * Collects a new shipping address from a form, checks that each text field is filled, and posts it
 * to the address API. A click on the gocheckout button runs saveAddress, which stops at the first
 * empty field with a popup message; otherwise it builds the request parameters, posts them through
 * HttpManager and shows a progress bar. The result arrives in onSuccess or onFailure, and both
 * hide the bar; an accepted AddAddressStatus switches the host back to the address list, and a
 * rejected one shows its errors. The activity is cast to CartCheckoutActivity, so the fragment
 * only works inside that host.
 */
package com.quaritia.festamo.cart.shipping;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.quaritia.festamo.R;
import com.quaritia.festamo.cart.CartCheckoutActivity;
import com.quaritia.festamo.model.AddAddressStatus;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.AddAddressRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.view.BaseContentFragment;
import com.loopj.android.http.RequestParams;

public class ShippingInfoFragment extends BaseContentFragment implements View.OnClickListener, IRequestResultListener {
    EditText mFirstName;
    EditText mLastName;
    EditText mAddress;
    EditText mCity;
    Spinner mCountry;
    EditText mPostcode;
    EditText mPhone;
    RadioGroup mDefaultAddressGroup;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cart_shipping_info, container, false);
        // These widget references are set only here, and saveAddress reads them directly, so the
        // view must exist before the button can trigger a save.
        mFirstName = (EditText) v.findViewById(R.id.firstname_input);
        mLastName = (EditText) v.findViewById(R.id.lastname_input);
        mAddress = (EditText) v.findViewById(R.id.address_input);
        mCity = (EditText) v.findViewById(R.id.city_input);
        mCountry = (Spinner) v.findViewById(R.id.country_spinner);
        mPostcode = (EditText) v.findViewById(R.id.postcode_input);
        mPhone = (EditText) v.findViewById(R.id.phone_input);
        mDefaultAddressGroup = (RadioGroup) v.findViewById(R.id.default_address_group);
        v.findViewById(R.id.gocheckout).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gocheckout) {
            saveAddress();
        }
    }

    @Override
    public void onFailure(AbsRequest.BaseResult result) {
        // Only the progress bar is hidden; no message is shown and the form keeps its input.
        hideProgressBar();
    }

    @Override
    public void onSuccess(Object data) {
        hideProgressBar();
        CartCheckoutActivity activity = (CartCheckoutActivity) getActivity();

        // Any other result type is ignored once the bar is hidden.
        if (data instanceof AddAddressStatus) {
            AddAddressStatus status = (AddAddressStatus) data;
            if (status.isOK()) {
                activity.showShippingList();
            } else {
                activity.popupMsg(status.getErrors());
            }
        }
    }

    /**
     * Fields are checked in form order and the first empty one wins, so an empty last name and an
     * empty city show only the last-name error. TextUtils.isEmpty does not trim, so a field
     * holding only spaces passes.
     */
    private void saveAddress() {
        CartCheckoutActivity activity = (CartCheckoutActivity) getActivity();
        String msg;
        // validate firstname
        String firstname = mFirstName.getText().toString();
        if (TextUtils.isEmpty(firstname)) {
            msg = getString(R.string.firstname_empty_error);
            activity.popupMsg(msg);
            return;
        }


        // validate lastname
        String lastname = mLastName.getText().toString();
        if (TextUtils.isEmpty(lastname)) {
            msg = getString(R.string.lastname_empty_error);
            activity.popupMsg(msg);
            return;
        }

        // validate address
        String address = mAddress.getText().toString();
        if (TextUtils.isEmpty(address)) {
            msg = getString(R.string.address_empty_error);
            activity.popupMsg(msg);
            return;
        }

        // validate city
        String city = mCity.getText().toString();
        if (TextUtils.isEmpty(city)) {
            msg = getString(R.string.city_empty_error);
            activity.popupMsg(msg);
            return;
        }

        // validate postcode
        String postcode = mPostcode.getText().toString();
        if (TextUtils.isEmpty(postcode)) {
            msg = getString(R.string.postcode_empty_error);
            activity.popupMsg(msg);
            return;
        }

        // validate phone
        String phone = mPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            msg = getString(R.string.phone_empty_error);
            activity.popupMsg(msg);
            return;
        }

        // first radio button marks the address as default
        int defaultIndex = mDefaultAddressGroup.indexOfChild(mDefaultAddressGroup.findViewById(
                mDefaultAddressGroup.getCheckedRadioButtonId()));
        // With no button checked the checked id is -1, findViewById returns null and indexOfChild
        // gives -1, so the address is sent as non-default. The index counts every child of the
        // group, not only radio buttons.
        boolean isDefault = (defaultIndex == 0);
        RequestParams params = new RequestParams();
        params.put("route", "mobile/api/addAddressInfo");
        params.put("firstname",firstname);
        params.put("lastname", lastname);
        params.put("address_1", address);
        params.put("city", city);
        // Only spinner positions 0 and 1 map to a country_id; any other position sends the request
        // without that parameter.
        int countryPosition = mCountry.getSelectedItemPosition();
        if (countryPosition==0) {
            params.put("country_id", 56);
        } else if (countryPosition == 1) {
            params.put("country_id", 13);
        }
        params.put("postcode", postcode);
        params.put("telephone", phone);
        // The flag goes to the server as 1 or 0 rather than as a boolean.
        params.put("default", isDefault? 1: 0);
        AddAddressRequest request = new AddAddressRequest(getActivity(), params, this, 1);
        HttpManager.getInstance().post(request);
        // The bar is shown after post returns, and both result callbacks hide it.
        showProgressBar();
    }
}
