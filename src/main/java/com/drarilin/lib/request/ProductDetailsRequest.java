/*
 * Fetches the details of one product. startRequest logs the URL with the key masked, then posts
 * the user name, the authorized key and the product id to the productcontent endpoint. The
 * response text is logged, turned back into UTF-8 bytes and parsed into one ProductDetails, and
 * only a non-null result reaches the listener. Parse failures are printed and dropped, and network
 * errors end in the empty onErrorResponse, so in both cases the listener is not called. Set the
 * listener before startRequest, since the callback reads it when the answer arrives.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.ProductDetails;
import com.drarilin.lib.parser.ProductDetailsParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ProductDetailsRequest implements Response.ErrorListener {
    ForceApplication application = ForceApplication.getApplication();
    private OnGetProductDetailsListener onGetProductDetailsListener;
    private String productId;

    @Override
    public void onErrorResponse(VolleyError arg0) {

    }

    /**
     * The id is stored as given and sent unchanged as the productid field in getParams.
     */
    public ProductDetailsRequest(String _productId) {
        productId = _productId;
    }

    public void setOnGetProductDetailsListener(OnGetProductDetailsListener onGetProductDetailsListener) {
        this.onGetProductDetailsListener = onGetProductDetailsListener;
    }

    public void startRequest() {
        String ProductDetailsUrl = ForceConstant.SERVER_PATH + "/productcontent";
        // This URL is only for the log; the request sends its fields in the POST body from
        // getParams, not as a query string.
        System.out.println(ProductDetailsUrl + "?username=" + application.loginInfo.getUserName() + "&key=***" + "&productid=" + productId);
        CNRequest ProductDetailsUrlReq = new CNRequest(Request.Method.POST, ProductDetailsUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                try {
                    // The string is turned back into UTF-8 bytes because the parser reads an
                    // InputStream rather than a String.
                    InputStream inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                    ProductDetailsParser parser = new ProductDetailsParser();
                    //解析字符串
                    ProductDetails ProductDetailss = parser.parse(inputStream);
                    // A null parse result is dropped silently, with no callback of any kind.
                    if (null != ProductDetailss) {
                        if (null != onGetProductDetailsListener) {
                            onGetProductDetailsListener.onGetProductDetailsSuccess(ProductDetailss);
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
                // A fresh map is built on each call, so the user name is read when Volley asks for
                // the body and not at startRequest, and loginInfo must be set by then.
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", application.loginInfo.getUserName());
                map.put("key", ForceApplication.authorizedKey);
                map.put("productid", productId);
                return map;
            }
        };
        VolleyQueue.getRequestQueue().add(ProductDetailsUrlReq);
    }

    public interface OnGetProductDetailsListener {
        void onGetProductDetailsSuccess(ProductDetails productDetails);
    }

}
