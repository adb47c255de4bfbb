/*
 * Shows a paged, two-column product list for a category id or search keyword, narrowed by body
 * measurements, filter options and a sort choice. loadData builds the request from shared state
 * (mPage, mSortItem, mBrust/mWaist/mHip, mOptions, keyword), and the request reports back to
 * onSuccess or onFailure on this activity, which append results and decide whether more pages
 * exist. Each change of criteria (sort dialog, filter screen result, BWH selector) calls reset
 * first, so paging restarts at page 1 with an empty list. Pull-to-load-more fetches the following
 * page, guarded by mLoading.
 */
package com.quaritia.festamo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.adapter.ProductTwoColumnAdapter;
import com.quaritia.festamo.model.Banner;
import com.quaritia.festamo.model.FilterOption;
import com.quaritia.festamo.model.Product;
import com.quaritia.festamo.model.ProductListResult;
import com.quaritia.festamo.model.SortItem;
import com.quaritia.festamo.model.SortListResult;
import com.quaritia.festamo.product.BWHSelectorView;
import com.quaritia.festamo.product.BannerAdapter;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.ProductListRequest;
import com.quaritia.festamo.util.FileUtil;
import com.quaritia.festamo.view.BottomPopDialog;
import com.quaritia.festamo.view.LoadingInfoView;
import com.quaritia.festamo.view.PullListView;
import com.quaritia.festamo.view.SortListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class ProductListActivity extends FestamoActivity implements
		PullListView.ListViewListener, BWHSelectorView.OnBWHChangedListener, View.OnClickListener,
		IRequestResultListener {
	/**
	 * Intent extra keys. EXTRA_BRUST, EXTRA_WAIST and EXTRA_HIPS are read in initView, but saved
	 * preferences can override them there.
	 */
	public final static String EXTRA_CID = "CID";
	public final static String EXTRA_TITLE = "title";
	public final static String EXTRA_KEYWORD = "keyword";
	public final static String EXTRA_BRUST = "Brust";
	public final static String EXTRA_WAIST = "Waist";
	public final static String EXTRA_HIPS = "Hips";
	/**
	 * Key under which mOptions is stored in the saved instance state.
	 */
	public final static String EXTRA_OPTIONS = "ProductList:options";
	public final static String EXTRA_FROM_TYPE = "fromType";

	/**
	 * Values for EXTRA_FROM_TYPE. SEARCH hides the BWH selector and keeps saved measurements from
	 * being applied.
	 */
	public final static int EXTRA_FROM_TYPE_DEFAULT = 0;
	public final static int EXTRA_FROM_TYPE_SEARCH = 1;

	ProductTwoColumnAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter. It is changed in place and the adapter is then notified,
	 * so it must stay the same list object.
	 */
	List<Product> mItems = new ArrayList<Product>();
	List<Banner> mBanners = new ArrayList<Banner>();
	/**
	 * Set on the first result that carries banners, so later pages never rebuild the banner flow.
	 */
	boolean mBannerShown = false;
	View mEmptyView;
	PullListView mListView;
	TextView mFilterView;
	TextView mSortView;

	SortItem mSortItem;
	Dialog mSortDialog;

	/**
	 * Next page to request. It starts at 1, advances in onSuccess only while more pages remain,
	 * and is set back to 1 by reset.
	 */
	int mPage = 1;
	/**
	 * Sent as the "limit" parameter. The end-of-list test uses the pageSize the server returns,
	 * not this value.
	 */
	static final int PAGE_SIZE = 60;

	private Handler mHandler;

	/**
	 * Set only by onLoadMore's runnable and cleared by both onSuccess and onFailure, so it blocks
	 * overlapping load-more requests.
	 */
	boolean mLoading = false;
	String mTitle;
	String keyword = "";
	int fromType = 0;
	int mCID;
	int mBrust;
	int mWaist;
	int mHip;
	TextView mProductsCountTitle;
	View mBannerView;
	CircleFlowIndicator mFlowIndic;
	ViewFlow mViewFlow;
	BWHSelectorView mBWHSelectorView;
	LoadingInfoView mLoadingInfoView;

	/**
	 * Stays null until the filter screen returns options. While it is null, loadData adds no
	 * option parameters.
	 */
	ArrayList<FilterOption> mOptions;
	/**
	 * Filled by the sort list's load callback and passed back in when the dialog is built again,
	 * so a reopened dialog gets the earlier list.
	 */
	SortListResult mSortListResult;
	static final int FILTER_REQUEST = 120;

	public static void StartActivity(Activity activity, String cid,
			String keyword, String title) {
		StartActivity(activity, cid, keyword, title,
				EXTRA_FROM_TYPE_DEFAULT);
	}

	/**
	 * A null cid leaves EXTRA_CID unset, so onCreate reads 0 and loadData leaves out category_id.
	 * A non-numeric cid makes Integer.valueOf throw.
	 */
	public static void StartActivity(Activity activity, String cid,
			String keyword, String title, int fromType) {
		Intent intent = new Intent(activity, ProductListActivity.class);
		if (cid != null) {
			intent.putExtra(EXTRA_CID, Integer.valueOf(cid));
		}
		intent.putExtra(EXTRA_KEYWORD, keyword);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_FROM_TYPE, fromType);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product_list);
		// Read before initView, because initView compares mCID with 276 when deciding whether to
		// hide the BWH selector.
		mCID = getIntent().getIntExtra(EXTRA_CID, 0);
		initView();

		initSlidingCatalogMenu();
		googleTrack("festamo/productlist");
	}

	private void initView() {
		mTitle = getIntent().getStringExtra(EXTRA_TITLE);
		if (!TextUtils.isEmpty(mTitle)) {
			((TextView) findViewById(R.id.category_name)).setText(mTitle);
		}
		keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
		fromType = getIntent().getIntExtra(EXTRA_FROM_TYPE, EXTRA_FROM_TYPE_DEFAULT);
		mBrust = getIntent().getIntExtra(EXTRA_BRUST, 0);
		mWaist = getIntent().getIntExtra(EXTRA_WAIST, 0);
		mHip = getIntent().getIntExtra(EXTRA_HIPS, 0);
		mEmptyView = findViewById(android.R.id.empty);
		mSortView = (TextView) findViewById(R.id.sort_btn);
		mSortView.setOnClickListener(this);

		mFilterView = (TextView) findViewById(R.id.filter_btn);
		mFilterView.setOnClickListener(this);

		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.loading_info);
		mListView = (PullListView) findViewById(android.R.id.list);
		View header = LayoutInflater.from(this).inflate(
				R.layout.product_list_header, null);
		mProductsCountTitle = (TextView) header
				.findViewById(R.id.products_count);
		mBannerView = header.findViewById(R.id.banner_layout);
		mViewFlow = ((ViewFlow) header.findViewById(R.id.viewflow));
		mFlowIndic = ((CircleFlowIndicator) header
				.findViewById(R.id.viewflowindic));
		mBWHSelectorView = (BWHSelectorView) header.findViewById(R.id.bwh_view);
		mBWHSelectorView.setOnBWHChangedListener(this);
		mListView.addHeaderView(header);
		mAdapter = new ProductTwoColumnAdapter(this, mItems);
		mListView.setAdapter(mAdapter);

		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		// The three saved measurement preferences decide both whether the BWH selector is shown
		// and whether they replace the intent's measurement extras.
		String brust = FileUtil.loadString(this, "pref_brust");
		String waist = FileUtil.loadString(this, "pref_taille");
		String hip = FileUtil.loadString(this, "pref_hufte");
		// The selector hides if any one of these holds. With brust "90", waist "" and hip "95", it
		// stays visible, because not all three are empty.
		if (mCID == 276
				|| fromType == EXTRA_FROM_TYPE_SEARCH
				|| (TextUtils.isEmpty(brust) && TextUtils.isEmpty(waist) && TextUtils
						.isEmpty(hip))) {
			mBWHSelectorView.setVisibility(View.GONE);
		}
		// This is stricter than the hide test above: all three must be non-empty digit strings. In
		// the example above, waist is empty, so the intent extras (default 0) stay in use.
		if (mCID != 276
				&& fromType != EXTRA_FROM_TYPE_SEARCH
				&& !TextUtils.isEmpty(brust) && !TextUtils.isEmpty(waist)
				&& !TextUtils.isEmpty(hip) && TextUtils.isDigitsOnly(brust)
				&& TextUtils.isDigitsOnly(hip) && TextUtils.isDigitsOnly(waist)) {
			mBrust = Integer.valueOf(brust);
			mWaist = Integer.valueOf(waist);
			mHip = Integer.valueOf(hip);
		}

		mHandler = new Handler();
		// Posted instead of called directly, so the first load runs after onCreate, including
		// initSlidingCatalogMenu, has finished.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				loadData(true);
			}

		});

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		setBackMenuVisibility(View.GONE);
		setHomeMenuVisibility(View.VISIBLE);
	}

	/* IRequestResultListener implementation */

	@Override
	public void onFailure(AbsRequest.BaseResult result) {
		mLoading = false;
		mLoadingInfoView.hide();
		hideProgressBar();
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onSuccess(Object obj) {
		mLoading = false;
		mLoadingInfoView.hide();
		hideProgressBar();
		mListView.stopRefresh();
		mListView.stopLoadMore();

		// Any other result type, such as null, shows the empty view without touching the list.
		if (obj instanceof ProductListResult) {
			ProductListResult result = (ProductListResult) obj;
			mProductsCountTitle.setText(getString(R.string.products_count_title,
					result.count));
			if (!mBannerShown && result.banners != null
					&& result.banners.size() > 0) {
				// Just show Banner for once.
				mBannerShown = true;
				mBannerView.setVisibility(View.VISIBLE);
				mBanners = result.banners;
				initViewFlow(mViewFlow, mFlowIndic, mBanners);
			}
			boolean isEnd = false;
			if (result.pageSize > 0) {
				// Example: count 130 and pageSize 60 give ceil(2.17) = 3 pages, so page 3 is the
				// last. A pageSize of 0 or less is treated as the end, which also avoids dividing
				// by zero.
				int pages = (int) Math.ceil((double)result.count / result.pageSize);
				if ( result.page >= pages ){
					isEnd = true;
				}
			} else {
				isEnd = true;
			}

			int count = result.products.size();
			if ( count > 0){
				for (Product product : result.products) {
					// Each product is labelled with the search keyword when there is one,
					// otherwise with the screen title.
					if(TextUtils.isEmpty(keyword)){
						product.setCategoryName(mTitle);
					} else {
						product.setCategoryName(keyword);
					
					}
				}
				mItems.addAll(result.products);
				mAdapter.notifyDataSetChanged();
			}
			
			if (isEnd) {
				mListView.setPullLoadEnable(false);
				mListView.setPullRefreshEnable(false);
				// The empty view shows only when the very first page is also the last one and
				// holds no products.
				if (mPage == 1 && isEnd && result.products.size() == 0) {
					mEmptyView.setVisibility(View.VISIBLE);
				}
			} else {
				// mPage advances only here, so the next loadData(false) asks for the following
				// page.
				mPage = mPage + 1;
			}
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.sort_btn) {
			onClickSort();
		} else if (id == R.id.filter_btn) {

			FilterActivity.StartActivityForResult(this, mCID, FILTER_REQUEST,
					mBrust, mWaist, mHip, mOptions);

		} else if (id == R.id.list_col1_holder || id == R.id.list_col2_holder ||
				id == R.id.photo) {
			// Product tiles carry their Product under the tag_object key. Other tagged objects are
			// ignored.
			Object obj = v.getTag(R.id.tag_object);
			if (obj instanceof Product) {
				Product p = (Product) obj;
				ProductDetailActivity.StartActivity(this, mCID, p.productId);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILTER_REQUEST) {

			// Cancelling the filter screen keeps the current criteria and list. On RESULT_OK, all
			// three measurements and the options are replaced, then the list reloads from page 1.
			if (resultCode == RESULT_OK) {
				mBrust = data.getIntExtra(FilterActivity.EXTRA_BRUST, 0);
				mWaist = data.getIntExtra(FilterActivity.EXTRA_WAIST, 0);
				mHip = data.getIntExtra(FilterActivity.EXTRA_HIPS, 0);
				mOptions = data.getParcelableArrayListExtra(FilterActivity.EXTRA_OPTIONS);
				reset();
				loadData(true);

			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// mCID is saved alongside the options, but onCreate takes mCID from the intent extra.
		outState.putParcelableArrayList(EXTRA_OPTIONS, mOptions);
		outState.putInt(EXTRA_CID, mCID);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mOptions = savedInstanceState.getParcelableArrayList(EXTRA_OPTIONS);
	}

	/**
	 * Uses the progress bar rather than the loading overlay, because loadData(false) does not show
	 * the overlay.
	 */
	private void onSortItemClick(SortItem item) {
		if (mSortDialog != null) {
			mSortDialog.dismiss();
		}

		mSortItem = item;
		showProgressBar();
		reset();
		mItems.clear();
		loadData(false);
	}

	/**
	 * Shared by every criteria change: page 1, an empty adapter, load-more turned back on after an
	 * earlier end of list, and no empty view left over from a previous search.
	 */
	private void reset() {
		mPage = 1;
		mItems.clear();
		mAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
		mEmptyView.setVisibility(View.GONE);
	}

	private View getPopoutSortView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popout_list_layout, null);
		SortListView listView = (SortListView) contentView
				.findViewById(android.R.id.list);
		listView.setListener(new SortListView.Listener() {

			@Override
			public void onSelectionChanged(SortItem item) {
				onSortItemClick(item);
			}

			@Override
			public void onSortListLoad(SortListResult result) {
				mSortListResult = result;
			}

		});
		// The listener is set before the cached list is passed in, so a load reported back from
		// setSortItems reaches mSortListResult.
		listView.setSortItems(mSortListResult);
		return contentView;
	}

	private void onClickSort() {
		View view = getPopoutSortView();
		mSortDialog = BottomPopDialog.showAlert(view);
	}

	/**
	 * With firstLoad true, the list is also cleared and the loading overlay shown. Load-more and
	 * sort changes pass false and keep the overlay hidden.
	 */
	private void loadData(boolean firstLoad) {
		if (firstLoad) {
			mItems.clear();
		}
		if (firstLoad) {
			mLoadingInfoView.showLoading();
		}

		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/getProductList");
		// Zero (no category extra) or a negative id sends no category, so a keyword-only search is
		// not limited to a category.
		if (mCID > 0) {
			params.put("category_id", mCID);
		}
		params.put("p", mPage);
		params.put("limit", PAGE_SIZE);
		if (!TextUtils.isEmpty(keyword)) {
			params.put("q", keyword);
		}
		if (mSortItem != null) {
			params.put("sort", mSortItem.sort);
			params.put("order", mSortItem.order);

		}
		// Measurements of 0 are left out, so an unset measurement does not filter the results.
		if (mBrust > 0) {
			params.put("mybust", mBrust);
		}
		if (mWaist > 0) {
			params.put("mywaist", mWaist);
		}
		if (mHip > 0) {
			params.put("myhips", mHip);
		}

		// Each option with a chosen value is sent under its own code as the parameter name.
		// Options whose selectedValue is null are skipped.
		if (mOptions != null) {
			for (int i = 0; i < mOptions.size(); i++) {
				FilterOption opt = mOptions.get(i);
				if (opt.selectedValue != null) {
					params.put(opt.code, opt.selectedValue);
				}
			}
		}

		ProductListRequest request = new ProductListRequest(this, params, this,
				0);
		HttpManager.getInstance().get(request);

	}

	/* XListViewListener impl */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {

		// Request the next page a little later, unless a request is still running.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Checked inside the runnable because each load-more event in the 500 ms window
				// posts its own runnable. The first one to run sets the flag, and the others skip
				// until a callback clears it.
				if (!mLoading) {
					mLoading = true;
					loadData(false);
				}
			}

		}, 500);

	}

	private void initViewFlow(ViewFlow viewFlow,
			CircleFlowIndicator flowIndicator, List<Banner> banners) {
		if (banners.size() > 0) {
			int count = banners.size();
			flowIndicator.setVisibility(View.VISIBLE);
			viewFlow.setFlowIndicator(flowIndicator);
			// The flow starts at a large multiple of the banner count (3 banners give 3000) rather
			// than at 0.
			viewFlow.setSelection(count * 1000);
			viewFlow.setTimeSpan(4000);
			viewFlow.startAutoFlowTimer();
			BannerAdapter adapter = new BannerAdapter(this, banners);
			viewFlow.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// One banner has nothing to page through, so the indicator is hidden.
			if (banners.size() == 1) {
				// make indicator invisible
				flowIndicator.setVisibility(View.GONE);
			} else {
				flowIndicator.setVisibility(View.VISIBLE);
			}
		} else {
			flowIndicator.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBWHChanged(int bust, int waist, int hips) {
		// A change in the selector replaces all three values and reloads from page 1 with the
		// overlay.
		mBrust = bust;
		mWaist = waist;
		mHip = hips;
		reset();
		loadData(true);

	}

}
