/*
 * Lets a customer file a return for one order: it fetches the order by id, shows contact and bank
 * inputs in a list header and footer around one row per ordered product, and posts the filled form
 * back to the server. Both requests report to onSuccess, which tells them apart by result type. A
 * Returns model fills the form through setReturns, while an AddReturnsStatus either closes the
 * screen or shows the server's notice. Tapping a row toggles that product's isChecked flag, and
 * its reasons button opens ReturnsItemReasonsActivity, whose answer becomes the product's
 * returnReason. mReturns is shared by every one of these paths and is also what is kept across
 * recreation.
 */
package com.quaritia.festamo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.adapter.ReturnsAdapter;
import com.quaritia.festamo.model.AddReturnsStatus;
import com.quaritia.festamo.model.Returns;
import com.quaritia.festamo.model.Returns.OrderProduct;
import com.quaritia.festamo.model.Returns.ProductReason;
import com.quaritia.festamo.model.Returns.Reason;
import com.quaritia.festamo.model.Returns.ReturnInfo;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.AddReturnsRequest;
import com.quaritia.festamo.request.GetReturnsOrderRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.util.StringUtil;
import com.quaritia.festamo.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReturnsItemActivity extends FestamoActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IRequestResultListener {
    
    /**
     * Intent extra key for the order id string; loadData sends that id as order_id and saveData
     * puts it in the submit URL.
     */
    public static final String EXTRA_ORDER_ID = "order_id";

    TextView mFirstName;
    TextView mLastName;
    TextView mEmail;
    TextView mPhone;

    ReturnsAdapter mAdapter;
    /**
     * Backing list given to the adapter in initView; products from setReturns reach it through the
     * adapter.
     */
    List<Object> mItems = new ArrayList<Object>();
    ListView mListView;

    TextView mAccountOwner;
    TextView mAccountNumber;
    TextView mAccountBank;
    TextView mAccountIBAN;
    TextView mAccountBIC;
    TextView mComment;
    Button mDoneButton;

    String mOrderId;
    /**
     * Null until the order has loaded or been restored; saveData, onActivityResult and
     * onSaveInstanceState all read it.
     */
    Returns mReturns;
    LoadingInfoView mLoadingInfoView;
    
    static final int PICK_REASONS_REQUEST = 1;  // The request code

    static final String STATE_RETURNS = "RETURNS";
    
    /**
     * Puts the order id under EXTRA_ORDER_ID, which onCreate reads into mOrderId, and slides the
     * new screen in from the left.
     */
    public static void StartActivity(Activity activity, String orderId) {
        Intent intent = new Intent(activity, ReturnsItemActivity.class);
        intent.putExtra(ReturnsItemActivity.EXTRA_ORDER_ID, orderId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returns_apply);

        mOrderId = getIntent().getStringExtra(EXTRA_ORDER_ID);

        mLoadingInfoView = (LoadingInfoView) this.findViewById(R.id.loading_info);
        initView();

        // On recreation the Returns model comes from the saved state and fills the form again, so
        // the order is not fetched again. A fresh start, or a state saved before the load had
        // finished, loads it from the server.
        Returns saved = savedInstanceState != null ? (Returns) savedInstanceState.getParcelable(STATE_RETURNS) : null;
        if (saved != null) {
            setReturns(saved);
        } else {
            loadData();
        }
        
        googleTrack("festamo/returnitem");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes mReturns under STATE_RETURNS, the key onCreate reads; while the load is still
        // pending the value written is null.
        outState.putParcelable(STATE_RETURNS, mReturns);

        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the whole form as one scrolling ListView: contact inputs in a header, and bank
     * inputs, comment and submit button in a footer. Header and footer are added before
     * setAdapter, which older Android versions require for ListView.
     */
    private void initView() {
        // list view
        mListView = (ListView) findViewById(android.R.id.list);

        // header
        View header = LayoutInflater.from(this).inflate(R.layout.returns_list_header, null);
        mFirstName = (TextView) header.findViewById(R.id.firstname_input);
        mLastName = (TextView) header.findViewById(R.id.lastname_input);
        mEmail = (TextView) header.findViewById(R.id.email_input);
        mPhone = (TextView) header.findViewById(R.id.phone_input);
        mListView.addHeaderView(header);

        // footer
        View footer = LayoutInflater.from(this).inflate(R.layout.returns_list_footer, null);
        mAccountOwner = (TextView) footer.findViewById(R.id.account_owner_input);
        mAccountNumber = (TextView) footer.findViewById(R.id.account_number_input);
        mAccountBank = (TextView) footer.findViewById(R.id.account_bank_input);
        mAccountIBAN = (TextView) footer.findViewById(R.id.account_iban_input);
        mAccountBIC = (TextView) footer.findViewById(R.id.account_bic_input);
        mComment = (TextView) footer.findViewById(R.id.comment_input);
        mDoneButton = (Button) footer.findViewById(R.id.next_button);
        // The submit button reaches onClick's next_button branch, which runs saveData.
        mDoneButton.setOnClickListener(this);
        mListView.addFooterView(footer);

        mAdapter = new ReturnsAdapter(this, mItems);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * A failure of either request only hides the indicators; the form keeps what it had and
     * nothing is retried.
     */
    @Override
    public void onFailure(AbsRequest.BaseResult result) {
        mLoadingInfoView.hide();
        hideProgressBar();
    }

    @Override
    public void onSuccess(Object result) {
        mLoadingInfoView.hide();
        hideProgressBar();
        
        // Both requests share this listener, so the result's type shows which one finished.
        if (result instanceof Returns) {
            Returns returns = (Returns) result;
            setReturns(returns);
        } else if (result instanceof AddReturnsStatus) {
            AddReturnsStatus status = (AddReturnsStatus) result;
            // On success the screen closes; otherwise the server's notice is shown and the form
            // stays filled for another attempt.
            if (status.isSuccess())
                finish();
            else
                popupMsg(status.getNotice());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reasons_button) {
            Object item = v.getTag(R.id.tag_object);
            if (item instanceof OrderProduct) {
                OrderProduct product = (OrderProduct) item;
                // The chosen reasons come back through onActivityResult under
                // PICK_REASONS_REQUEST.
                ReturnsItemReasonsActivity.StartActivityForResult(this, product, PICK_REASONS_REQUEST);
            }
        } else if (id == R.id.next_button) {
            saveData();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both views are looked up inside the clicked row, so only that row's check image and
        // button change.
        ImageView checkView = (ImageView) view.findViewById(R.id.checkbox);
        View reasonButton = view.findViewById(R.id.reasons_button);

        // The position counts the header row, so the item is looked up through the ListView rather
        // than mItems; the header and footer rows have no item and are ignored. The toggled
        // isChecked flag is what saveData later filters on, and the reasons button is shown only
        // while the row is checked.
        OrderProduct item = (OrderProduct) mListView.getItemAtPosition(position);
        if (item == null) {
            return;
        }
        item.isChecked = !item.isChecked;
        if (item.isChecked) {
            checkView.setImageResource(R.drawable.btn_check_on_holo_light);
            reasonButton.setVisibility(View.VISIBLE);
        } else {
            checkView.setImageResource(R.drawable.btn_check_off_holo_light);
            reasonButton.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the reasons screen's extras into a ProductReason and attaches it to the matching
     * product in mReturns, replacing any reason set earlier.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == PICK_REASONS_REQUEST) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                int product_id = bundle.getInt(ReturnsItemReasonsActivity.EXTRA_PRODUCT_ID);
                String defect = bundle.getString(ReturnsItemReasonsActivity.EXTRA_DESCRIPTION);
                ArrayList<Reason> reasons = bundle.getParcelableArrayList(ReturnsItemReasonsActivity.EXTRA_REASONS);

                ProductReason reason = ProductReason.newReason();
                reason.productId = product_id;
                reason.defectDetail = defect;
                // Only the reason ids are kept; for example, two checked Reason objects give a
                // two-element id list.
                String[] ids = new String[reasons.size()];
                for (int i = 0; i < reasons.size(); i++) {
                    ids[i] = reasons.get(i).reasonId;
                }
                reason.reasonIds = Arrays.asList(ids);
                
                // Matched by productId: the first product with that id takes the reason and the
                // loop stops, and an id with no match is dropped.
                for (OrderProduct p : mReturns.getProducts()) {
                    if (p.productId == product_id) {
                        p.returnReason = reason;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies the contact fields into the header inputs and, when returnInfo exists, the bank
     * fields and comment into the footer; without returnInfo the footer keeps what it holds.
     */
    private void setReturns(Returns returns) {
        mReturns = returns;

        mFirstName.setText(mReturns.firstName);
        mLastName.setText(mReturns.lastName);
        mEmail.setText(mReturns.email);
        mPhone.setText(mReturns.telephone);

        if (mReturns.returnInfo != null) {
            ReturnInfo info = mReturns.returnInfo;
            mAccountOwner.setText(info.owner);
            mAccountNumber.setText(info.account);
            mAccountBank.setText(info.bank);
            mAccountIBAN.setText(info.iban);
            mAccountBIC.setText(info.bic);
            mComment.setText(info.comment);
        }

        // The order's products become the list rows and the list is redrawn.
        List<OrderProduct> products = mReturns.getProducts();
        mAdapter.addAll(products);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the order with route getOrderInfo and the id from the intent; the answer arrives in
     * onSuccess as a Returns.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("route", "mobile/api/getOrderInfo");
        params.put("order_id", mOrderId);

        GetReturnsOrderRequest request = new GetReturnsOrderRequest(this, params, this, 0);
        HttpManager.getInstance().get(request);

        mLoadingInfoView.setVisibility(View.VISIBLE);
        mLoadingInfoView.showLoading();
    }

    /**
     * Checks run in a fixed order: at least one checked product, then each required field in turn.
     * The first failure shows its message and nothing is sent. The comment field is optional, and
     * email must also pass StringUtil.isValidEmailAddress. Before the order has loaded no product
     * can be checked.
     */
    private void saveData() {
        if (mReturns == null) {
            popupMsg(getString(R.string.returns_empty_error));
            return;
        }
        // Only checked products are submitted; an unchecked product is left out even if a reason
        // was picked for it.
        List<OrderProduct> order_products = new ArrayList<OrderProduct>();
        for (OrderProduct p : mReturns.getProducts()) {
            if (p.isChecked) {
                order_products.add(p);
            }
        }
        if (order_products.size() == 0) {
            popupMsg(getString(R.string.returns_empty_error));
            return;
        }
        
        // TextUtils.isEmpty tests only for null or zero length, so a value of spaces passes this
        // check and each of the checks below.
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
        // An empty address and a malformed one get the same message.
        if (TextUtils.isEmpty(email) || !StringUtil.isValidEmailAddress(email)) {
            popupMsg(getString(R.string.email_empty_error));
            return;
        }
        String phone = mPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            popupMsg(getString(R.string.phone_empty_error));
            return;
        }
        
        String accountOwner  = mAccountOwner.getText().toString();
        if (TextUtils.isEmpty(accountOwner)) {
            popupMsg(getString(R.string.account_owner_error));
            return;
        }
        String accountNumber = mAccountNumber.getText().toString();
        if (TextUtils.isEmpty(accountNumber)) {
            popupMsg(getString(R.string.account_number_error));
            return;
        }
        String accountBank   = mAccountBank.getText().toString();
        if (TextUtils.isEmpty(accountBank)) {
            popupMsg(getString(R.string.account_bank_error));
            return;
        }
        String accountIBAN   = mAccountIBAN.getText().toString();
        if (TextUtils.isEmpty(accountIBAN)){
            popupMsg(getString(R.string.account_iban_error));
            return;
        }
        String accountBic    = mAccountBIC.getText().toString();
        if (TextUtils.isEmpty(accountBic)) {
            popupMsg(getString(R.string.account_bic_error));
            return;
        }
        // The comment is not checked and is sent even when empty.
        String comment       = mComment.getText().toString();

        // These params form the POST body; the route and order id travel as URL query parameters
        // built below.
        RequestParams params = new RequestParams();
        params.put("return_order_id", mReturns.orderId);
        params.put("firstname", firstName);
        params.put("lastname", lastName);
        params.put("return_telephone", phone);
        params.put("return_email", email);
        params.put("return_owner", accountOwner);
        params.put("return_account", accountNumber);
        params.put("return_bank", accountBank);
        params.put("return_iban", accountIBAN);
        params.put("return_bic", accountBic);
        params.put("comment", comment);
        
        // Each selected product adds its id to product_detail[] and its quantity under a key
        // indexed by that id; for example, product 12 with quantity 2 gives product_detail[]=12
        // and product_qty[12][]=2.
        for (OrderProduct p : order_products) {
            int product_id = p.productId;
            // add is used here so the repeated product_detail[] key collects every id, whereas put
            // stores one value per key.
            params.add("product_detail[]", String.valueOf(product_id));
            params.put(String.format("product_qty[%s][]", product_id), p.quantity);
            
            // A product checked without a visit to the reasons screen sends no return_reason or
            // defect_detail entries.
            if (p.returnReason != null) {
                if (p.returnReason.reasonIds != null) {
                    for (String id : p.returnReason.reasonIds) {
                        // Each reason id becomes its own return_reason[id][] entry under the same
                        // key.
                        params.add(String.format("return_reason[%s][]", product_id), id);
                    }
                }
                params.put(String.format("defect_detail[%s][]", product_id), p.returnReason.defectDetail);
            }
        }

        // The route and order id are appended as query parameters to the shop endpoint instead of
        // going into the body.
        Uri.Builder builder = Uri.parse("https://www.shop.example/index.php?").buildUpon();
        builder.appendQueryParameter("route", "mobile/api/addReturnApply");
        builder.appendQueryParameter("order_id", mOrderId);

        // The reply arrives in onSuccess as an AddReturnsStatus; onSuccess or onFailure hides the
        // progress bar shown next.
        AddReturnsRequest request = new AddReturnsRequest(this, params, this, 1);
        HttpManager.getInstance().post(builder.build().toString(), request);
        showProgressBar();
    }
}
