/*
 * Callback pair through which HttpManager reports the parsed result or a failure.
 */
package com.quaritia.festamo.request;

public interface IRequestResultListener {

	void onSuccess(Object object);

	void onFailure(AbsRequest.BaseResult object);
}
