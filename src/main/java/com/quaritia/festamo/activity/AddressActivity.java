/*
 * A form that creates or edits one address-book entry. The EDIT_TYPE extra on the launching intent
 * picks the mode. Edit mode reads an Address parcel from EDIT_KEY, fills the form and shows the
 * delete button; new mode hides that button. Saving validates the fields and POSTs to an add or
 * edit route, while deleting sends a GET to a delete route. Both replies arrive in onSuccess:
 * success sets RESULT_OK and closes with a slide-right animation, and failure pops up the server's
 * error.
 */
package com.quaritia.festamo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.AddAddressStatus;
import com.quaritia.festamo.model.Address;
import com.quaritia.festamo.model.AddressInfo;
import com.quaritia.festamo.model.DelAddressStatus;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.AddAddressRequest;
import com.quaritia.festamo.request.DelAddressRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

public class AddressActivity extends FestamoActivity implements View.OnClickListener, IRequestResultListener {

    EditText mFirstName;
    EditText mLastName;
    EditText mAddress;
    EditText mCity;
    Spinner mCountry;
    EditText mPostcode;
    EditText mPhone;
    RadioGroup mDefaultAddressGroup;
    Button mSaveButton;
    Button mDelButton;
    TextView mEdit;
    LoadingInfoView mLoadingInfoView;
    
    /**
     * Intent extra keys and values. Any EDIT_TYPE other than EDIT_TYPE_EDIT, including a missing
     * extra, opens the form in new mode.
     */
    public static final String EDIT_TYPE = "EDIT_TYPE";
    public static final String EDIT_TYPE_NEW = "EDIT_TYPE_NEW";
    public static final String EDIT_TYPE_EDIT = "EDIT_TYPE_EDIT";
    public static final String EDIT_KEY = "EditAddress";
    String mEditType;
    /**
     * The entry being edited, taken from the intent in edit mode. delAddress and the edit branch
     * of saveOrUpdate read its id.
     */
    Address mAddressbook;
    /**
     * True only when launched with EDIT_TYPE_EDIT. saveOrUpdate uses it to choose between the edit
     * and add routes.
     */
    boolean mEditMode = false;
    
    /**
     * These codes serve two purposes: they are startActivityForResult request codes, and they are
     * passed to the HTTP request objects below.
     */
    public static final int NEW_ADDRESS_REQUEST = 1;
    public static final int EDIT_ADDRESS_REQUEST = 2;
    
    /**
     * Opens the form in the given mode. After a successful save or delete the caller receives
     * RESULT_OK for requestCode.
     */
    public static void StartActivityForResult(Activity activity, String editType, int requestCode) {
        Intent intent = new Intent(activity, AddressActivity.class);
        intent.putExtra(EDIT_TYPE, editType);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_address);
        initView();

        Intent intent = getIntent();
        mEditType = intent.getStringExtra(EDIT_TYPE);
        if (EDIT_TYPE_EDIT.equals(mEditType) ) {
            // setAddressDetail ignores a null Address, so a missing parcel leaves the form blank.
            mAddressbook = (Address)intent.getParcelableExtra(EDIT_KEY);
            mEditMode = true;
            mDelButton.setVisibility(View.VISIBLE);
            setAddressDetail(mAddressbook);
        } else {
            mDelButton.setVisibility(View.GONE);
        }
        
