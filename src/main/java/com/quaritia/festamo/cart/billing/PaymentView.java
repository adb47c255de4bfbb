/*
 * Shows one payment method's image inside the item layout it inflates into itself. Every
 * constructor inflates the layout and looks up the image view, so setPayment can be called
 * straight after construction.
 */
package com.quaritia.festamo.cart.billing;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.PaymentMethod;
import com.quaritia.festamo.view.RemoteImageView;

public class PaymentView extends LinearLayout {

    RemoteImageView mImage;

    public PaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PaymentView(Context context) {
        super(context);
        initView();
    }

    /**
     * A subclass can override this to use a different layout, as long as that layout still holds a
     * RemoteImageView with the id image.
     */
    protected void inflateLayout() {
        inflate(getContext(), R.layout.payment_item_view, this);
    }

    private void initView() {
        inflateLayout();
        mImage = (RemoteImageView) findViewById(R.id.image);
    }

    public void setPayment(PaymentMethod payment) {
        // An empty image keeps whatever image the view was already showing.
        if (!TextUtils.isEmpty(payment.image)) {
            mImage.setRemoteImageUrl(payment.image);
        }
    }

}
