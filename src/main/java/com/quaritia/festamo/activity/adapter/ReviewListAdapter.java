package com.quaritia.festamo.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quaritia.festamo.model.Review;
import com.quaritia.festamo.view.ReviewItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The ListView's height is grown as each new item view is laid out.
 */
public class ReviewListAdapter extends BaseAdapter {
    private List<Review> items = new ArrayList<Review>();
    private Context mContext;
	int mTotalHeight=0;
	ListView mListView;
    
    public ReviewListAdapter(ListView listView){
    	assert(listView != null);
    	mContext=listView.getContext();
    	mListView=listView;    	
    }
    

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	final ReviewItemView view;
    	if(convertView == null){
            final ReviewItemView newView =new  ReviewItemView(mContext);
            view = newView;
    		// Only newly created views register the listener. Recycled views do not change the
    		// height.
    		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    			@Override
    			public void onGlobalLayout() {
        			ViewTreeObserver vto = newView.getViewTreeObserver();
        			// The listener removes itself at once, so each view adds its height only once.
        			vto.removeGlobalOnLayoutListener(this);
                    
        			// grow the list by the measured height of the new item
        			mListView.post(new Runnable(){
        				@Override
        				public void run() {
        					ViewGroup.LayoutParams params=mListView.getLayoutParams();
    						params.width=ViewGroup.LayoutParams.FILL_PARENT;
    						// Position 0 sets height = item + 15px. Later items add their height
    						// to the height set so far, which holds even when several items are
    						// laid out before the list is measured again. For example, a first
    						// item of 200 gives 215, then a second of 180 gives 395.
    						int padding=15;
    						if(position>0)
    							params.height=params.height+newView.getMeasuredHeight();
    						else 
    							params.height=newView.getMeasuredHeight()+padding;
    						mListView.setLayoutParams(params);
        				}
        			});
    			}
    		});
    	}else {
			// 节省空间，使用旧的convertView，不需要重新创建它
			view = (ReviewItemView) convertView;
		}
    	view.setReview((Review)getItem(position));
        return view;
    }
    /**
     * Does not notify; the caller must call notifyDataSetChanged.
     */
    public void addReviews(List<Review > reviews){
    	items.addAll(reviews);    	
    }
}
