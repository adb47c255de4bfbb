/*
 * Lists the customer's saved addresses and leads into the address editor. Each resume sends a GET
 * for the list. onSuccess replaces the adapter's contents, or opens the login screen if the
 * session is logged out. Tapping a row opens AddressActivity in edit mode with that Address.
 * Either add button opens it in new mode. Because the list reloads on resume, it refreshes after
 * the editor closes without any result handling.
 */
package com.quaritia.festamo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.adapter.AddressAdapter;
import com.quaritia.festamo.model.AddressListResult;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.AddressListRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

public class AddressListActivity extends FestamoActivity implements View.OnClickListener, 
    AdapterView.OnItemClickListener, IRequestResultListener {

    Button mAddButton;
    TextView mTitle;
    AddressAdapter mAdapter;
    ListView mListView;
    LoadingInfoView mLoadingInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_address_list);
        mLoadingInfoView = (LoadingInfoView) findViewById(R.id.loading_info);
        mListView = (ListView) findViewById(android.R.id.list);
        // The footer is inflated with no parent. It holds one of the two add buttons; the other
        // lives in the activity layout.
        View footer = LayoutInflater.from(this).inflate(R.layout.address_list_footer, null);
        mListView.addFooterView(footer);
        // The list shows this view instead of rows when the adapter holds no addresses.
        mListView.setEmptyView(findViewById(android.R.id.empty));
        
        mAddButton = (Button)footer.findViewById(R.id.add_addressbook_button);
        mAddButton.setOnClickListener(this);
        findViewById(R.id.add_addressbook_button2).setOnClickListener(this);

        mAdapter = new AddressAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        googleTrack("fastamo/addresslist");
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        loadData();
    }

    @Override
    public void onFailure(AbsRequest.BaseResult result) {
        // Failure only switches the loading view to its error display. The list keeps whatever it
        // showed before.
        mLoadingInfoView.showError(true);
    }

    @Override
    public void onSuccess(Object result) {
        if (result instanceof AddressListResult) {
            AddressListResult list = (AddressListResult)result;
            if (list.isLogout()) {
                // Opens the login screen without finishing this activity, so Back returns to the
                // list.
                LoginActivity.StartActivity(this);
            } else {
                mLoadingInfoView.setVisibility(View.GONE);
                // Clearing before addAll keeps repeated resumes from duplicating rows.
                mAdapter.clear();
                mAdapter.addAll(list.getAddressItems());
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("route", "mobile/api/showAddressLst");
        
        AddressListRequest request = new AddressListRequest(this, params, this, 0);
        HttpManager.getInstance().get(request);
        
        // Made visible again because a previous successful load set it to GONE.
        mLoadingInfoView.setVisibility(View.VISIBLE);
        mLoadingInfoView.showLoading();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // the footer row lies outside the adapter's range
        if (position >= 0 && position < mAdapter.getCount()) {
            Intent intent = new Intent(this, AddressActivity.class);
            intent.putExtra(AddressActivity.EDIT_TYPE, AddressActivity.EDIT_TYPE_EDIT);
            // Passes the tapped Address under EDIT_KEY, where AddressActivity reads it back as a
            // Parcelable.
            intent.putExtra(AddressActivity.EDIT_KEY, mAdapter.getItem(position));
            startActivityForResult(intent, AddressActivity.EDIT_ADDRESS_REQUEST);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_addressbook_button:
        // Both add buttons fall through to the same new-address launch.
        case R.id.add_addressbook_button2:
            AddressActivity.StartActivityForResult(this, AddressActivity.EDIT_TYPE_NEW, AddressActivity.NEW_ADDRESS_REQUEST);
            break;
        }
    }
    
}
