/*
 * A Volley request for replies whose JSON maps onto a generic list. It takes a reflective Type,
 * such as one built with Gson's TypeToken, because a plain class cannot describe the element type.
 * The body is decoded with the header's charset, Gson parses it, and an unchecked cast gives the
 * listener's list type. Encoding or syntax errors become a ParseError on the error listener.
 * Unlike TJYPRequest, a header that explicitly names ISO-8859-1 is decoded as ISO-8859-1.
 * getParams returns the constructor's map, or an empty one when it was null.
 */
package com.garvinex.tjyp.client.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TJYPRequestOfArray<T extends List<?>> extends Request<T>{

	private Response.Listener<T> listener;
	private Map<String, String> paramsMap = new HashMap<String, String>();
	private Type type;
	private final Gson mGson;
	
	public TJYPRequestOfArray(int method, String url, Map<String, String> paramsMap,Type type,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		if(paramsMap != null){
			this.paramsMap = paramsMap;
		}
		this.type = type;
		this.listener = listener;
		mGson = new Gson();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result;
		try {
			// A reply whose header names no charset is decoded as UTF-8.
			String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// The cast is unchecked, so a Type that does not match T fails only where the listener
			// uses the list.
			T object = (T)mGson.fromJson(parsed, type);
			result = Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
		} catch (JsonSyntaxException e) {
			result = Response.error(new ParseError(e));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return paramsMap;
	}

}
