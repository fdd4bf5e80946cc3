/*
 * Sends a JSON string as a UTF-8 HTTP POST body and returns the response body as text. If anything
 * in the request fails, it returns the exception's toString instead, so callers get a String
 * either way and cannot tell an error from a reply by type.
 */
package com.sydanix.function;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpSend {
	public static String Post(String url,String json) {
		String result;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httppost= new HttpPost(url);
			
			httppost.addHeader("Content-Type", "application/json; charset=utf-8");
			StringEntity se=new StringEntity(json,"utf8");
			httppost.setEntity(se);
			
			HttpResponse response = httpClient.execute(httppost);
			
			result = EntityUtils.toString(response.getEntity());
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			result = e.toString();
		}
		return result;
	}
}
