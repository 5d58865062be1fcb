/*
 * The constructor builds the whole multipart entity once. Volley then takes the content type and
 * body from it, parses the reply on its worker thread, and hands the decoded object to the
 * listener on delivery. Text parts are added before file parts, each in the order its collection
 * iterates.
 */
package com.garvinex.tjyp.client.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garvinex.tjyp.client.model.FormImage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * Volley request that posts the params as text parts and each FormImage as a file part of one
 * multipart body, and decodes the reply with Gson into one object of mClass, as TJYPRequest does.
 */
public class PostUploadRequest<T> extends Request<T> {

	/**
	 * Declaring text parts as UTF-8 keeps non-ASCII parameter values intact.
	 */
	private static final ContentType TEXT_UTF8 = ContentType.create("text/plain", "UTF-8");

	private final Gson mGson = new Gson();
	private final Class<T> mClass;
	private final Response.Listener<T> mListener;
	/**
	 * Header and body are both taken from this one entity, so the boundary in the content type
	 * matches the body.
	 */
	private final MultipartEntity mEntity = new MultipartEntity();

	public PostUploadRequest(int method, String url, Map<String, String> params, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener, List<FormImage> images) {
		super(method, url, errorListener);
		mClass = clazz;
		mListener = listener;
		// A null params map or image list simply adds no parts.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				mEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), TEXT_UTF8));
			}
		}
		if (images != null) {
			for (FormImage image : images) {
				mEntity.addPart(image.getName(), new FileBody(new File(image.getPath()), "image/*"));
			}
		}
	}

	@Override
	public String getBodyContentType() {
		// The value carries the boundary the entity chose, which the server needs to split the
		// parts.
		return mEntity.getContentType().getValue();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// The whole body, images included, is buffered in memory before sending.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			mEntity.writeTo(out);
		} catch (IOException e) {
			// getBody may only throw AuthFailureError, so a write failure is wrapped in it and
			// reaches the error listener.
			throw new AuthFailureError("multipart body not written", e);
		}
		return out.toByteArray();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String parsed = HttpHeaderParser.parseCharset(response.headers);
			// As in TJYPRequest, a reply that names no charset is read as UTF-8.
			if ("ISO-8859-1".equals(parsed)) {
				parsed = "UTF-8";
			}
			String jsonString = new String(response.data, parsed);
			// The reply's cache headers travel with the result.
			return Response.success(mGson.fromJson(jsonString, mClass),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both an unknown charset and malformed JSON end as a ParseError delivered to the
			// error listener.
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// Called by Volley on delivery, after a successful parse.
		mListener.onResponse(response);
	}
}
