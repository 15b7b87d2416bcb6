/*
 * Receives HttpManger results: the response body, or an always-empty failure string.
 */
package com.sydera.livewallpaper.http;

public interface HttpCallBackInterface {

	void onSuccess(String t);
	
	void onFailure(String errorID);

}
