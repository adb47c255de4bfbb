/*
 * Shows the filter screen for one category: a list of filter options and, for every category
 * except 276, three dropdowns for bust, waist and hip measurements. The caller launches it through
 * StartActivityForResult with the category id, any options it already holds and the current
 * measurements. If no options come in, loadData fetches them and onSuccess feeds them to the list.
 * Apply returns the chosen measurements and the option list under the same extra keys used to
 * launch the screen. Clear returns the dropdowns to their placeholder entry.
 */
package com.quaritia.festamo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.adapter.FilterListAdapter;
import com.quaritia.festamo.model.FilterOption;
import com.quaritia.festamo.model.FilterResult;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.FilterRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class FilterActivity extends FestamoActivity implements View.OnClickListener, IRequestResultListener{
	
	public final static String EXTRA_CID = "CID";
	public final static String EXTRA_OPTIONS = "FilterActivity:options";
	
	
	
	/**
	 * These keys are used both in the launching intent and in the result intent built by Apply, so
	 * a caller can pass a result straight back in.
	 */
	public final static String EXTRA_BRUST = "FilterActivity:mybust";
	public final static String EXTRA_WAIST = "FilterActivity:mywaist";
	public final static String EXTRA_HIPS = "FilterActivity:myhips";
	
	
	/**
	 * Measurements are in centimetres, as the dropdowns show them. A value outside a dropdown's
	 * range, such as 0, leaves that dropdown on its placeholder. The slide-in animation is applied
	 * right after the start call.
	 */
	public static void StartActivityForResult(Activity activity, int cId, int requestCode, int bust, int waist, int hips, ArrayList<FilterOption> options) {
		Intent intent = new Intent(activity, FilterActivity.class);
		intent.putExtra(EXTRA_CID, cId);
		intent.putParcelableArrayListExtra(EXTRA_OPTIONS, options);
		intent.putExtra(EXTRA_BRUST, bust);
		intent.putExtra(EXTRA_WAIST, waist);
		intent.putExtra(EXTRA_HIPS, hips);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	LoadingInfoView loadingInfoView;
	
	/**
	 * Starts empty so the adapter built in onCreate has a list. setFilterItems later replaces this
	 * reference and hands the items to the adapter through addAll.
	 */
	ArrayList<FilterOption> mItems = new ArrayList<FilterOption>();
	
	Button mClearButton;
	Button mApplyBtn;
	ListView mListView;
	FilterListAdapter mAdapter;
	int mCId;
	
	
	
	//--------3 D
	
	int mBrust;
	/**
	 * Measurements from the launching intent, read only when the measurement panel is shown.
	 */
	int mWaist;
	int mHips;
	
	
	View mOptionsLayout;
	View mThreeDimensionalLayout;
	
	
	
	/**
	 * Each dropdown holds a "---" placeholder at index 0 followed by one entry per centimetre.
	 * initThree fills them, and getBrust, getWaist and getHips read them back.
	 */
	Spinner mBrustSpinner;
	Spinner mTailleSpinner;
	Spinner mHufteSpinner;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		
		mCId = getIntent().getIntExtra(EXTRA_CID, 0);
		
		mThreeDimensionalLayout = findViewById(R.id.three_dimensional_layout);
		mOptionsLayout = findViewById(R.id.options_layout);
		mBrustSpinner = (Spinner)findViewById(R.id.brust_spinner);
		mTailleSpinner = (Spinner)findViewById(R.id.taille_spinner);
		mHufteSpinner = (Spinner)findViewById(R.id.hufte_spinner);
		
		
		
		
		
		
		mClearButton = (Button)findViewById(R.id.clear_button);
		mClearButton.setOnClickListener(this);
		
		mApplyBtn = (Button)findViewById(R.id.apply_button);
		mApplyBtn.setOnClickListener(this);
		
		mListView = (ListView)findViewById(android.R.id.list);
		mAdapter = new FilterListAdapter(this, mItems);
		mListView.setAdapter(mAdapter);
		
		
		loadingInfoView = (LoadingInfoView)findViewById(R.id.loading_info);

		
		if(mCId == 276){// category 276 has no measurement filter
			
			mThreeDimensionalLayout.setVisibility(View.GONE);
			
		} else {
			
			mThreeDimensionalLayout.setVisibility(View.VISIBLE);
			
			
			// Measurements are read only in this branch, so for category 276 they stay 0 and the
			// dropdowns get no adapter.
			mBrust = getIntent().getIntExtra(EXTRA_BRUST, 0);
			mWaist = getIntent().getIntExtra(EXTRA_WAIST, 0);
			mHips = getIntent().getIntExtra(EXTRA_HIPS, 0);
			
			initThree(mBrust, mWaist, mHips);
			
		}
		
		
		
		
		// Options passed in by the caller take priority. A null or empty list sends a request to
		// the server instead, whose answer arrives in onSuccess or onFailure.
		mItems = getIntent().getParcelableArrayListExtra(EXTRA_OPTIONS);
		if(mItems == null || mItems.size() == 0) {
			loadData();
			
		} else {
			setFilterItems(mItems);
		}
	}
	
	
	@Override
	public void onFailure(AbsRequest.BaseResult result) {
		// The loading view is hidden and a message tells the user; the list stays empty.
		loadingInfoView.setVisibility(View.GONE);
		popupMsg(getString(R.string.try_later));
	}

	

	/**
	 * A result of any other type only hides the loading view.
	 */
	@Override
	public void onSuccess(Object baseResult) {
		loadingInfoView.setVisibility(View.GONE);
		if(baseResult instanceof FilterResult) {
			final FilterResult result = (FilterResult)baseResult;
			setFilterItems(result.items);
		}
	}

	
	/**
	 * Keeps the list as mItems so Apply returns the same objects the adapter shows. It then
	 * resizes the ListView to fit every row.
	 */
	private void setFilterItems(ArrayList<FilterOption> items) {
		mItems = items;
		mAdapter.addAll(mItems);
		mAdapter.notifyDataSetChanged();		
		adjustListViewSize(mListView);
		
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.clear_button) {
			reset();
			
		} else if (id == R.id.apply_button) {
			// A measurement left on its placeholder gives null, so its extra is left out of the
			// result intent.
			Intent intent = new Intent();

            Integer brust = getBrust();
            if(brust != null) {
                intent.putExtra(EXTRA_BRUST, brust);
            }

            Integer waist = getWaist();
            if(waist != null) {
                intent.putExtra(EXTRA_WAIST, waist);
            }

            Integer hips = getHips();
            if(hips != null) {
                intent.putExtra(EXTRA_HIPS, hips);
            }
			
			intent.putParcelableArrayListExtra(EXTRA_OPTIONS, mItems);
			
			setResult(RESULT_OK, intent);
			finish();
			
		}
	}

	
    /**
     * The ranges are 74–115 cm for bust, 55–100 cm for waist and 81–130 cm for hips. Each dropdown
     * is preselected with the matching incoming value, or with the placeholder.
     */
    private void  initThree(int brust, int waist, int hips){
    	
    	// 胸围
    	
    	ArrayAdapter<String> adapter1 =new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getThreeValues(74, 115));
    	mBrustSpinner.setAdapter(adapter1);
    	final int brustPosition = getThreePosition(brust, 74, 115);
    	mBrustSpinner.setSelection(brustPosition);
        adapter1.notifyDataSetChanged();
    	
    	//腰围
    	
    	final ArrayAdapter<String> adapter2 =new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getThreeValues(55, 100));
    	mTailleSpinner.setAdapter(adapter2);
    	final int waisePosition = getThreePosition(waist, 55, 100);
    	mTailleSpinner.setSelection(waisePosition);
    	adapter2.notifyDataSetChanged();
    	
    	//胯围
    	
    	ArrayAdapter<String> adapter3 =new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getThreeValues(81, 130));
    	mHufteSpinner.setAdapter(adapter3);
    	final int hipsPosition = getThreePosition(hips, 81, 130);
    	mHufteSpinner.setSelection(hipsPosition);
    	adapter3.notifyDataSetChanged();
    }
    
    /**
     * Builds the dropdown entries: "---" at index 0, then one "N cm" label for each value from
     * begin to end inclusive. For 74 to 115 this gives 43 entries.
     */
    private List<String> getThreeValues(int begin, int end)
    {
    	final List<String> values = new ArrayList<String>();
    	values.add("---");
    	for(int i = begin; i<=end; i++) {
    		values.add(String.valueOf(i) + " cm");
    	}
    	return values;
    }
    
    /**
     * Maps a measurement to its dropdown index, offset by one for the placeholder. For example, 80
     * in the range 74–115 gives 7. A value outside the range, such as the default 0, gives 0, the
     * placeholder.
     */
    private int getThreePosition(int value, int begin, int end) 
    {
    	int position = 1;
    	for(int i = begin; i<=end; i++) {
    		if(i == value) {
    			return position;
    		}
    		position++;
    	}
    	return 0;
    }
    /**
     * Reverses getThreePosition for the bust dropdown: index 7 gives 7 + 73 = 80 cm, because 73 is
     * the range start minus one. An index of 0 or below returns null. The offsets here and in
     * getWaist (54) and getHips (80) must change together with the ranges in initThree.
     */
    private Integer getBrust() {
    	int position = mBrustSpinner.getSelectedItemPosition();
    	if(position > 0) {
    		return Integer.valueOf(position + 73);
    	}
    	return null;
    }
    
    private Integer getWaist() {
    	int position = mTailleSpinner.getSelectedItemPosition();
    	if(position > 0) {
    		return Integer.valueOf(position + 54);
    	}
    	return null;
    }
    
    private Integer getHips() {
    	int position = mHufteSpinner.getSelectedItemPosition();
    	if(position > 0) {
    		return Integer.valueOf(position + 80);
    	}
    	return null;
    }
    
	
	/**
	 * Puts all three dropdowns back on the placeholder. The filter options themselves are not
	 * changed, only redrawn.
	 */
	private void reset() {
		
    	mBrustSpinner.setSelection(0);
    	mTailleSpinner.setSelection(0);
    	mHufteSpinner.setSelection(0);
		
		mAdapter.notifyDataSetChanged();
	}
	
	
	
	
	/**
	 * Requests the attribute list for the current category with a GET. The activity is both the
	 * context and the result listener, so the answer comes back through onSuccess or onFailure.
	 */
	private void loadData() {
		loadingInfoView.showLoading();
		final RequestParams params = new RequestParams();
		params.put("route", "mobile/api/getAtrrList");
		params.put("category_id", mCId);
		final FilterRequest request = new FilterRequest(this, params, this, 0);
		HttpManager.getInstance().get(request);
	}
	
	
	
	 /**
	  * Sets the ListView's height to the sum of all row heights plus the dividers between them, so
	  * every row shows at once. For example, three rows of 50 px with a 2 px divider give 150 + 2
	  * × 2 = 154 px. Each row is built fresh and measured with unspecified size specs. With no
	  * adapter, nothing changes.
	  */
	 public void adjustListViewSize(ListView myListView) {    
	      
	        ListAdapter myListAdapter = myListView.getAdapter();
	        if (myListAdapter == null) {    
	            return;    
	        }    
	        //get listview height    
	        int totalHeight = 0;
	        int adapterCount = myListAdapter.getCount();
	        for (int position = 0; position < myListAdapter.getCount(); position++) {    
	            View listItem = myListAdapter.getView(position, null, myListView);    
	            listItem.measure(0, 0);    
	            totalHeight += listItem.getMeasuredHeight();     
	        }    
	        //Change Height of ListView    
	        ViewGroup.LayoutParams params = myListView.getLayoutParams();    
	        params.height = totalHeight+ (myListView.getDividerHeight() * (adapterCount - 1));    
	        myListView.setLayoutParams(params);    
	    }    
}
