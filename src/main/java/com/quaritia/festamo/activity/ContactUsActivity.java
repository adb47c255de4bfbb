/*
 * Sends a contact message to the shop. Submitting validates the name, email and comment. It then
 * POSTs the form fields to a URL built here, with the route carried as a query parameter rather
 * than in the body. The reply's notice is shown in a popup, and the form stays open with its
 * contents unchanged.
 */
package com.quaritia.festamo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.ContactUs;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.ContactUsRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.util.StringUtil;
import com.loopj.android.http.RequestParams;

public class ContactUsActivity extends FestamoActivity implements View.OnClickListener, IRequestResultListener {

    TextView mName;
    TextView mOrderNum;
    TextView mEmail;
    TextView mPhone;
    TextView mComment;
    
    /**
     * Launches this screen with the same slide-left animation the other screens use.
     */
    public static void StartActivity(Activity activity) {
        Intent intent = new Intent(activity, ContactUsActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_contact_us);
        mName = (TextView)findViewById(R.id.name_input);
        mOrderNum = (TextView)findViewById(R.id.order_number_input);
        mEmail = (TextView)findViewById(R.id.email_input);
        mPhone = (TextView)findViewById(R.id.phone_input);
        mComment = (TextView)findViewById(R.id.comment_input);
        
        findViewById(R.id.submit_button).setOnClickListener(this);
        googleTrack("fastamo/contactus");
    }

    @Override
    public void onFailure(AbsRequest.BaseResult result) {
        // Only the progress bar is dismissed; no message is shown on failure.
        hideProgressBar();
    }

    @Override
    public void onSuccess(Object result) {
        hideProgressBar();
        if (result instanceof ContactUs) {
            ContactUs contact = (ContactUs)result;
            // The server's notice is shown but the fields are not cleared, so a second tap on
            // submit sends the same message again.
            popupMsg(contact.getNotice());
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_button) {
            saveData();
        }
    }
    
    /**
     * Name, email (non-empty and well-formed) and comment are required. Order number and phone are
     * optional and are sent even when empty.
     */
    private void saveData() {
        String name = mName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            popupMsg(getString(R.string.name_empty_error));
            return;
        }
        String orderNum = mOrderNum.getText().toString();
        String email = mEmail.getText().toString();
        if (TextUtils.isEmpty(email) || !StringUtil.isValidEmailAddress(email)) {
            popupMsg(getString(R.string.email_empty_error));
            return;
        }
        String phone = mPhone.getText().toString();
        String comment = mComment.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            popupMsg(getString(R.string.comment_empty_error));
            return;
        }

        // The route is appended to the URL's query string, while the body carries only the form
        // fields. The two-argument post therefore sends to this explicit URL.
        Uri.Builder builder = Uri.parse("https://www.shop.example/index.php?").buildUpon();
        builder.appendQueryParameter("route", "mobile/api/contactUs");

        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("order", orderNum);
        params.put("email", email);
        params.put("phone", phone);
        params.put("comment", comment);
        
        // Request code 1 is passed with the contact request.
        ContactUsRequest request = new ContactUsRequest(this, params, this, 1);
        HttpManager.getInstance().post(builder.build().toString(), request);

        showProgressBar();
    }
    
}
