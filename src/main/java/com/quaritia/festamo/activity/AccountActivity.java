/*
 * Shows and edits the signed-in customer's profile. Each resume sends a GET for the profile, and
 * the UserInfo that arrives in onSuccess fills the text fields and the birthday picker. The save
 * button validates the form and POSTs it, and the reply comes back as a UserUpdate. If either
 * reply reports a logged-out session, the activity closes and opens the login screen. The one
 * exception is the first logged-out profile reply: it first tries a silent login with the stored
 * credentials, and success then reloads the profile through onLoginSuccess. mLoginTimes limits
 * that silent retry to once per activity instance.
 */
package com.quaritia.festamo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.User;
import com.quaritia.festamo.model.UserInfo;
import com.quaritia.festamo.model.UserUpdate;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.UserInfoRequest;
import com.quaritia.festamo.request.UserUpdateRequest;
import com.quaritia.festamo.util.FileUtil;
import com.quaritia.festamo.util.StringUtil;
import com.quaritia.festamo.view.BirthdayView;
import com.quaritia.festamo.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

public class AccountActivity extends FestamoActivity implements View.OnClickListener, IRequestResultListener {

    TextView mFirstName;
    TextView mLastName;
    TextView mAddress;
    TextView mEmail;
    TextView mPhone;
    TextView mFax;
    BirthdayView mBirthday;
    LoadingInfoView mLoadingInfoView;
    
    /**
     * Last profile received from the server. It stays null until the first successful load, and
     * bindView does nothing while it is null.
     */
    User mUser;
    /**
     * Counts logged-out profile replies and is never reset, so only the first can trigger the
     * automatic login. Example: with an email and password stored, the first logout sets it to 1
     * and logs in; a second logout sets it to 2 and goes to the login screen.
     */
    int mLoginTimes = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_my_account);
        initView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Reloading on every resume refreshes the form after returning from other screens. It also
        // replaces whatever was typed but not yet saved.
        loadData();
    }
    
    @Override
    public void onFailure(AbsRequest.BaseResult result) {
        // Leaves the loading view in its error state. This is also the path that dismisses the
        // progress bar shown by saveData when the request fails.
        mLoadingInfoView.showError(true);
        hideProgressBar();
    }

    @Override
    public void onSuccess(Object result) {
        hideProgressBar();
        if (result instanceof UserInfo) {
            UserInfo info = (UserInfo)result;
            if (info.isLogout()) {
                // retry once with the stored credentials before asking the user to log in
                mLoginTimes ++;
                String email = FileUtil.loadString(this, "pref_email");
                String password = FileUtil.loadString(this, "pref_password");
                // The automatic login needs both stored strings to be non-empty. Otherwise even
                // the first logout goes straight to the login screen.
                if (mLoginTimes == 1 && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                    login(email, password, false);
                } else {
                    // Finishing before starting the login screen takes this activity off the back
                    // stack, so Back from login does not return here.
                    finish();
                    LoginActivity.StartActivity(this);
                }
            } else {
                mLoadingInfoView.hide();
                mUser = info.getUser();
                bindView();
            }
        } else if (result instanceof UserUpdate) {
            mLoadingInfoView.hide();
            UserUpdate update = (UserUpdate)result;
            if (update.isLogout()) {
                finish();
                LoginActivity.StartActivity(this);
            } else {
                // Either way the server's message is shown and the form stays open for further
                // edits.
                if (update.isSuccess()) {
                    popupMsg(update.getNotice());
                } else {
                    popupMsg(update.getErrors());
                }
            }
        }
    }
    
    @Override
    protected void onLoginSuccess(String email, String password) {
        // Reloads the profile after the automatic login. mLoginTimes stays at 1, so another
        // logged-out reply now leads to the login screen.
        super.onLoginSuccess(email, password);
        loadData();
    }
    
    private void initView() {
        mFirstName = (TextView)findViewById(R.id.firstname_input);
        mLastName = (TextView)findViewById(R.id.lastname_input);
        mAddress = (TextView)findViewById(R.id.address_input);
        mEmail = (TextView)findViewById(R.id.email_input);
        mPhone = (TextView)findViewById(R.id.phone_input);
        mFax = (TextView)findViewById(R.id.fax_input);
        mBirthday = (BirthdayView)findViewById(R.id.birthday);
        
        mLoadingInfoView = (LoadingInfoView)findViewById(R.id.loading_info);
        
        findViewById(R.id.save_button).setOnClickListener(this);
        findViewById(R.id.forgot_password_button).setOnClickListener(this);
    }

    private void bindView() {
        
        if (mUser != null) {
            mFirstName.setText(mUser.firstName);
            mLastName.setText(mUser.lastName);
            mEmail.setText(mUser.email);
            mPhone.setText(mUser.phone);
            mFax.setText(mUser.fax);
            mBirthday.setBirthday(mUser.birthday);
        }
    }
    
    private void loadData() {
        RequestParams params = new RequestParams();
        // The route parameter selects the server action. The request is sent as a GET with request
        // code 0.
        params.put("route", "mobile/api/getCustmoerInfo");
        
        UserInfoRequest request = new UserInfoRequest(this, params, this, 0);
        HttpManager.getInstance().get(request);
        
        // Shown after dispatch. onSuccess hides it for a profile reply, and onFailure switches it
        // to the error display.
        mLoadingInfoView.showLoading();
    }
    
    /**
     * Checks first name, last name, email (non-empty and well-formed) and phone, in that order.
     * The first failure shows its message and nothing is sent. Fax is optional and is sent even
     * when empty.
     */
    private void saveData() {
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
        String email = mEmail.getText().toString();
        if (TextUtils.isEmpty(email) || !StringUtil.isValidEmailAddress(email)) {
            popupMsg(getString(R.string.email_empty_error));
            return;
        }
        String phone = mPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            popupMsg(getString(R.string.phone_empty_error));
            return;
        }
        String fax = mFax.getText().toString();

        RequestParams params = new RequestParams();
        params.put("route", "mobile/api/editInfo");
        params.put("firstname", firstName);
        params.put("lastname", lastName);
        params.put("email", email);
        params.put("telephone", phone);
        params.put("fax", fax);
        // The birthday goes to the server as three separate year, month and day fields read from
        // the BirthdayView.
        params.put("customer_birthday_year", mBirthday.getYear());
        params.put("customer_birthday_month", mBirthday.getMonth());
        params.put("customer_birthday_day", mBirthday.getDay());
        
        UserUpdateRequest request = new UserUpdateRequest(this, params, this, 0);
        HttpManager.getInstance().post(request);
        
        // Dismissed by hideProgressBar in onSuccess or onFailure once the update request answers.
        showProgressBar();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.save_button: 
            saveData();
            break;
        case R.id.forgot_password_button: 
            ForgotPasswordActivity.StartActivity(this);
            break;
        }
    }
    
}
