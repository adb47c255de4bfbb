/*
 * Lets the user pick a product size and enter bust, waist and hip measures on one inflated layout,
 * and reports each choice to a Listener. initView wires the buttons, the SizeSelectorView and
 * three spinners with empty adapters. Each time the view attaches, the spinners are refilled with
 * a placeholder and number ranges, and values saved by an earlier OK click are restored through
 * FileUtil. A chosen size enables add-to-cart and shows its two tips, while the OK button is
 * enabled only when no spinner rests on the placeholder. Request results either append measures to
 * the spinners or preselect a size.
 */
package com.quaritia.festamo.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.ProcessDialog;
import com.quaritia.festamo.model.ProductDetail;
import com.quaritia.festamo.model.SizeResult;
import com.quaritia.festamo.model.ThreeDimensionalResult;
import com.quaritia.festamo.product.SizeSelectorView;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductSizePicker extends LinearLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		SizeSelectorView.Listener, IRequestResultListener {
	ProductDetail mProduct;
	SizeSelectorView mSizeSelectorView;
	ProcessDialog mProgress;
	Listener mListener;

	Button mCancelButton;
	Button mAddCartButton;
	TextView mTipView;
	TextView mRecommendTitle;
	TextView mSizeInfo1, mSizeInfo2;
	View mSizeInfoView1, mSizeInfoView2;

	Spinner mBustSpinner, mWaistSpinner, mHipsSpinner;
	ArrayAdapter<String> mBustAdapter, mTailleAdapter, mHufteAdapter;
	ThreeDimensionalResult mThreeDimensional;
	ImageView mOkButton;
	View mThreeDimensionalLayout;

	public ProductSizePicker(Context context) {
		super(context);
		initView();
	}

	public ProductSizePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ProductSizePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Refilling before the loops below puts the full lists in the adapters so that saved
		// values can be found. It also drops any entries that onSuccess appended earlier.
		initThreeDimensional();

		String brust = FileUtil.loadString(getContext(), "pref_brust");
		// The saved text is matched against the entries. For example, a saved "80" in the 74 to
		// 115 range is entry 7, after "--" at 0 and "74" at 1. A value with no match leaves the
		// selection as it was.
		if (!TextUtils.isEmpty(brust)) {
			for (int i = 0; i < mBustAdapter.getCount(); i++) {
				String item = mBustAdapter.getItem(i);
				if (brust.equals(item)) {
					mBustSpinner.setSelection(i);
					break;
				}
			}
		}

		String taille = FileUtil.loadString(getContext(), "pref_taille");
		if (!TextUtils.isEmpty(taille)) {
			for (int i = 0; i < mTailleAdapter.getCount(); i++) {
				String item = mTailleAdapter.getItem(i);
				if (taille.equals(item)) {
					mWaistSpinner.setSelection(i);
					break;
				}
			}
		}

		String hufte = FileUtil.loadString(getContext(), "pref_hufte");
		if (!TextUtils.isEmpty(hufte)) {
			for (int i = 0; i < mHufteAdapter.getCount(); i++) {
				String item = mHufteAdapter.getItem(i);
				if (hufte.equals(item)) {
					mHipsSpinner.setSelection(i);
					break;
				}
			}
		}

		// The listener hears the saved measures only when all three were found in storage, whether
		// or not each one matched a spinner entry.
		if (mListener != null && !TextUtils.isEmpty(brust) && !TextUtils.isEmpty(taille) && !TextUtils.isEmpty(hufte)) {
			mListener.onSelectSize(brust, taille, hufte);
		}
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public void setProduct(ProductDetail product) {
		mProduct = product;
		mSizeSelectorView.setAllSizes(product.getSizeOptionValues());
		// For category id 276 the measurement section is hidden, if the layout has one.
		if (product.categoryId == 276 && mThreeDimensionalLayout != null) {
			mThreeDimensionalLayout.setVisibility(View.GONE);
		}

		// The recommend text is parsed as HTML, so markup in it shows as styled text.
		mRecommendTitle.setText(Html.fromHtml(mProduct.recommend));
	}

	private void initView() {
		View.inflate(getContext(), R.layout.product_size_picker, this);

		mTipView = (TextView) findViewById(R.id.size_tip);
		// The tip stays hidden until setTip gets non-empty text.
		mTipView.setVisibility(View.GONE);
		mTipView.setOnClickListener(this);

		mRecommendTitle = (TextView) findViewById(R.id.size_recommend_title);
		mSizeInfo1 = (TextView) findViewById(R.id.size_info1);
		mSizeInfo2 = (TextView) findViewById(R.id.size_info2);
		mSizeInfoView1 = findViewById(R.id.size_info_layout1);
		mSizeInfoView2 = findViewById(R.id.size_info_layout2);

		mCancelButton = (Button) findViewById(R.id.cancel_button);
		mAddCartButton = (Button) findViewById(R.id.add_to_cart);
		mOkButton = (ImageView) findViewById(R.id.ok_button);
		mCancelButton.setOnClickListener(this);
		mAddCartButton.setOnClickListener(this);
		// Add-to-cart starts disabled. onSizeSelected turns it on once a non-null size is chosen.
		mAddCartButton.setEnabled(false);
		mOkButton.setOnClickListener(this);

		mThreeDimensionalLayout = findViewById(R.id.three_dimensional_layout);
		mSizeSelectorView = (SizeSelectorView) findViewById(R.id.size_list);
		mSizeSelectorView.setListener(this);

		mBustSpinner = (Spinner) findViewById(R.id.brust_spinner);
		mWaistSpinner = (Spinner) findViewById(R.id.taille_spinner);
		mHipsSpinner = (Spinner) findViewById(R.id.hufte_spinner);
		mBustSpinner.setOnItemSelectedListener(this);
		mWaistSpinner.setOnItemSelectedListener(this);
		mHipsSpinner.setOnItemSelectedListener(this);
		// The adapters start empty. initThreeDimensional fills them each time the view is
		// attached.
		mBustAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item);
		mTailleAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item);
		mHufteAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item);
		mBustSpinner.setAdapter(mBustAdapter);
		mWaistSpinner.setAdapter(mTailleAdapter);
		mHipsSpinner.setAdapter(mHufteAdapter);
	}

	/**
	 * Builds the placeholder "--" followed by every integer from start to end inclusive, so 74 to
	 * 115 yields 43 entries. Position 0 is always the placeholder, and onItemSelected depends on
	 * that.
	 */
	private List<String> getStringItems(int start, int end) {
		List<String> result = new ArrayList<String>();
		result.add("--");
		for (int i = start; i <= end; i++) {
			result.add(String.valueOf(i));
		}
		return result;
	}

	/**
	 * Bust 74 to 115 gives 43 entries, waist 55 to 100 gives 47 and hips 81 to 130 gives 51, each
	 * count including the placeholder.
	 */
	private void initThreeDimensional() {
		mBustAdapter.clear();
		mBustAdapter.addAll(getStringItems(74, 115));
		mBustAdapter.notifyDataSetChanged();

		mTailleAdapter.clear();
		mTailleAdapter.addAll(getStringItems(55, 100));
		mTailleAdapter.notifyDataSetChanged();

		mHufteAdapter.clear();
		mHufteAdapter.addAll(getStringItems(81, 130));
		mHufteAdapter.notifyDataSetChanged();
	}

	protected void showProgressBar() {
		if (mProgress == null) {
			try {
				mProgress = new ProcessDialog(getContext());
			} catch (Exception exception) {
				return;
			}
		}
		mProgress.show();
	}

	protected void hideProgressBar() {
		try {
			if (mProgress != null)
				mProgress.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public void onFailure(AbsRequest.BaseResult baseResult) {
		hideProgressBar();
	}

	@Override
	public void onSuccess(Object object) {
		hideProgressBar();
		if (object instanceof ThreeDimensionalResult) {
			mThreeDimensional = (ThreeDimensionalResult) object;
			// Result values are appended after the generated ranges rather than replacing them.
			mBustAdapter.addAll(mThreeDimensional.mBrust);
			mBustAdapter.notifyDataSetChanged();
			mTailleAdapter.addAll(mThreeDimensional.mTaille);
			mTailleAdapter.notifyDataSetChanged();
			mHufteAdapter.addAll(mThreeDimensional.mHufte);
			mHufteAdapter.notifyDataSetChanged();
		} else if (object instanceof SizeResult) {
			SizeResult result = (SizeResult) object;
			// A null size leaves the current selection alone.
			if (result.getSize() != null) {
				setSelectSize(result.getSize());
			}
		}
	}

	public void setSelectSize(String size) {
		mSizeSelectorView.setSelection(size);
	}

	/**
	 * setTip, setTips1 and setTips2 each treat null as empty and hide their view.
	 */
	public void reset() {
		setTip(null);
		setTips1(null);
		setTips2(null);
		mSizeSelectorView.reset();
	}

	public void setTip(String tip) {
		if (!TextUtils.isEmpty(tip)) {
			mTipView.setVisibility(View.VISIBLE);
			mTipView.setText(tip);
		} else {
			mTipView.setVisibility(View.GONE);
		}
	}

	/**
	 * Text is parsed as HTML. Empty or null text hides the row and clears its text.
	 */
	public void setTips1(String tip) {
		if (!TextUtils.isEmpty(tip)) {
			mSizeInfoView1.setVisibility(View.VISIBLE);
			mSizeInfo1.setText(Html.fromHtml(tip));
		} else {
			mSizeInfoView1.setVisibility(View.GONE);
			mSizeInfo1.setText(null);
		}
	}

	public void setTips2(String tip) {
		if (!TextUtils.isEmpty(tip)) {
			mSizeInfoView2.setVisibility(View.VISIBLE);
			mSizeInfo2.setText(Html.fromHtml(tip));
		} else {
			mSizeInfoView2.setVisibility(View.GONE);
			mSizeInfo2.setText(null);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// With no listener set, every click is ignored.
		if (mListener != null) {
			if (viewId == R.id.cancel_button) {
				mListener.onCancel();
			} else if (viewId == R.id.add_to_cart) {
				// This button can be pressed only after onSizeSelected has enabled it for a
				// non-null size.
				ProductDetail.Size size = mSizeSelectorView.getSelectedItem();
				mListener.onAddToCart(size);
			} else if (viewId == R.id.ok_button) {
				// The spinner items are Strings, so these casts hold. The three values are saved
				// under the keys that onAttachedToWindow reads, and only then is the listener
				// told.
				String brust = (String) mBustSpinner.getSelectedItem();
				String taille = (String) mWaistSpinner.getSelectedItem();
				String hufte = (String) mHipsSpinner.getSelectedItem();
				FileUtil.saveString(getContext(), "pref_brust", brust);
				FileUtil.saveString(getContext(), "pref_taille", taille);
				FileUtil.saveString(getContext(), "pref_hufte", hufte);
				mListener.onSelectSize(brust, taille, hufte);

			} else if (viewId == R.id.size_tip) {
				mListener.onTipClick((String) mBustSpinner.getSelectedItem(),
						(String) mWaistSpinner.getSelectedItem(), (String) mHipsSpinner.getSelectedItem());
			}
		}
	}

	@Override
	public void onSizeSelected(ProductDetail.Size size) {
		// A null size changes nothing, so the button and the tips keep their current state.
		if (size != null) {
			enableAddCartButton(true);
			setTips1(size.tips1);
			setTips2(size.tips2);
		}
	}

	private void enableAddCartButton(boolean enabled) {
		mAddCartButton.setEnabled(enabled);
		if (enabled) {
			mAddCartButton.setBackgroundResource(R.drawable.btn_cart_red_normal);
		} else {
			mAddCartButton.setBackgroundResource(R.drawable.btn_cart_gray_normal);
		}
	}

	/**
	 * Any of the three spinners lands here. The check reads all three current positions rather
	 * than only the changed one, so every callback keeps the OK button in step with the whole set.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the "--" placeholder
		if (mBustSpinner.getSelectedItemPosition() != 0 && mWaistSpinner.getSelectedItemPosition() != 0
				&& mHipsSpinner.getSelectedItemPosition() != 0) {
			setOkButtonEnabled(true);
		} else {
			setOkButtonEnabled(false);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * The image changes with the state, so a disabled OK button looks different from an enabled
	 * one.
	 */
	private void setOkButtonEnabled(boolean enabled) {
		mOkButton.setEnabled(enabled);
		if (enabled) {
			mOkButton.setImageResource(R.drawable.ok_btn);
		} else {
			mOkButton.setImageResource(R.drawable.ok_yellow_button);
		}

	}

	public static interface Listener {
		void onCancel();

		void onAddToCart(ProductDetail.Size size);

		void onTipClick(String brust, String taille, String hufte);

		void onSelectSize(String brust, String taille, String hufte);
	}
}
