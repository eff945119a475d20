/*
 * Fetches the product list. startRequest posts the user name, type "1" and the authorized key to
 * the product endpoint. The reply is logged, parsed into a list of Product and passed to the
 * listener when the list is non-null. Each call to startRequest builds and queues a new request,
 * and every reply goes to the same listener field. Failed parses are only printed and network
 * errors end in the empty onErrorResponse, so the listener hears only of successful parses.
 */
package com.drarilin.lib.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Product;
import com.drarilin.lib.parser.ProductListParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductRequest implements Response.ErrorListener {
    ForceApplication application = ForceApplication.getApplication();
    private OnGetProductListener onGetProductListener;

    @Override
    public void onErrorResponse(VolleyError arg0) {

    }

    /**
     * No arguments are needed, because every field sent comes from the application object or from
     * constants.
     */
    public ProductRequest() {
    }

    public void setOnGetProductListener(OnGetProductListener onGetProductListener) {
        this.onGetProductListener = onGetProductListener;
    }

    public void startRequest() {
        String ProductUrl = ForceConstant.SERVER_PATH + "/product";
        // This is logged at error level under the tag "mv" with the key masked, and the real
        // fields travel in the POST body.
        Log.e("mv", "Request" + ProductUrl + "?username=" + application.loginInfo.getUserName() + "&type=1" + "&key=***");
        CNRequest ProductUrlReq = new CNRequest(Request.Method.POST, ProductUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("mv", "productresponse" + response);
                try {
                    InputStream inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                    ProductListParser parser = new ProductListParser();
                    //解析字符串
                    List<Product> Products = parser.parse(inputStream);
                    // A null list gives no callback, but an empty list is still passed on.
                    if (null != Products) {
                        if (null != onGetProductListener) {
                            onGetProductListener.onGetProductSuccess(Products);
                        }
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", application.loginInfo.getUserName());
                // The type is a fixed "1" for every call, and nothing in this class changes it.
                map.put("type", "1");
                map.put("key", ForceApplication.authorizedKey);
                return map;
            }
        };
        VolleyQueue.getRequestQueue().add(ProductUrlReq);
    }

    public interface OnGetProductListener {
        void onGetProductSuccess(List<Product> Products);
    }

}