        googleTrack("fastamo/address");
    }
    
    private void initView() {
        
        mSaveButton = (Button)findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(this);
        mDelButton = (Button)findViewById(R.id.delete_button);
        mDelButton.setOnClickListener(this);
        
        mFirstName = (EditText)findViewById(R.id.firstname_input);
        mLastName = (EditText)findViewById(R.id.lastname_input);
        mAddress = (EditText)findViewById(R.id.address_input);
        mCity = (EditText)findViewById(R.id.city_input);
        mCountry = (Spinner)findViewById(R.id.country_spinner);
        mPostcode = (EditText)findViewById(R.id.postcode_input);
        mPhone = (EditText)findViewById(R.id.phone_input);

        mDefaultAddressGroup = (RadioGroup)findViewById(R.id.default_address_group);
    }

    private void setAddressDetail(Address a) {
        if (a != null) {
            mFirstName.setText(a.firstName);
            mLastName.setText(a.lastName);
            mAddress.setText(a.address);
            mCity.setText(a.city);
            // Only the two country ids used in saveOrUpdate are mapped to spinner positions 0 and
            // 1. Any other id leaves the spinner at its current selection. The two mappings must
            // be kept in step.
            if (a.countryId == 56) {
                mCountry.setSelection(0);
            } else if (a.countryId == 13) {
                mCountry.setSelection(1);
            }
            mPostcode.setText(a.zip);
            mPhone.setText(a.phone);
            if (a.isDefault) {
                mDefaultAddressGroup.check(R.id.option_yes);
            } else {
                mDefaultAddressGroup.check(R.id.option_no);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.save_button:
            saveOrUpdate();
            break;
        case R.id.delete_button:
            delAddress();
            break;
        }
    }

    @Override
    public void onFailure(AbsRequest.BaseResult result) {
        if (mLoadingInfoView != null) {
            mLoadingInfoView.hide();
        }
        hideProgressBar();
    }

    @Override
    public void onSuccess(Object result) {
        hideProgressBar();
        if (result instanceof AddAddressStatus) {
            AddAddressStatus commonStatus = (AddAddressStatus)result;
            // This status answers both new and edited addresses, because saveOrUpdate always sends
            // an AddAddressRequest.
            if (!commonStatus.isOK()) {
                popupMsg(commonStatus.getErrors());
            } else {
                finishSelf(true);
            }
        } else if (result instanceof DelAddressStatus) {
            DelAddressStatus delStatus = (DelAddressStatus)result;
            // A logged-out delete reply opens the login screen and closes this form.
            if (delStatus.isLogout()) {
                LoginActivity.StartActivity(this);
                finish();
            } else {
                if (delStatus.isOK()) {
                    finishSelf(true);
                } else {
                    popupMsg(delStatus.getError());
                }
            }
        } else if (result instanceof AddressInfo) {
            AddressInfo address = (AddressInfo)result;
            // Unlike the delete branch, a logged-out AddressInfo opens the login screen but leaves
            // this form open.
            if (address.isLogout()) {
                LoginActivity.StartActivity(this);
                return;
            }
            mAddressbook = address.address;
            setAddressDetail(mAddressbook);
        }
    }
    
    private void delAddress() {
        RequestParams params = new RequestParams();
        params.put("route", "mobile/api/delAddress");
        // The delete button is visible only in edit mode, so this runs only when mAddressbook came
        // from the intent.
        params.put("address_id", mAddressbook.id);
        
        DelAddressRequest request = new DelAddressRequest(this, params, this, EDIT_ADDRESS_REQUEST);
        HttpManager.getInstance().get(request);
        
        showProgressBar();
    }
    
    /**
     * Every field except the country and default choice is required. They are checked in form
     * order, and the first empty one shows its message and stops the save.
     */
    private void saveOrUpdate() {
        String firstName = mFirstName.getText().toString();
        if (TextUtils.isEmpty(firstName)) {
            popupMsg(getString(R.string.firstname_empty_error));
            return;
        }
        String lastName = mLastName.getText().toString();
        if (TextUtils.isEmpty(lastName)) {
            popupMsg(getString(R.string.lastname_empty_error));
            return;
        }
        String address = mAddress.getText().toString();
        if (TextUtils.isEmpty(address)) {
            popupMsg(getString(R.string.address_empty_error));
            return;
        }
        String city = mCity.getText().toString();
        if (TextUtils.isEmpty(city)) {
            popupMsg(getString(R.string.city_empty_error));
            return;
        }
        String postcode = mPostcode.getText().toString();
        if (TextUtils.isEmpty(postcode)) {
            popupMsg(getString(R.string.postcode_empty_error));
            return;
        }
        String phone = mPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            popupMsg(getString(R.string.phone_empty_error));
            return;
        }
        // the first radio button in the group means "default address"
        int checkedId = mDefaultAddressGroup.getCheckedRadioButtonId();
        // With nothing checked the id is -1. findViewById then returns null, and
        // indexOfChild(null) gives -1, which counts as not default. Example: the second radio
        // button checked gives index 1, so 0 is sent.
        View radio = mDefaultAddressGroup.findViewById(checkedId);
        int index = mDefaultAddressGroup.indexOfChild(radio);
        boolean isDefaultAddress = (index == 0); 

        RequestParams params = new RequestParams();
        if (mEditMode) {
            params.put("route", "mobile/api/editAddressInfo");
            // Editing identifies the existing entry by its id; a new entry sends no id.
            params.put("address_id", mAddressbook.id);
        } else {
            params.put("route", "mobile/api/addAddressInfo");
        }
        params.put("firstname", firstName);
        params.put("lastname", lastName);
        params.put("address_1", address);
        params.put("city", city);
        // The reverse of the mapping in setAddressDetail. A position other than 0 or 1 sends no
        // country_id at all.
        int countryIndex = mCountry.getSelectedItemPosition();
        if (countryIndex == 0) {
            params.put("country_id", 56);
        } else if (countryIndex == 1) {
            params.put("country_id", 13);
        }
        params.put("postcode", postcode);
        params.put("telephone", phone);
        params.put("default", isDefaultAddress ? 1 : 0);
        
        // The same request class and code serve both routes, so only the route parameter tells the
        // server whether to add or edit.
        AddAddressRequest request = new AddAddressRequest(this, params, this, NEW_ADDRESS_REQUEST);
        HttpManager.getInstance().post(request);
        
        showProgressBar();
    }
    
    /**
     * Both callers pass true. With false, no result is set, and the caller would see the default
     * canceled result.
     */
    private void finishSelf(boolean success) {
        if (success) {
            setResult(Activity.RESULT_OK);
        }
        finish();
        // Slides right, reversing the push-left animation used when the form was opened.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
