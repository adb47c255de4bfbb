/*
 * Builds the home screen: an expandable category list with an auto-advancing banner carousel as
 * its header and four navigation buttons as its footer, plus a WebView that loads a like page.
 * onCreate sends three GET requests through HttpManager: a version check, the home data and the
 * categories, with the category request deferred until the list has been posted to. All three
 * report back to this activity as the same listener, and onSuccess dispatches on the runtime type
 * of the result. The category result refills mCategories in place, and that is the same list the
 * adapter reads. An optional info string from the launching intent is shown as a popup once the
 * window is attached.
 */
package com.quaritia.festamo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.adapter.HomeBannerAdapter;
import com.quaritia.festamo.activity.adapter.MenuExpandableListAdapter;
import com.quaritia.festamo.model.AppVersion;
import com.quaritia.festamo.model.Category;
import com.quaritia.festamo.model.CategoryMenuList;
import com.quaritia.festamo.model.HomeData;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.CategoryDataRequest;
import com.quaritia.festamo.request.CheckNewVersionRequest;
import com.quaritia.festamo.request.HomeDataRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.util.AppUtil;
import com.quaritia.festamo.util.HostUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class HomeActivity extends FestamoActivity implements View.OnClickListener, IRequestResultListener {
	public static final String EXTRA_INFO = "info";
	String mCurrentTag = null;
	public static final String CATEGORY_ID = "category_id";
	ViewFlow mViewFlow;
	CategoryListAdapter mCategoryListAdapter;
	/**
	 * The list's contents are replaced when categories arrive, but the list itself never is,
	 * because CategoryListAdapter keeps this exact reference.
	 */
	List<Category> mCategories = new ArrayList<Category>();
	CircleFlowIndicator mFlowIndic;
	RelativeLayout mBanner;
	boolean mExpanded = false;
	MenuExpandableListAdapter.SavedState mMenuState;

	LayoutInflater mInflater;
	View mInfoView;
	
	public static void StartActivity(Activity activity) {
		StartActivity(activity, null);
	}
	/**
	 * The info may be null or empty, and onAttachedToWindow then shows nothing.
	 */
	public static void StartActivity(Activity activity, String info) {
		Intent i = new Intent(activity, HomeActivity.class);
		i.putExtra(EXTRA_INFO, info);
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.push_left_in,  R.anim.push_left_out);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initView();
		checkSoftWareUpdate();
		loadData();
		// This must run before initWebView, which dereferences mWebView immediately.
		mWebView = (WebView)findViewById(R.id.webview);
		initWebView();
		// Posting defers the category request until the list view processes its message queue,
		// after initView has set its header, footer and adapter.
		mCategoryListView.post(new Runnable() {
			
			@Override
			public void run() {
				loadCategories(true);
			}
		});
		googleTrack("festamo/home");
	}
	
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setBackMenuVisibility(View.GONE);
		setHomeMenuVisibility(View.VISIBLE);
	}


	ExpandableListView mCategoryListView;
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Intent i = getIntent();
		// A popup is raised only for a non-empty extra, so the one-argument StartActivity, which
		// passes null, shows nothing.
		String info = i.getStringExtra(EXTRA_INFO);
		if ( !TextUtils.isEmpty(info)) {
			popupMsg(info);
		}
	}
	
	
	private void initView() {
		mInfoView = findViewById(R.id.info_view);
		mCategoryListView = (ExpandableListView)findViewById(R.id.category_expandable_list);
		
		View header = View.inflate(this, R.layout.home_list_header, null);
		mBanner = (RelativeLayout) header.findViewById(R.id.trip_rl_home_banner);
		// The cast assumes the banner sits inside a LinearLayout in the header layout, and it
		// throws otherwise.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
		int scrennWidth = AppUtil.getScreenWidth();
		// Keeps a 320:168 aspect ratio at full screen width; integer division truncates, so a
		// 1080-pixel-wide screen gives 1080*168/320 = 567.
		params.height = (scrennWidth*168/320);
		params.width = scrennWidth;
		mBanner.setLayoutParams(params);
		mViewFlow = (ViewFlow) header.findViewById(R.id.viewflow);
		mFlowIndic = (CircleFlowIndicator) header.findViewById(R.id.viewflowindic);
		mInflater = LayoutInflater.from(this);
		// The header and footer are added before setAdapter on the following lines, which older
		// Android versions require for ListView.
		mCategoryListView.addHeaderView(header);
		
		View footer = View.inflate(this, R.layout.home_list_footer, null);
		// All four footer buttons route to onClick below, which picks the target screen by view
		// id.
		footer.findViewById(R.id.shopping_bag_button).setOnClickListener(this);
		footer.findViewById(R.id.wishlist_button).setOnClickListener(this);
		footer.findViewById(R.id.history_button).setOnClickListener(this);
		footer.findViewById(R.id.signin_button).setOnClickListener(this);
		mCategoryListView.addFooterView(footer);
		
		mCategoryListAdapter = new CategoryListAdapter(this, mCategories);
		mCategoryListView.setAdapter(mCategoryListAdapter);
	}
	
	
	@Override
	public void onFailure(AbsRequest.BaseResult result) {
		hideProgressBar();
	}
	@Override
	public void onSuccess(Object data) {
		hideProgressBar();
		if ( data instanceof AppVersion) {
			onUpdate((AppVersion)data);
		} else if (data instanceof HomeData) {
			setUpViewFlow(mViewFlow, mFlowIndic, (HomeData)data);
		} else if (data instanceof CategoryMenuList) {
			final CategoryMenuList result = (CategoryMenuList)data;
			// The clear, refill and notify happen in one runnable, placed ahead of any messages
			// already queued on mHandler, so the list is never drawn half-filled; a null mMenuList
			// would make addAll throw.
			mHandler.postAtFrontOfQueue( new Runnable() {
				@Override
				public void run() {
					mCategories.clear();
					mCategories.addAll(result.mMenuList);
					mCategoryListAdapter.notifyDataSetChanged();
				}
			});
		} 
	}
	
	// new app version
	private void onUpdate(AppVersion version) {
		// An updateType of 0 means no update is offered; any other value shows the dialog with the
		// new version and the installed one.
		if( version.updateType == 0) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.update_app_dialog_title))
				.setMessage( getString(R.string.update_app_dialog_description, version.version, AppUtil.getAppVersion(this)) )
				.setPositiveButton(getString(R.string.update_app_dialog_ok_button), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									//Open your app page in Google Play
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quaritia.festamo")));
								} catch (ActivityNotFoundException anfe) {
									// Reached only when no app handles the market: URI, so the
									// same store page opens over https in whatever app handles web
									// links.
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("https://play.google.com/store/apps/details?id=com.quaritia.festamo")));
								}
							}
						})
				.setNegativeButton(getString(R.string.update_app_dialog_cancel_button), null);
        builder.create().show();
    }
	
	
	
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/home");
		// The result arrives as HomeData in onSuccess and feeds setUpViewFlow.
		HomeDataRequest request = new HomeDataRequest(this, params, this, 0);
		HttpManager.getInstance().get(request);
	}
	
	
	private void setUpViewFlow(ViewFlow vf, CircleFlowIndicator indic, HomeData hd) {
		ArrayList<HomeData.HomeDataItem> carouselList = hd.mCarouselList;
		int size = carouselList.size();
		if ( size > 0 ) {
			indic.setVisibility(View.VISIBLE);
			vf.setFlowIndicator(indic);
			// The carousel starts at a large multiple of the item count, for example position 5000
			// for 5 items, leaving room to move backwards from the start.
			vf.setSelection(size * 1000);
			vf.setTimeSpan(4000);
			vf.startAutoFlowTimer();
			HomeBannerAdapter adapter = new HomeBannerAdapter(this, carouselList, new HomeBannerAdapter.OnItemClickListener() {
				@Override
				public void onItemClicked(HomeData.HomeDataItem item) {
					Map<String,String> params = item.params; 
					// Banner items without a category_id parameter do nothing when tapped.
					if ( params.containsKey(CATEGORY_ID)) {
						ProductListActivity.StartActivity(HomeActivity.this, params.get(CATEGORY_ID), null, item.title);
					}
				}
			});
			vf.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			// With no carousel items, the indicator is hidden and no adapter is set, so the banner
			// area stays empty.
			indic.setVisibility(View.GONE);
		}
	}

	private void checkSoftWareUpdate() {
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/updateAppSystem");
		// The server compares this version code against its own, and the reply is an AppVersion
		// handled by onUpdate.
		params.put("current_version", CheckNewVersionRequest.getVersionCodeNum(this));
		CheckNewVersionRequest request = new CheckNewVersionRequest( this, params,this, 0);
		HttpManager.getInstance().get(request);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if ( id == R.id.shopping_bag_button ) {
			ShoppingCartListActivity.StartActivity(this);
		} else if ( id == R.id.wishlist_button ) {
			MyFavActivity.StartActivity(this);
		} else if ( id == R.id.history_button ) {
			MyHistoryActivity.StartActivity(this);
		} else if ( id == R.id.signin_button ) {
			LoginActivity.StartActivity(this);
		}
	}
	
	/**
	 * showLoading is not consulted, so the progress bar always appears; it is hidden again by
	 * onSuccess or onFailure.
	 */
	public void loadCategories(boolean showLoading) {
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/categoryAll");
		CategoryDataRequest request = new CategoryDataRequest( this, params, this, 0);
		HttpManager.getInstance().get(request);
		showProgressBar();
	}

	/**
	 * Groups are the top-level categories and children are each group's children list; a null
	 * group or null children count as zero children.
	 */
	public class CategoryListAdapter extends BaseExpandableListAdapter {
		List<Category> mItems = new ArrayList<Category>();
		Context mContext;
		public CategoryListAdapter(Context c, List<Category> items) {
			mContext = c;
			mItems = items;
		}
		@Override
		public int getGroupCount() {
			return mItems.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			Category item = (Category) getGroup(groupPosition);
			return (item == null || item.children == null) ? 0 : item.children.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mItems.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Category item = (Category) getGroup(groupPosition);
			return (item == null || item.children == null) ? null : item.children.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which is why hasStableIds reports false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			final Category item = (Category) getGroup(groupPosition);
			convertView = item == null ? null : (convertView != null ? convertView : LayoutInflater
					.from(mContext).inflate(R.layout.home_category_item_view, parent, false));
			if (convertView != null) {
				TextView title = (TextView) convertView.findViewById(R.id.title);
				title.setText(item.name);

				// Every group is expanded as it is drawn, and the row's own click listener takes
				// the tap, so groups act as menu entries and never collapse.
				if (parent instanceof ExpandableListView) {
					((ExpandableListView) parent).expandGroup(groupPosition);
				}
				
				// The listener is rebuilt on every bind, so a recycled row always points at the
				// category it currently shows.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuClick(item);
					}
				});
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			final Category item = (Category) getChild(groupPosition, childPosition);
			convertView = item == null  ? null : (convertView != null ? convertView : LayoutInflater
					.from(mContext).inflate(R.layout.home_category_item_view, parent, false));
			if (convertView != null) {
				TextView title = (TextView) convertView.findViewById(R.id.title);
				title.setText(item.name);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuClick(item);
					}
				});
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	
	
	View.OnClickListener mItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The view's tag must hold a HomeDataItem; as with the banner, only items carrying a
			// category_id open a product list.
			HomeData.HomeDataItem item = (HomeData.HomeDataItem)v.getTag();
			Map<String, String> params = item.params;
			if ( params.containsKey(CATEGORY_ID) ) { 
				ProductListActivity.StartActivity(HomeActivity.this, params.get(CATEGORY_ID),null,item.title);
			}
		}
	};
	
	
	private WebView mWebView = null;

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		final WebSettings settings = mWebView.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		// The URL load is posted so that it runs after onCreate finishes and the WebView is
		// attached.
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
			// The WebView is only made visible here, once a page has completely loaded.
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// the default handling cancels the load
			super.onReceivedSslError(view, handler, error);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true with loadUrl keeps every web navigation inside this WebView; a non-web
			// link goes to the app that opens it. An empty URL loads nothing.
			if ( ! TextUtils.isEmpty(url) ) {
				if ( ! url.startsWith("http://") && !url.startsWith("https://") ) {
					openOutside(url);
					return true;
				}
				mWebView.loadUrl(url);
			}
			return true;
		}
	};
}
