/*
 * Shows either a saved address as read-only text or an entry form for a new one, inside one
 * inflated layout. setAddress picks the detail layout or the edit layout and keeps the given
 * address. The new-address button drops that address and switches to the form. getAddress then
 * returns the kept address, or builds a new Address from the form inputs and the country spinner.
 * Every constructor runs initView first, so the child views are looked up before any other method
 * uses them.
 */
package com.quaritia.festamo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.Address;

public class AddressView extends LinearLayout implements View.OnClickListener{

	View mEditView;
	TextView mFirstName,mLastName,mAddress,mCity,mCountry,mPostcode,mPhone;
	EditText mFirstNameInput,mLastNameInput,mAddressInput,mCityInput,mPostcodeInput,mPhoneInput;
	Spinner mCountrySpinner;
	Button mNewAddressButton;
    View mDetailView;
    /**
     * The address last passed to setAddress; while it is null, getAddress reads the form.
     */
    Address mAddressbook;
	
	public AddressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public AddressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AddressView(Context context) {
		super(context);
		initView();
	}

	public void setAddress(Address address){
		mAddressbook = address;
		// Only a positive id counts as a saved address. A null address, or an id of 0 or below,
		// shows the empty form instead of the details.
		if(address != null && address.id > 0){
			mDetailView.setVisibility(View.VISIBLE);
			mEditView.setVisibility(View.GONE);
			
			mFirstName.setText(address.firstName);
			mLastName.setText(address.lastName);
			mAddress.setText(address.address);
			mCity.setText(address.city);
			mCountry.setText(address.country);
			mPostcode.setText(address.zip);
			mPhone.setText(address.phone);
		}else{
			mDetailView.setVisibility(View.GONE);
			mEditView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Any non-null address given to setAddress is returned as is until the new-address button
	 * drops it. The form fields are read only when none is set.
	 */
	public Address getAddress(){
		Address address;
		if(mAddressbook != null){
			address = mAddressbook;
		}else{
			address = new Address();
			address.firstName = mFirstNameInput.getText().toString();
			address.lastName = mLastNameInput.getText().toString();
			address.address = mAddressInput.getText().toString();
			address.city = mCityInput.getText().toString();
			address.phone = mPhoneInput.getText().toString();
			address.zip = mPostcodeInput.getText().toString();
			// The country is the selected spinner item's toString(), so the spinner must have an
			// item selected when the form is read.
			address.country = mCountrySpinner.getSelectedItem().toString();
		}
		return address;
	}
	private void initView(){
		// Inflating with this as root attaches the address_view children to this layout, which is
		// what lets the findViewById calls below find them.
		inflate(getContext(), R.layout.address_view, this);
		mDetailView = findViewById(R.id.detail_layout);
		mEditView = findViewById(R.id.edit_layout);
		mNewAddressButton = (Button)findViewById(R.id.new_address_button);
		mNewAddressButton.setOnClickListener(this);
		
		mFirstName = (TextView)findViewById(R.id.firstname);
		mLastName = (TextView)findViewById(R.id.lastname);
		mAddress  = (TextView)findViewById(R.id.address);
		mCity = (TextView)findViewById(R.id.city);
		mCountry = (TextView)findViewById(R.id.country);
		mPostcode =  (TextView)findViewById(R.id.postcode);
		mPhone = (TextView)findViewById(R.id.phone);
		
		mFirstNameInput = (EditText)findViewById(R.id.firstname_input);
		mLastNameInput = (EditText)findViewById(R.id.lastname_input);
		mAddressInput  = (EditText)findViewById(R.id.address_input);
		mCityInput = (EditText)findViewById(R.id.city_input);
		mCountrySpinner = (Spinner)findViewById(R.id.country_spinner);
		mPostcodeInput =  (EditText)findViewById(R.id.postcode_input);
		mPhoneInput = (EditText)findViewById(R.id.phone_input);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if(id == R.id.new_address_button){
			// Clearing the kept address makes later getAddress calls build the result from the
			// form fields.
			mAddressbook = null;
			mDetailView.setVisibility(View.GONE);
			mEditView.setVisibility(View.VISIBLE);
		}
	}
}
