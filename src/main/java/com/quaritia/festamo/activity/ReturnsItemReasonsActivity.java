/*
 * Lets the user pick return reasons for one ordered product and hands them back to the calling
 * screen. The product arrives as a parcelable extra. Its full reason list fills a ReasonListView,
 * any reasons chosen before are pre-checked, and the defect description layout is shown when one
 * of them needs it. The done button returns the product id, description text and checked Reason
 * objects as RESULT_OK extras, which ReturnsItemActivity's onActivityResult reads.
 */
package com.quaritia.festamo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.Returns;
import com.quaritia.festamo.util.AppUtil;
import com.quaritia.festamo.view.ReasonListView;

public class ReturnsItemReasonsActivity extends FestamoActivity implements View.OnClickListener, ReasonListView.OnDefectCheckedListener {
    
    /**
     * Key of the incoming OrderProduct; the three keys below name the extras of the result.
     */
    public static final String EXTRA_PRODUCT = "product";
    
    public static final String EXTRA_PRODUCT_ID = "product_id";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_REASONS = "reasons";
    
    TextView mDescription;
    ReasonListView mListView;
    View mDefectLayout;

    Returns.OrderProduct product;
    
    /**
     * Opens for a result, so the caller's onActivityResult receives the chosen reasons under
     * requestCode.
     */
    public static void StartActivityForResult(Activity activity, Returns.OrderProduct product, int requestCode) {
        Intent intent = new Intent(activity, ReturnsItemReasonsActivity.class);
        intent.putExtra(EXTRA_PRODUCT, product);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_reasons);

        product = getIntent().getParcelableExtra(EXTRA_PRODUCT);
        if (product == null) {
            finishSelf(true);
        }

        mDefectLayout = findViewById(R.id.defect_layout);
        mListView = (ReasonListView) findViewById(R.id.reasons_list);
        findViewById(R.id.next_button).setOnClickListener(this);

        mDescription = (TextView) findViewById(R.id.description_input);
        
        // The product supplies the full choice list; earlier picks come from its returnReason.
        mListView.setAllReasons(product.getAllReasons());
        mListView.setOnDefectCheckedListener(this);
        Returns.ProductReason reason = product.returnReason;
        if (reason != null) {
            if (reason.reasonIds != null) {
                mListView.setCheckedItems(reason.reasonIds);
                // reason "4" is the defect reason, which needs the description layout
                for (String id : reason.reasonIds) {
                    if (id.equals("4")) {
                        showDefectLayout(true);
                        break;
                    }
                }
            }
        }

        AppUtil.setListViewHeightBasedOnChildren(mListView);
        
        // The saved description is restored even when the defect layout stays hidden.
        if (product.returnReason != null) {
            mDescription.setText(product.returnReason.defectDetail);
        }
    }
    
    @Override
    public void onClick(View v) {
        // The done button is the only view given this listener. The description is returned
        // whether or not its layout is visible.
        Intent intent = new Intent(this, ReturnsItemActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DESCRIPTION, mDescription.getText().toString());
        bundle.putInt(EXTRA_PRODUCT_ID, product.productId);
        bundle.putParcelableArrayList(EXTRA_REASONS, mListView.getCheckedItems());
        intent.putExtras(bundle);
        
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Finishes with a right-slide transition, the reverse of the one used on opening.
     */
    private void finishSelf(boolean ok) {
        if (ok)
            setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onDefectChecked(boolean isChecked) {
        showDefectLayout(isChecked);
    }

    private void showDefectLayout(boolean isShow) {
        if (isShow) {
            mDefectLayout.setVisibility(View.VISIBLE);
        } else {
            mDefectLayout.setVisibility(View.GONE);
        }
    }
}
