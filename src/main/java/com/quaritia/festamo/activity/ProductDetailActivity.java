/*
 * Shows one shop product and lets the user buy it, wish-list it, review it, pick a size or switch
 * to a sibling style. onCreate reads the ids from the intent and starts the product and review
 * loads. Each server request names this activity as its listener, so every reply comes back
 * through onSuccess or onFailure, where the result type picks the branch. mProduct, filled by the
 * detail reply or restored from saved state, is the shared state that the click handlers, the size
 * picker and the made-to-measure cart flow read from. A social-like page loads in an embedded
 * WebView on its own.
 */
package com.quaritia.festamo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.AddReviewStatus;
import com.quaritia.festamo.model.AddToCartResult;
import com.quaritia.festamo.model.AddToWishStatus;
import com.quaritia.festamo.model.ProductDetail;
import com.quaritia.festamo.model.Review;
import com.quaritia.festamo.model.SizeResult;
import com.quaritia.festamo.product.BannersFlowView;
import com.quaritia.festamo.product.BannersHorizontalView;
import com.quaritia.festamo.product.ProductDetailsPhotoAdapter;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.AddReviewRequest;
import com.quaritia.festamo.request.AddToCartRequest;
import com.quaritia.festamo.request.AddToWishRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.ProductDetailRequest;
import com.quaritia.festamo.request.SizeRequest;
import com.quaritia.festamo.util.AppUtil;
import com.quaritia.festamo.util.DensityPixel;
import com.quaritia.festamo.util.FileUtil;
import com.quaritia.festamo.util.HostUtil;
import com.quaritia.festamo.view.BottomPopDialog;
import com.quaritia.festamo.view.CustomPageIndicator;
import com.quaritia.festamo.view.LoadingInfoView;
import com.quaritia.festamo.view.ProductSizePicker;
import com.quaritia.festamo.view.ProductStylesView;
import com.quaritia.festamo.view.ReviewsTabPanel;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends FestamoActivity implements View.OnClickListener,
		ReviewsTabPanel.OnNewReviewListener, ProductStylesView.OnStyleChangeListener,
		IRequestResultListener {
	public static final String EXTRA_CATEGORY_ID = "categoryId";
	public static final String EXTRA_PRODUCT_ID = "id";

	public static final int CUSTOM_MODE_REQUEST = 1;

	/**
	 * Packs the category and product ids under the extra keys that onCreate reads back, then
	 * slides the new screen in from the right.
	 */
	public static void StartActivity(Activity activity, int categoryId, int productId) {
		Intent intent = new Intent(activity, ProductDetailActivity.class);
		intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
		intent.putExtra(EXTRA_PRODUCT_ID, productId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	ViewPager mImageViewPager;
	CustomPageIndicator mIndicator;

	TextView mName, mSku, mLager, mLength, mMaterial;

	Button mAddToCart;
	ImageView mAddToFav;

	TextView mPrice, mPriceSpecial;

	View mProductStylesLayout;
	ProductStylesView mProductStyles;

	LoadingInfoView mLoadingInfo;
	ReviewsTabPanel mReviewsTabPanel;

	View mLengthLayout, mMaterialLayout;

	BannersFlowView mActivityBanners;
	BannersHorizontalView mProductBannersView;

	/**
	 * Null until the detail reply is bound or saved state is restored. Handlers that read it
	 * directly depend on that having happened first.
	 */
	public ProductDetail mProduct;

	Dialog mSizeDialog;

	/**
	 * Replaced on every showSelectSize call. The SizeResult branch of onSuccess writes into
	 * whichever picker was made last.
	 */
	ProductSizePicker mSizePicker;

	/**
	 * Both default to 0 when the intent lacks the extra. A size lookup later overwrites
	 * mCategoryID with the category the server returns.
	 */
	int mCategoryID, mProductID;

	String mCategoryName;

	/**
	 * Set only by a size lookup reply. With mCategoryID, it gates whether the size tip opens a
	 * product list.
	 */
	int mLeftCount;

	ProductDetailsPhotoAdapter mPhotoAdapter;
	/**
	 * The adapter gets this very list, so setProductDetail refills it in place and notifies the
	 * adapter instead of creating a new one.
	 */
	List<ProductDetail.Photo> mPhotos = new ArrayList<ProductDetail.Photo>();

	static final String STATE_PRODUCT = "product";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product_detail);

		if (savedInstanceState != null) {
			// The restored product is not bound to the views here. The fields fill only when the
			// fresh detail request below returns.
			mProduct = savedInstanceState.getParcelable(STATE_PRODUCT);
		}

		// Network replies are posted through this main-looper handler so that view updates run on
		// the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
		mCategoryID = getIntent().getIntExtra(EXTRA_CATEGORY_ID, 0);
		mProductID = getIntent().getIntExtra(EXTRA_PRODUCT_ID, 0);

		mLoadingInfo = (LoadingInfoView) findViewById(R.id.loading_info);
		mReviewsTabPanel = (ReviewsTabPanel) findViewById(R.id.reviews_tab);
		mReviewsTabPanel.loadReviews(mProductID);
		mReviewsTabPanel.setOnNewReviewListener(this);
		mWebView = (WebView) findViewById(R.id.webview);
		initView();
		loadData(mProductID);
		initWebView();
		googleTrack("festamo/productdetail");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(STATE_PRODUCT, mProduct);
		super.onSaveInstanceState(outState);
	}

	private void initView() {
		mImageViewPager = (ViewPager) findViewById(R.id.viewpager);
		// The pager is sized from the screen width less 32dp at a fixed 380:605 ratio. For
		// example, a 1080px screen at density 3 gives 1080 - 96 = 984 wide and 984 * 605 / 380 =
		// 1566 high, using integer division.
		int width = AppUtil.getScreenWidth() - DensityPixel.dip2px(this, 32);
		int height = width * 605 / 380;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				height);
		mImageViewPager.setLayoutParams(lp);
		mImageViewPager.setVisibility(View.VISIBLE);

		mPhotoAdapter = new ProductDetailsPhotoAdapter(this, mPhotos);
		mImageViewPager.setAdapter(mPhotoAdapter);

		mIndicator = (CustomPageIndicator) findViewById(R.id.indicator);

		mImageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Folds the pager position into the photo count. Position 7 with 3 photos selects
				// indicator dot 1.
				mIndicator.setSelectedPage(position % mPhotos.size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// name;
		mName = (TextView) findViewById(R.id.name);
		mSku = (TextView) findViewById(R.id.sku);
		mLager = (TextView) findViewById(R.id.lager);
		mLength = (TextView) findViewById(R.id.length);
		mMaterial = (TextView) findViewById(R.id.material);

		mAddToCart = (Button) findViewById(R.id.add_to_cart);
		mAddToCart.setOnClickListener(this);
		mAddToFav = (ImageView) findViewById(R.id.add_to_wish);
		mAddToFav.setOnClickListener(this);

		// price;
		mPrice = (TextView) findViewById(R.id.price);
		mPriceSpecial = (TextView) findViewById(R.id.price_special);

		findViewById(R.id.size_chart_link).setOnClickListener(this);
		findViewById(R.id.share_button).setOnClickListener(this);
		findViewById(R.id.facebook_button).setOnClickListener(this);
		findViewById(R.id.google_button).setOnClickListener(this);

		// product styles;
		mProductStylesLayout = findViewById(R.id.product_styles);
		mProductStyles = (ProductStylesView) findViewById(R.id.product_styles_view);

		// length & material;
		mLengthLayout = findViewById(R.id.product_length_layout);
		mMaterialLayout = findViewById(R.id.product_material_layout);

		// activity banners;
		mActivityBanners = (BannersFlowView) findViewById(R.id.product_activity_banners);

		// summary banners;
		mProductBannersView = (BannersHorizontalView) findViewById(R.id.product_banners_view);
	}

	/**
	 * Only clears the loading views. Nothing is shown to the user about the failure.
	 */
	@Override
	public void onFailure(AbsRequest.BaseResult error) {
		// on error;
		mLoadingInfo.hide();
		hideProgressBar();
	}

	@Override
	public void onSuccess(final Object response) {
		// The loading views are hidden on the UI thread after this method returns. The branches
		// below that are not posted run at once on the thread that delivered the reply.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mLoadingInfo.hide();
				hideProgressBar();
			}
		});

		if (response instanceof ProductDetail) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					setProductDetail((ProductDetail) response);
				}
			});
		} else if (response instanceof AddToCartResult) {
			AddToCartResult result = (AddToCartResult) response;
			if(result.isOK()){
				// The server's cart count is stored before refreshMenuCart runs, so the menu badge
				// shows the new total.
				FileUtil.saveInt(this, "pref_count", result.count);
				refreshMenuCart();
				popupMsg(getString(R.string.add_cart_successful));
			}else{
				popupMsg(result.error);
			}
		} else if (response instanceof AddToWishStatus) {
			AddToWishStatus result = (AddToWishStatus) response;
			// A logged-out reply sends the user to login without any message. Otherwise a notice
			// is shown if present, and the filled heart only on success.
			if (result.isLogout()) {
				LoginActivity.StartActivity(this);
			} else {
				if (!TextUtils.isEmpty(result.notice)) {
					popupMsg(result.notice);
				}
				if (result.isSuccess()) {
					mAddToFav.setImageResource(R.drawable.ic_fav_more);
				}
			}

		} else if(response instanceof AddReviewStatus){
			AddReviewStatus result = (AddReviewStatus) response;
			if(!TextUtils.isEmpty(result.getMessage())){
				popupMsg(result.getMessage());
			}
		}else if (response instanceof SizeResult) {
			SizeResult result = (SizeResult) response;
			// These three fields feed onTipClick and later size lookups. They replace the category
			// that came with the intent.
			mCategoryID = result.categoryId;
			mCategoryName = result.categoryName;
			mLeftCount = result.leftCount;

			// An empty size from the server clears the picker's selection instead of keeping the
			// old one.
			if (!TextUtils.isEmpty(result.getSize())) {
				mSizePicker.setSelectSize(result.getSize());
			} else {
				mSizePicker.reset();
			}

			// The tip shows when the lookup failed, or when it succeeded but no stock is left. A
			// successful in-stock reply leaves the tip unchanged.
			if(result.isOK()){
				if (!result.hasStock()) {
					mSizePicker.setTip(result.getMessage());
				}
			}else{
				mSizePicker.setTip(result.getMessage());
			}
		}
	}

	Handler mHandler;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.add_to_cart) {
			// A product made to measure takes its measurements on CustomSizeActivity instead of a size.
			if (mProduct.getOptionByName(ProductDetail.OPTION_BUST) != null) {
				// The measurements come back through onActivityResult under CUSTOM_MODE_REQUEST.
				CustomSizeActivity.StartActivityForResult(this, CUSTOM_MODE_REQUEST, mProduct);
			} else {
				showSelectSize();
			}

		} else if (id == R.id.add_to_wish) {
			addToWish();
		} else if (id == R.id.size_chart_link) {
			// Products whose category id is 276 get a separate size chart page. Every other
			// product uses the chart URL from resources.
			if (mProduct != null && 276 == mProduct.categoryId) {
				WebViewActivity.StartActivity(this,
						"http://www.shop.example/iphonewebapp/mehr_schuhe.html", null);
			} else
			WebViewActivity.StartActivity(this, getString(R.string.size_chart_url), null);
		} else if (id == R.id.share_button) {
			handleShare();
		} else if (id == R.id.facebook_button) {
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse(getString(R.string.facebook_url)));
			startActivity(intent);
		} else if (id == R.id.google_button) {
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse(getString(R.string.google_plus_url)));
			startActivity(intent);
		}
	}

	@Override
	public void onNewReview(Review review) {
		// Checks run in order: title, text, then author. The author is required only when the
		// reviewer chose to show their name.
		if (TextUtils.isEmpty(review.title)) {
			popupMsg(getString(R.string.review_title_empty_error));
		} else if (TextUtils.isEmpty(review.text)) {
			popupMsg(getString(R.string.review_text_empty_error));
		} else if (!review.isHideName && TextUtils.isEmpty(review.author)) {
			popupMsg(getString(R.string.review_author_empty_error));
		} else {
			RequestParams params = new RequestParams();
			params.put("route", "mobile/api/addProductReview");
			params.put("product_id", mProductID);
			params.put("text", review.text);
			params.put("title", review.title);
			// needauthor is 1 when the name is shown and 0 when it is hidden. The author field is
			// sent either way.
			params.put("needauthor", review.isHideName ? 0 : 1);
			params.put("author", review.author);
			params.put("city", review.city);
			params.put("rating", review.rating);
			AddReviewRequest request = new AddReviewRequest(this, params, this, 0);
			HttpManager.getInstance().post(request);
			showProgressBar();
		}
	}

	@Override
	public void onStyleChanged(int productId) {
		// Opens a fresh detail screen for the chosen style with the current category. This screen
		// then finishes, so Back does not return to the old style.
		StartActivity(this, mCategoryID, productId);
		finish();
	}

	// set product value;
	private void setProductDetail(ProductDetail product) {
		mProduct = product;

		// The adapter's own list is cleared and refilled. Replacing the list object would leave
		// the adapter showing stale photos.
		mPhotos.clear();
		mPhotos.addAll(mProduct.getPhotos());
		mPhotoAdapter.notifyDataSetChanged();
		int count = mProduct.getPhotos().size();
		mIndicator.setPageCount(count);
		// With a single photo or none, there is nothing to page through, so the indicator is
		// hidden.
		if(count>1){
			mIndicator.setVisibility(View.VISIBLE);
		}else{
			mIndicator.setVisibility(View.GONE);
		}
		// name;
		mName.setText(product.name);
		mSku.setText(product.sku);
		mLager.setText(product.positions);

		// Products with category id 276 hide the length and material rows. All others show hemline
		// and fabric.
		if (product.categoryId != 276) {
			mLength.setText(product.hemline);
			mMaterial.setText(product.fabric);
		} else {
			mLengthLayout.setVisibility(View.GONE);
			mMaterialLayout.setVisibility(View.GONE);
		}

		mPrice.setText(product.price);

		if (!TextUtils.isEmpty(product.getSpecialPrice())) {
			Paint paint = mPrice.getPaint();
			// setFlags replaces every paint flag, so anti-aliasing has to be switched back on
			// after the strike-through is set.
			paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			paint.setAntiAlias(true);
			mPriceSpecial.setText(product.getSpecialPrice());
		}

		if (!TextUtils.isEmpty(product.getSpecialPrice())) {
			Paint paint = mPrice.getPaint();
			paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			paint.setAntiAlias(true);
		}

		if (product.getSameStyles().size() > 0) {
			mProductStylesLayout.setVisibility(View.VISIBLE);
			mProductStyles.setProductStyles(product.getSameStyles(),
					DensityPixel.dip2px(this, 24), DensityPixel.dip2px(this, 24));
			mProductStyles.setOnStyleChangeListener(this);
		} else {
			mProductStylesLayout.setVisibility(View.GONE);
			mProductStyles.setOnStyleChangeListener(null);
		}

		if (product.wish > 0) {
			mAddToFav.setImageResource(R.drawable.ic_fav_more);
		}else {
			mAddToFav.setImageResource(R.drawable.ic_fav);
		}

		// Banners are appended and made visible only when present. A product with no banners
		// leaves both views in their layout state.
		if (product.banners != null) {
			mProductBannersView.setVisibility(View.VISIBLE);
			mProductBannersView.addAll(product.banners);
		}

		if (product.activityBanners != null) {
			mActivityBanners.setVisibility(View.VISIBLE);
			mActivityBanners.addAll(product.activityBanners);
		}

		// An inactive product gets a disabled, grey cart button. The active branch does not reset
		// the background.
		if (mProduct.isActived) {
			mAddToCart.setEnabled(true);
		} else {
			mAddToCart.setEnabled(false);
			mAddToCart.setBackgroundResource(R.drawable.btn_cart_gray_normal);
		}
	}

	// 加载商品信息
	private void loadData(int productId) {
		mProductID = productId;
		// The loading view stays up until onSuccess or onFailure hides it. The reply is bound
		// through the ProductDetail branch.
		mLoadingInfo.showLoading();
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/getProductInfo");
		params.put("product_id", productId);

		ProductDetailRequest request = new ProductDetailRequest(this, params, this, 0);
		HttpManager.getInstance().get(request);
	}

	private void showSelectSize() {
		// A new layout and picker are inflated on every call, so picker state is not kept between
		// openings of the dialog.
		View view = LayoutInflater.from(this).inflate(R.layout.popout_size_layout, null);
		mSizePicker = (ProductSizePicker) view.findViewById(R.id.sizepicker);
		mSizePicker.setProduct(mProduct);
		mSizePicker.setListener(new ProductSizePicker.Listener() {

			@Override
			public void onCancel() {
				mSizeDialog.cancel();
			}

			@Override
			public void onAddToCart(ProductDetail.Size item) {
				mSizeDialog.cancel();
				addToCart(item);
			}

			@Override
			public void onSelectSize(String brust, String taille, String hufte) {
				// Each change of a measurement starts a server lookup. The reply updates this
				// picker through onSuccess.
				loadSelectSizeData(brust, taille, hufte);
			}

			@Override
			public void onTipClick(String brust, String taille, String hufte) {
				// The tip opens the filtered product list only after a size lookup has given a
				// positive category id and left count. A measurement left on "--" goes as 0, which
				// the list leaves out of its request.
				if (mCategoryID > 0 && mLeftCount > 0) {
					Intent intent = new Intent(ProductDetailActivity.this,
							ProductListActivity.class);
					intent.putExtra(ProductListActivity.EXTRA_CID, mCategoryID);
					intent.putExtra(ProductListActivity.EXTRA_TITLE, mCategoryName);
					// Each "--" becomes 0, and any other value is parsed as an integer.
					intent.putExtra(ProductListActivity.EXTRA_BRUST, "--".equals(brust) ? 0 : Integer.valueOf(brust));
					intent.putExtra(ProductListActivity.EXTRA_WAIST, "--".equals(taille) ? 0 : Integer.valueOf(taille));
					intent.putExtra(ProductListActivity.EXTRA_HIPS, "--".equals(hufte) ? 0 : Integer.valueOf(hufte));
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});

		// Any dialog still showing is dismissed before the new one is shown, so only one size
		// sheet is open at a time.
		if (mSizeDialog != null && mSizeDialog.isShowing()) {
			mSizeDialog.dismiss();
		}

		mSizeDialog = BottomPopDialog.showAlert(view);
	}

	private void loadSelectSizeData(String brust, String taille, String hufte) {
		// The route goes in the URL query, while the category, product and chosen measurements
		// travel as post parameters.
		Uri.Builder buidler = Uri.parse("http://www.shop.example/index.php?").buildUpon();
		buidler.appendQueryParameter("route", "mobile/api/getSizeSelectValue");

		RequestParams params = new RequestParams();

		params.put("category_id", mCategoryID);
		params.put("product_id", mProductID);
		// "--" means no measurement was chosen, so that parameter is left out. Bust "86", waist
		// "--" and hips "94" send mybust=86 and myhips=94, with no mywaist.
		if (!"--".equals(brust)) {
			params.put("mybust", brust);
		}
		if (!"--".equals(taille)) {
			params.put("mywaist", taille);
		}
		if (!"--".equals(hufte)) {
			params.put("myhips", hufte);
		}

		SizeRequest request = new SizeRequest(this, params, this, 0);
		HttpManager.getInstance().post(buidler.build().toString(), request);
		showProgressBar();
	}

	private void addToCart(ProductDetail.Size item) {
		// A null item means no size was picked, so the user is warned and nothing is posted.
		if (item == null) {
			popupMsg(getString(R.string.product_unselect_size_warnning));
		} else {
			RequestParams params = new RequestParams();
			params.put("product_id", mProductID);
			params.put("quantity", 1);
			// The option id goes into the key and the value id into the value. Option 12 with
			// value 55 posts option[12]=55.
			params.put(String.format("option[%s]", item.productOptionId), item.productOptionValueId);
			postAddCart(params);
		}
	}

	private void postAddCart(RequestParams params) {
		Uri.Builder buidler = Uri.parse("http://www.shop.example/index.php?").buildUpon();
		buidler.appendQueryParameter("route", "mobile/api/addCart");
		AddToCartRequest request = new AddToCartRequest(this, params, this, CUSTOM_MODE_REQUEST);
		HttpManager.getInstance().post(buidler.build().toString(), request);
		showProgressBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed CustomSizeActivity adds nothing to the cart.
		if (requestCode == CUSTOM_MODE_REQUEST && resultCode == RESULT_OK) {
			addCustomToCart(data);
		}
	}

	/**
	 * The measurements from CustomSizeActivity go to addCart as the values of the product's
	 * measurement options, with the made-to-measure terms accepted there.
	 */
	private void addCustomToCart(Intent data) {
		RequestParams params = new RequestParams();
		params.put("product_id", mProductID);
		params.put(AddToCartRequest.PARAM_QUANTITY, 1);
		params.put(AddToCartRequest.PARAM_CUSTOM_MADE_TERM, 1);
		// names and extras are read in parallel. Index i pairs a product option with the
		// CustomSizeActivity extra that holds its measurement, so both arrays must keep the same
		// order and length.
		String[] names = { ProductDetail.OPTION_BUST, ProductDetail.OPTION_WAIST, ProductDetail.OPTION_HIPS,
				ProductDetail.OPTION_HOLLOW_TO_HEM, ProductDetail.OPTION_SHOULDER };
		String[] extras = { CustomSizeActivity.EXTRA_BUST, CustomSizeActivity.EXTRA_WAIST,
				CustomSizeActivity.EXTRA_HIPS, CustomSizeActivity.EXTRA_THROAT, CustomSizeActivity.EXTRA_BODY };
		for (int i = 0; i < names.length; i++) {
			params.put(String.format("option[%s]", mProduct.getOptionByName(names[i]).productOptionId),
					data.getStringExtra(extras[i]));
		}
		postAddCart(params);
	}

	// 加入收藏
	private void addToWish() {
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/addToWishList");
		params.put("product_id", mProductID);
		// The reply is handled in the AddToWishStatus branch of onSuccess.
		AddToWishRequest request = new AddToWishRequest(this, params, this, CUSTOM_MODE_REQUEST);
		HttpManager.getInstance().post(request);
		showProgressBar();
	}

	private void handleShare() {
		// Does nothing until the product has loaded, because the shared text needs its productUrl.
		if (mProduct != null) {
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/plain");
			String body = getString(R.string.share_product_email_body, mProduct.productUrl);
			email.putExtra(Intent.EXTRA_TEXT, body);
			startActivity(email);
		}
	}

	/**
	 * Assigned in onCreate before initWebView runs. Declared down here next to the WebView clients
	 * that use it.
	 */
	private WebView mWebView = null;

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);

		WebSettings setting = mWebView.getSettings();
		setting.setBuiltInZoomControls(false);
		setting.setJavaScriptEnabled(true);

		// The load is posted to the view's queue, so it runs after onCreate has finished setting
		// up the screen.
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl(HostUtil.getFacebookLikeUrl());
			}
		});
	}

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	};

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The WebView is made visible once a page finishes loading.
			mWebView.setVisibility(View.VISIBLE);
		}

		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// default handling cancels the load on certificate errors
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means this WebView handles every navigation itself, loading a web URL
			// in place and handing a non-web link to the app that opens it. Empty URLs are ignored.
			if (!TextUtils.isEmpty(url)) {
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					openOutside(url);
					return true;
				}
				mWebView.loadUrl(url);
			}
			return true;
		}
	};

}
