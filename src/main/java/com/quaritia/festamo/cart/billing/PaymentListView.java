/*
 * Lays out payment methods as a row of equal-width image tiles and keeps at most one of them
 * selected. setPayments rebuilds the tiles and clears the selection. Tapping a tile finds its
 * method's position and hands it to setSelection, which restyles every tile and reports the chosen
 * method to the listener.
 */
package com.quaritia.festamo.cart.billing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.PaymentMethod;
import com.quaritia.festamo.util.DensityPixel;
import com.quaritia.festamo.view.RemoteImageView;

import java.util.List;

public class PaymentListView extends LinearLayout {

    List<PaymentMethod> mPayments;
    Listener mListener;
    /**
     * -1 means nothing is selected, and getSelectedPayment then returns null through getPayment's
     * range check.
     */
    int mSelectedIndex = -1; // unselect

    public PaymentListView(Context context) {
        super(context);
    }

    public PaymentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaymentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setPayments(List<PaymentMethod> payments) {
        mPayments = payments;
        // Cleared so that a selection from the previous list is not carried over, and so that
        // setSelection treats the first tap as a change.
        mSelectedIndex = -1;
        removeAllViews();

        DensityPixel.dip2px(getContext(), 2.0F);
        DensityPixel.dip2px(getContext(), 40.0F);

        int count = mPayments.size();
        for (int i = 0; i < count; ++i) {
            final PaymentMethod payment = mPayments.get(i);
            LinearLayout holder = (LinearLayout) inflate(getContext(), R.layout.payment_item_view, null);
            holder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps select nothing while no listener is set.
                    if (mListener != null) {
                        // The lookup uses indexOf, which compares by equals, so if two methods are
                        // equal, tapping either tile selects the first.
                        int pos = getPaymentPosition(payment);
                        setSelection(pos);
                    }
                }
            });

            RemoteImageView image = (RemoteImageView) holder.findViewById(R.id.image);
            image.setRemoteImageUrl(payment.image);
            // Zero width with weight 1 splits the row evenly; for example, four methods each take
            // a quarter of it.
            addView(holder, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        }
    }

    public void setSelection(int index) {
        // Selecting the index that is already selected does nothing, so the listener hears about
        // each change once.
        if (mSelectedIndex != index) {
            mSelectedIndex = index;
            int count = getChildCount();
            for (int i = 0; i < count; ++i) {
                final View child = getChildAt(i);
                child.setSelected(i == index);

                final int resId = i == index ? R.drawable.bg_round_rectangle_red
                        : R.drawable.bg_round_rectangle_white;
                // The selected state changes at once, but the background is applied through a
                // post, so it lands on a later pass of the UI queue.
                child.post(new Runnable() {
                    @Override
                    public void run() {
                        child.setBackgroundResource(resId);
                    }
                });
            }

            if (mListener != null) {
                mListener.onPaymentChanged(mPayments.get(index));
            }
        }
    }

    public PaymentMethod getPayment(int index) {
        return index >= 0 && index < mPayments.size() ? mPayments.get(index) : null;
    }

    public PaymentMethod getSelectedPayment() {
        return getPayment(mSelectedIndex);
    }

    public int getPaymentPosition(PaymentMethod payment) {
        return mPayments.indexOf(payment);
    }

    public interface Listener {

        void onPaymentChanged(PaymentMethod paymentMethod);
    }
}
