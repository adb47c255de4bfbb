/*
 * Shows the user's shopping cart and leads to checkout. The cart is fetched on every onResume, so
 * it reloads after returning from product details, login or checkout, and a removal triggers
 * another fetch once the server confirms it. The cart, removal and customer-info requests all
 * report to onSuccess, which branches on the result type. Checkout first fetches customer info: a
 * logged-out user is sent to login, others to CartCheckoutActivity with the last loaded cart.
 */
package com.quaritia.festamo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.adapter.CartAdapter;
import com.quaritia.festamo.cart.CartCheckoutActivity;
import com.quaritia.festamo.model.CartRemoveStatus;
import com.quaritia.festamo.model.ShoppingCart;
import com.quaritia.festamo.model.UserInfo;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.CartRemoveRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.MyCartRequest;
import com.quaritia.festamo.request.UserInfoRequest;
import com.quaritia.festamo.util.FileUtil;
import com.quaritia.festamo.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartListActivity extends FestamoActivity implements View.OnClickListener, IRequestResultListener {
    CartAdapter mAdapter;
    ListView mListView;
    LoadingInfoView mLoadingInfoView;
    List<Object> mItems;
    /**
     * Last cart received; refreshCartItems renders it and checkout passes it to
     * CartCheckoutActivity.
     */
    ShoppingCart mMyCart;
    View mResultTopView;
    View mNoResult;
    TextView mSubtotalTitle;
    TextView mSubtotal;
    TextView mTotalTitle;
    TextView mTotal;
    Button mCheckout;
    
    TextView mError;
    View mErrorLayout;
    
    /**
     * Created in initView; removals are posted through it so the request starts after the current
     * click has been handled.
     */
    Handler mHandler;

    public static void StartActivity(Activity activity) {
        Intent intent = new Intent(activity, ShoppingCartListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart_list);

        initView();
        
        googleTrack("festamo/cartlist");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        loadData();
    }
    
    @Override
    public void onClick(View v) {
        int eid = v.getId();
        // Cart rows carry their ShoppingCart.Item in the tag_object tag; the row, photo and remove
        // branches use it only when the tag is an Item.
        final Object obj = v.getTag(R.id.tag_object);
        
        if (eid == R.id.checkout_button) {
            loadUser();
        } else if (eid == R.id.product_cart_item) {
            if (obj instanceof ShoppingCart.Item) {
                ShoppingCart.Item item = (ShoppingCart.Item) obj;
                // Tapping the row or its photo opens the same product detail screen.
                ProductDetailActivity.StartActivity(this, 0, item.productId);
            }
        } else if (eid == R.id.remove_button) {
            if (obj instanceof ShoppingCart.Item) {
                mHandler.post(new Runnable() {
                    public void run() {
                        ShoppingCart.Item item = (ShoppingCart.Item) obj;
                        removeFromCart(item.key);
                    }
                });
            }
        } else if (eid == R.id.photo) {
            if (obj instanceof ShoppingCart.Item) {
                ShoppingCart.Item item = (ShoppingCart.Item) obj;
                ProductDetailActivity.StartActivity(this, 0, item.productId);
            }
        }
    }

    @Override
    public void onFailure(AbsRequest.BaseResult result) {
        // A failure hides the indicators and leaves the cart, empty state and error line as they
        // were.
        mLoadingInfoView.setVisibility(View.GONE);
        hideProgressBar();
    }

    @Override
    public void onSuccess(Object result) {
        mLoadingInfoView.setVisibility(View.GONE);
        hideProgressBar();
        
        if (result instanceof ShoppingCart) {
            mMyCart = (ShoppingCart) result;
            // The count chooses between the list and the empty view; it is saved under pref_count
            // before refreshMenuCart is called.
            int cartCount = mMyCart.count;
            FileUtil.saveInt(this, "pref_count", cartCount);
            
            refreshMenuCart();
            
            if (cartCount > 0) {
                showEmpty(false);
                refreshCartItems();
            } else {
                showEmpty(true);
            }
        } else if (result instanceof CartRemoveStatus) {
            CartRemoveStatus status = (CartRemoveStatus) result;
            
            // Only a confirmed removal reloads the cart; otherwise the list stays unchanged.
            if (status.isOK()) {
                loadData();
            }
        } else if (result instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) result;
            // When isLogout is true the user goes to LoginActivity instead of checkout; the cart
            // reloads in onResume on return.
            if (userInfo.isLogout()) {
                LoginActivity.StartActivity(this);
            } else {
                CartCheckoutActivity.StartActivity(this, mMyCart);
            }
        } else {
            // Any other result type is shown as an empty cart.
            showEmpty(true);
        }
    }
    
    private void initView() {
        mLoadingInfoView = (LoadingInfoView) this.findViewById(R.id.loading_info);
        
        mHandler = new Handler();
        
        mCheckout = (Button) findViewById(R.id.checkout_button);
        mCheckout.setOnClickListener(this);

        mError = (TextView) findViewById(R.id.error_info);
        mErrorLayout = findViewById(R.id.error_layout);
        
        mItems = new ArrayList<Object>();
        mAdapter = new CartAdapter(this, mItems);
        mListView = (ListView) findViewById(android.R.id.list);
        
        // The footer holds the subtotal and total lines and is added before setAdapter.
        View footer = View.inflate(this, R.layout.shopping_cart_list_footer, null);
        mSubtotalTitle = (TextView) footer.findViewById(R.id.subtotal_title);
        mSubtotal = (TextView) footer.findViewById(R.id.subtotal);
        mTotalTitle = (TextView) footer.findViewById(R.id.total_title);
        mTotal = (TextView) footer.findViewById(R.id.total);
        mListView.addFooterView(footer);
        
        mListView.setAdapter(mAdapter);

        mResultTopView = findViewById(R.id.list_result);
        mNoResult = findViewById(R.id.no_result);
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("route", "mobile/api/getCartInfo");

        MyCartRequest request = new MyCartRequest(this, params, this, 1);
        HttpManager.getInstance().get(request);
        
        mLoadingInfoView.setVisibility(View.VISIBLE);
        mLoadingInfoView.showLoading();
    }

    private void showEmpty(boolean isEmpty) {
        if (isEmpty) {
            mNoResult.setVisibility(View.VISIBLE);
            mResultTopView.setVisibility(View.GONE);
        } else {
            mNoResult.setVisibility(View.GONE);
            mResultTopView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Replaces the adapter's rows with every item, then fills the subtotal and total lines when
     * the cart supplies them; a missing total leaves its previous text.
     */
    private void refreshCartItems() {
        mAdapter.clear();
        mAdapter.addAll(mMyCart.getAllItems());
        mAdapter.notifyDataSetChanged();

        ShoppingCart.Total subtotal = mMyCart.getSubTotal();
        if (subtotal != null) {
            mSubtotalTitle.setText(subtotal.title);
            mSubtotal.setText(subtotal.text);
        }
        ShoppingCart.Total total = mMyCart.getTotal();
        if (total != null) {
            mTotalTitle.setText(total.title);
            mTotal.setText(total.text);
        }
        
        // A cart error hides the checkout button and shows the cart's notice; without one the
        // notice is cleared and the button shown.
        if (mMyCart.hasError()) {
            mCheckout.setVisibility(View.GONE);
            showError(mMyCart.getNotice());
        } else {
            showError(null);
            mCheckout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty message hides the error layout and clears its text.
     */
    private void showError(String error) {
        if (TextUtils.isEmpty(error)) {
            mErrorLayout.setVisibility(View.GONE);
            mError.setText(null);
        } else {
            mErrorLayout.setVisibility(View.VISIBLE);
            mError.setText(error);
        }
    }

    /**
     * Deletes by the item's key, not its product id; the reply comes back as a CartRemoveStatus.
     */
    private void removeFromCart(String productKey) {
        RequestParams params = new RequestParams();
        params.put("route", "mobile/api/deleteCartProduct");
        params.put("key", productKey);

        CartRemoveRequest loaderRequest = new CartRemoveRequest(this, params, this, 1);
        HttpManager.getInstance().get(loaderRequest);
        showProgressBar();
    }

    /**
     * Customer info is fetched to decide where checkout leads; onSuccess reads isLogout to choose
     * between login and checkout.
     */
    private void loadUser() {
        RequestParams params = new RequestParams();
        params.put("route", "mobile/api/getCustmoerInfo");

        UserInfoRequest loaderRequest = new UserInfoRequest(this, params, this, 0);
        HttpManager.getInstance().get(loaderRequest);
        showProgressBar();
    }

}
