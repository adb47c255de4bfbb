/*
 * Base activity that gives every screen deriving from it the same chrome and account plumbing.
 * onCreate builds a custom action bar and two sliding menus: a left catalog menu and a right help
 * menu. Both are attached to the window, and each closes the other when it opens. Action bar
 * buttons, help entries and catalog rows each start another activity, open a web page or toggle a
 * menu. Login and logout send requests through the shared HttpManager, store or clear the saved
 * session keys, and report back through empty hooks that subclasses override.
 */
package com.quaritia.festamo.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

import com.quaritia.festamo.R;
import com.quaritia.festamo.application.FestshopApplication;
import com.quaritia.festamo.model.Category;
import com.quaritia.festamo.model.LoginStatus;
import com.quaritia.festamo.model.LogoutStatus;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.LoginRequest;
import com.quaritia.festamo.request.LogoutRequest;
import com.quaritia.festamo.util.AppUtil;
import com.quaritia.festamo.util.FileUtil;
import com.quaritia.festamo.view.AlertWindow;
import com.quaritia.festamo.view.MenuListView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FestamoActivity extends FragmentActivity implements MenuListView.OnMenuClickListener {
	
	/**
	 * Anchor for popupMsg; it stays null until onAttachedToWindow looks it up in the content
	 * layout.
	 */
	private View mInfoView;
	
	/**
	 * Left-side menu; opening it closes the help menu and reloads the category list.
	 */
	protected SlidingMenu mSlidingCatalogMenu;
	
	/**
	 * Right-side menu; opening it closes the catalog menu.
	 */
	protected SlidingMenu mSlidingHelpMenu;
	
	/**
	 * Created on the first showProgressBar call and reused after that, so show and hide always act
	 * on the same dialog.
	 */
	protected ProcessDialog mProgress;
	
	protected MenuListView mCatalogMenuView;
	
	/**
	 * Bound to the main looper; the menus' open callbacks use it to defer their work until the
	 * callback has returned.
	 */
	protected Handler mHandler;
	
	/**
	 * Hands a non-web link (tel:, mailto:) from a page to the app that opens it; a link that no app
	 * opens is dropped.
	 */
	protected void openOutside(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// no app on the device opens this scheme
		}
	}
	
	/**
	 * Opens the system share chooser with plain text; the subject carries the app name and the
	 * body template is filled with an empty argument.
	 */
	protected void inviteFriends() {
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_product_email_subject, getString(R.string.app_name)));
		sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_product_email_body, ""));
		startActivity(sendIntent);
		
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Images with no URI or a failed load show the same placeholder; results are cached on disk
	 * but not in memory.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.cateloading).showImageOnFail(R.drawable.cateloading)
	.cacheInMemory(false).cacheOnDisk(true).build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the menus, because their open listeners post to it.
		mHandler = new Handler(Looper.getMainLooper());
		initActionBar();
		initSlidingCatalogMenu();
		initSlidingHelpMenu();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Looked up here rather than in onCreate, where the subclass's layout may not yet be set.
		mInfoView = findViewById(R.id.info_view);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so a cart count changed elsewhere shows up when the
		// user comes back.
		refreshMenuCart();
	}
	
	@Override
	public void onBackPressed() {
		// Only the last activity of the task asks for confirmation, since going back from it
		// leaves the app; any other screen simply returns to the previous one.
		if(isTaskRoot()){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so the back key or a tap outside cannot dismiss it; the user must
			// choose Yes or No.
			builder.setMessage(getString(R.string.exit_dialog_title))
				   .setCancelable(false)
				   .setPositiveButton(getString(R.string.yes), 
					new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   // Calls FragmentActivity's version directly; calling
				        	   // onBackPressed() here would land in this override again and show
				        	   // the dialog a second time.
				        	   FestamoActivity.super.onBackPressed();
				           }
				       })
				   .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.cancel();
				           }
				       });
			AlertDialog alert = builder.create();
			alert.show();
		}else{
			super.onBackPressed();
		}
	}
	
	View.OnClickListener mHelpSlidingMenuListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			String url = null;
			String title = null;
			
			// Contact us opens its own screen and leaves the menu open; invite friends returns
			// early and also leaves it open. Each other branch picks a title and URL, then closes
			// the menu.
			final int id = v.getId();
			if(id == R.id.help_contact_us_button){
				ContactUsActivity.StartActivity(FestamoActivity.this);
			}else{
				if(id == R.id.help_our_branch_button){
					title = getString(R.string.help_our_branch_text);
					url = getString(R.string.help_our_branch_url);
				}else if(id == R.id.help_qa_button){
					title = getString(R.string.help_qa_text);
					url = getString(R.string.help_qa_url);
				}else if(id == R.id.help_imprint_button){
					title = getString(R.string.help_imprint_text);
					url = getString(R.string.help_imprint_url);
				}else if(id == R.id.help_career_at_festamo_button){
					title = getString(R.string.help_career_at_festamo_text);
					url = getString(R.string.help_career_at_festamo_url);
				}else if(id == R.id.help_delivery_and_shipping_button){
					title = getString(R.string.help_delivery_and_shipping_text);
					url = getString(R.string.help_delivery_and_shipping_url);
				}else if(id == R.id.help_rivacy_and_data_protection_button){
					title = getString(R.string.help_rivacy_and_data_protection_text);
					url = getString(R.string.help_rivacy_and_data_protection_url);
				}else if(id == R.id.help_terms_and_conditions_button){
					title = getString(R.string.help_terms_and_conditions_text);
					url = getString(R.string.help_terms_and_conditions_url);
				}else if(id == R.id.help_our_partners_button){
					title = getString(R.string.help_our_partners_text);
					url = getString(R.string.help_our_partners_url);
				}else if(id == R.id.help_invite_friends){
					inviteFriends();
					return;
				}
				// An id matching no branch, or a URL resource left empty, opens no page, but the
				// menu is still toggled below.
				if(! TextUtils.isEmpty(url)){
					WebViewActivity.StartActivity(FestamoActivity.this, url, null);
				}
				mSlidingHelpMenu.toggle();
			}
		}
	};
	
	/**
	 * Routes each action bar button by view id to an overridable hook, so a subclass can change
	 * one action without replacing the listener.
	 */
	View.OnClickListener mActionBarListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			int id = v.getId();
			switch (id) {
			case R.id.action_previous:
				onMenuBackClick();
				break;
			case R.id.action_catogries:
				onMenuCategoryClick();
				break;
			case R.id.action_search:
				onMenuSearchClick();
				break;
			case R.id.action_help:
				onMenuHelpClick();
				break;
			case R.id.action_cart:
				onMenuCartClick();
				break;
			case R.id.action_account:
				onMenuAccountClick();
				break;
			default:
				break;
			}
			
		}
	};
	
	protected void onMenuBackClick(){
		onBackPressed();
	}
	
	/**
	 * Null check because a subclass may override initSlidingCatalogMenu without creating the menu.
	 */
	protected void onMenuCategoryClick() {
		if(mSlidingCatalogMenu != null){
			mSlidingCatalogMenu.toggle(true);
		}
	}
	
	protected void onMenuSearchClick(){
		SearchActivity.StartActivity(this);
	}
	
	protected void onMenuAccountClick(){
		// A stored login opens settings; otherwise the user is sent to the login screen.
		if(AppUtil.isLogin(this)){
			SettingsActivity.StartActivity(this);
		}else{
			LoginActivity.StartActivity(this);
		}
	}
	
	protected void onMenuCartClick(){
		ShoppingCartListActivity.StartActivity(this);
	}
	
	protected void onMenuHelpClick(){
		mSlidingHelpMenu.toggle();
	}
	
	/**
	 * Takes a View visibility constant such as View.GONE. It does nothing if there is no action
	 * bar or initActionBar set no custom view.
	 */
	public void setHomeMenuVisibility(int visibility){
		if(getActionBar() != null){
			View view = getActionBar().getCustomView();
			if(view != null){
				view.findViewById(R.id.action_catogries).setVisibility(visibility);
			}
		}
	}
	
	public void setBackMenuVisibility(int visibility){
		if(getActionBar() != null){
			View view = getActionBar().getCustomView();
			if(view != null){
				view.findViewById(R.id.action_previous).setVisibility(visibility);
			}
		}
	}
	
	protected void initSlidingHelpMenu(){
		mSlidingHelpMenu = new SlidingMenu(this);
	    mSlidingHelpMenu.setMode(SlidingMenu.RIGHT);
	    mSlidingHelpMenu.setBehindWidthRes(R.dimen.slidingmenu_behind_width);
	    mSlidingHelpMenu.setFadeDegree(0.5f);
	    mSlidingHelpMenu.setShadowDrawable(R.drawable.slidingmenu_right_shadow);
	    mSlidingHelpMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
	    // Attaching to the window with SLIDING_WINDOW puts the menu in this activity's window,
	    // which lets findViewById below reach the help buttons.
	    mSlidingHelpMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
	    mSlidingHelpMenu.setMenu(R.layout.sliding_help_menu);
	    mSlidingHelpMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	    mSlidingHelpMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				// Posted rather than run inline, so the catalog menu is closed after this open
				// callback returns. showContent(false) closes it without animation.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mSlidingCatalogMenu.isShown()){
							mSlidingCatalogMenu.showContent(false);
						}
					}
				});
			}
		});
	    // These lookups need setMenu above to have run first; before that the help buttons are not
	    // in the window.
	    findViewById(R.id.help_our_branch_button).setOnClickListener(mHelpSlidingMenuListener);
	    findViewById(R.id.help_qa_button).setOnClickListener(mHelpSlidingMenuListener);
	    findViewById(R.id.help_imprint_button).setOnClickListener(mHelpSlidingMenuListener);
	    findViewById(R.id.help_career_at_festamo_button).setOnClickListener(mHelpSlidingMenuListener);
	    findViewById(R.id.help_delivery_and_shipping_button).setOnClickListener(mHelpSlidingMenuListener);
	    findViewById(R.id.help_rivacy_and_data_protection_button).setOnClickListener(mHelpSlidingMenuListener);
	    findViewById(R.id.help_terms_and_conditions_button).setOnClickListener(mHelpSlidingMenuListener);
	    findViewById(R.id.help_our_partners_button).setOnClickListener(mHelpSlidingMenuListener);
	    findViewById(R.id.help_invite_friends).setOnClickListener(mHelpSlidingMenuListener);
	    findViewById(R.id.help_contact_us_button).setOnClickListener(mHelpSlidingMenuListener);
	}
	
	protected void initSlidingCatalogMenu(){
		mSlidingCatalogMenu = new SlidingMenu(this);

	    ViewConfiguration configuration = ViewConfiguration.get(this);
	    configuration.getScaledTouchSlop();
	    
	    mSlidingCatalogMenu.setMode(SlidingMenu.LEFT);
	    mSlidingCatalogMenu.setBehindWidthRes(R.dimen.slidingmenu_behind_width);
	    mSlidingCatalogMenu.setFadeDegree(0.5f);
	    mSlidingCatalogMenu.setShadowDrawable(R.drawable.slidingmenu_left_shadow);
	    mSlidingCatalogMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
	    mSlidingCatalogMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
	    mSlidingCatalogMenu.setMenu(R.layout.sliding_catalog_menu);
	    mSlidingCatalogMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	    
	    // Each open pulls the category list again through loadCategories(true), so the menu shows
	    // current data.
	    mSlidingCatalogMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mSlidingHelpMenu.isShown()){
							mSlidingHelpMenu.showContent(false);
						}
						if(mCatalogMenuView != null){
							mCatalogMenuView.loadCategories(true);
						}
					}
				});
			}
		});
	    
	    mSlidingCatalogMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
			}
		});
	    
	    // The list comes from sliding_catalog_menu and is found only after setMenu; row taps come
	    // back to onMenuClick.
	    mCatalogMenuView = (MenuListView)findViewById(R.id.sliding_menu_list);
	    mCatalogMenuView.setOnMenuClickListener(this);
	    
	    findViewById(R.id.home_line).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the menu before starting the home screen, so the current screen is not
				// left with its menu open.
				mSlidingCatalogMenu.toggle();
				startHomeActivity();
			}
		});
	}
	
	protected void startHomeActivity(){
		HomeActivity.StartActivity(this);
	}
	
	protected void initActionBar(){
		
		ActionBar actionBar = getActionBar();
		
		if(actionBar != null){
		  actionBar.setDisplayShowHomeEnabled(false);
		  actionBar.setDisplayShowTitleEnabled(false);
		  // Inflated without a parent, so the layout's root params are not applied; the action bar
		  // sizes it when it is set as the custom view.
		  final View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_view, null);
		  
		  customView.findViewById(R.id.action_previous).setOnClickListener(mActionBarListener);
		  customView.findViewById(R.id.action_catogries).setOnClickListener(mActionBarListener);
		  customView.findViewById(R.id.action_search).setOnClickListener(mActionBarListener);
		  customView.findViewById(R.id.action_cart).setOnClickListener(mActionBarListener);
		  customView.findViewById(R.id.action_account).setOnClickListener(mActionBarListener);
		  customView.findViewById(R.id.action_help).setOnClickListener(mActionBarListener);
		  
		  // Custom display must be enabled too; setCustomView alone does not show the view.
		  actionBar.setCustomView(customView);
		  actionBar.setDisplayShowCustomEnabled(true);
		}
	}
	
	protected void showProgressBar(){
		if(mProgress == null){
			mProgress = new ProcessDialog(this);
		}
		mProgress.show();
	}
	
	protected void hideProgressBar(){
		// Dismisses only a dialog created earlier; calling this before any showProgressBar does
		// nothing.
		if(mProgress != null){
			mProgress.dismiss();
	  	}
	}

	@Override
	public void onMenuClick(Category category) {
		mSlidingCatalogMenu.toggle();
		// The id -100 opens the favourites screen. A category with help == 1 opens the same web
		// page as the help menu's branch entry. Any other category opens its product list, passing
		// its id and name.
		if(category.id == -100){
			MyFavActivity.StartActivity(this);
		}else if(category.help == 1){
			String url = getString(R.string.help_our_branch_url);
			if(! TextUtils.isEmpty(url)){
				WebViewActivity.StartActivity(this, url, null);
			}
		}else{
			Intent intent = new Intent(this, ProductListActivity.class);
			intent.putExtra(ProductListActivity.EXTRA_CID, category.id);
			intent.putExtra(ProductListActivity.EXTRA_TITLE, category.name);
			startActivity(intent);
			// The slide-in animation applies to the activity just started and must follow
			// startActivity.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

    public void refreshMenuCart(){
		
		if(getActionBar() != null){
			// Falls back to 0 when the count was never saved. A stored 3 puts the text "3" on the
			// cart button.
			int count = FileUtil.loadInt(this, "pref_count", 0);
			View view = getActionBar().getCustomView();
			if(view != null){
				Button btn = (Button)view.findViewById(R.id.action_cart);
				if(btn != null){
					btn.setText(String.valueOf(count));
				}
			}
		}
	}
	
    public void googleTrack(String path){
    	
    	// Uses the single tracker owned by the application. The screen name is set on it before
    	// sending, and it stays set for later hits from any screen.
    	Tracker t = ((FestshopApplication) this.getApplication()).getTracker();
        t.setScreenName(path);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

	/**
	 * Empty hooks; a subclass overrides them to react once login or logout has run.
	 */
	protected void onLoginSuccess(String user, String pass){}
	
	protected void onLoginFailed(String msg){}
	
	protected void onUserLogout(){}
	
	protected void login(final String user, final String pass, final boolean showLoading){
		
		RequestParams params = new RequestParams();
		// The "route" field tells the server which API call to run; the credentials go in the same
		// POST body.
		params.put("route", "mobile/api/login");
		params.put("email", user);
		params.put("password", pass);
		LoginRequest loginRequest = new LoginRequest(this, params, new IRequestResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				// The progress bar is hidden only when this call showed it, so a silent login
				// leaves any other dialog alone.
				if(showLoading){
					hideProgressBar();
				}
				if(result instanceof LoginStatus){
					LoginStatus status = (LoginStatus)result;
					// Only a LoginStatus that reports OK stores the login time and credentials. A
					// non-OK status passes its error text on, and any other result type passes
					// null.
					if(status.isOK()){
						final long time = System.currentTimeMillis();
						FileUtil.saveLong(FestamoActivity.this, "pref_login_time", time);
						FileUtil.saveString(FestamoActivity.this, "pref_email", user);
						FileUtil.saveString(FestamoActivity.this, "pref_password", pass);
						
						onLoginSuccess(user, pass);
					}else{
						onLoginFailed(status.getError());
					}
				}else{
					onLoginFailed(null);
				}
			}
			
			@Override
			public void onFailure(AbsRequest.BaseResult result) {
				if(showLoading){
					hideProgressBar();
				}
				// A transport or server failure carries no message, so subclasses receive null and
				// must supply their own text.
				onLoginFailed(null);
			}
		}, 1);
		
		HttpManager.getInstance().post(loginRequest);
		
		// The request is queued first and the dialog shown after; both results hide it again when
		// showLoading is true.
		if(showLoading){
			showProgressBar();
		}
	}
	
	protected void logout() {
		
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/logout");
		LogoutRequest logoutRequest = new LogoutRequest(this, params, new IRequestResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				hideProgressBar();
				LogoutStatus status = (LogoutStatus)result;
				// On a non-OK status the stored session keys stay in place and onUserLogout is not
				// called; only the dialog is dismissed.
				if(status.isOK()){
					FileUtil.clearValue(FestamoActivity.this, "pref_login_time");
					FileUtil.clearValue(FestamoActivity.this, "pref_email");
					FileUtil.clearValue(FestamoActivity.this, "pref_password");
					onUserLogout();
				}
			}
			
			@Override
			public void onFailure(AbsRequest.BaseResult result) {
				hideProgressBar();
			}
		}, 1);
		
		HttpManager.getInstance().get(logoutRequest);
		// Unlike login, logout always shows the progress dialog, and both result paths hide it.
		showProgressBar();
	}
	
	public void popupMsg(String msg) {
		AlertWindow window = new AlertWindow(this);
		// Shows the message anchored to the info view found in onAttachedToWindow.
		window.showPopMsg(msg, mInfoView);
	}

}
