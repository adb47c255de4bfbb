/*
 * Parses an address list reply into an AddressListResult.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.AddressListResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;

public class AddressListRequest extends AbsRequest {

	public AddressListRequest(Context context, RequestParams params,
			IRequestResultListener listener, int msg) {
		super(context, params, listener, msg);

	}

	@Override
	public Object parseSuccessResult(Object result) {
		AddressListResult addressList = null;

		try {
			// The reply is passed on unchecked, in whatever type it has. A JSONException leaves
			// the result null.
			addressList = new AddressListResult(result);
		} catch (JSONException e) {
		}

		return addressList;
	}

}
