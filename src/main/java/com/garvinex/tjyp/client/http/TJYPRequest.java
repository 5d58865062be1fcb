/*
 * A Volley request that decodes the reply body into a String and has Gson map it onto one given
 * class. The result goes to the success listener, and encoding or JSON syntax failures go to the
 * error listener as ParseError. The charset comes from the response header, but Volley's default
 * when the header names none, ISO-8859-1, is replaced by UTF-8. getParams supplies the form
 * parameters from the map given to the constructor. Each decoded body is also logged at debug
 * level.
 */
package com.garvinex.tjyp.client.http;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class TJYPRequest<T> extends Request<T>{

	private final Gson mGson;
	private final Class<T> mClass;
	private final Response.Listener<T> mListener;
	/**
	 * A null map from the caller leaves this empty map, so getParams never returns null.
	 */
	private Map<String, String> paramsMap = new HashMap<String, String>();

	public TJYPRequest(int method, String url, Map<String, String> paramsMap,
			Class<T> clazz,	Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mClass = clazz;
		if(paramsMap != null){
			this.paramsMap = paramsMap;
		}
		mListener = listener;
		mGson = new Gson();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result;
		try {
			String parsed = HttpHeaderParser.parseCharset(response.headers);
			// This also turns a header that explicitly names ISO-8859-1 into UTF-8.
			if("ISO-8859-1".equals(parsed)){
				parsed = "UTF-8";
			}
			String jsonString = new String(response.data, parsed);
			Log.d("####", "####json: "+ jsonString);
			T model = mGson.fromJson(jsonString, mClass);
			result = Response.success(model, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	protected Map<String, String> getParams() throws AuthFailureError {
		return paramsMap;
	}
	
}
