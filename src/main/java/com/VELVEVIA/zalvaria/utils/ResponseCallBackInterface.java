package com.VELVEVIA.zalvaria.utils;

import org.apache.http.Header;

/**用于在开始/结束/接收数据时回调的接口*/
public interface ResponseCallBackInterface {
	/**开始之前进行调用*/
	public void onStart();
	
	/**成功*/
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) ;

	/**请求失败*/
	public void onFailed(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error)  ;
}
