/*
 * Registers a user by phone number with a POST through Volley's StringRequest, choosing the
 * endpoint by whether an email was given. The reply is parsed into a Root whose result "1" means
 * success. Any other result is passed to onRegisterFailed, and network or parse errors report "0"
 * the same way. A null Root gives no callback. The fields are private with no setters, so what is
 * sent is fixed at construction.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Root;
import com.drarilin.lib.parser.RootParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RegisterByPhoneRequest implements Response.ErrorListener {
    private String Phone;
    private String Password;
    private String Email;
    private String key;

    private OnRegisterListener onRegisterListener;

    /**
     * With a non-null Email this form selects /register and adds the phone and email fields, and a
     * non-null key is sent as key.
     */
    public RegisterByPhoneRequest(String Phone, String Password, String Email, String key) {
        this.Phone = Phone;
        this.Password = Password;
        this.Email = Email;
        this.key = key;
    }

    /**
     * This constructor leaves Email and key null, which selects /registerimiss and sends no key.
     */
    public RegisterByPhoneRequest(String Phone, String Password) {
        this.Phone = Phone;
        this.Password = Password;
    }

    // A failed request, or an answer that cannot be read, reports "0": a plain failure.
    @Override
    public void onErrorResponse(VolleyError arg0) {
        if (null != onRegisterListener) {
            onRegisterListener.onRegisterFailed("0");
        }
    }

    public void setOnRegisterListener(OnRegisterListener onRegisterListener) {
        this.onRegisterListener = onRegisterListener;
    }

    public void startRequest() {
        String registerUrl1 = ForceConstant.SERVER_PATH + "/register";
        String registerUrl2 = ForceConstant.SERVER_PATH + "/registerimiss";
        String registerUrl = registerUrl1;
        // Only null selects /registerimiss, so an empty Email still goes to /register and sends an
        // empty email field.
        if (null == Email) {
            registerUrl = registerUrl2;
        }
        // The password and key are masked in this trace, and the real values travel in the POST
        // body.
        System.out.println(registerUrl + "?username=" + Phone + "&pwd=***" + "&mtypeid=" + ForceConstant.MEMBER_TYPE + "&key=***");
        StringRequest registerReq = new StringRequest(Request.Method.POST, registerUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                try {
                    InputStream inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                    RootParser parser = new RootParser();
                    Root root = parser.parse(inputStream);
                    // A null Root gives no callback, neither success nor failure.
                    if (null != root) {
                        System.out.println(root.getResult());
                        if (null != onRegisterListener) {
                            // "1" is the only success value, and any other result goes to
                            // onRegisterFailed as the reason. A null result throws here and is
                            // reported as an error.
                            if (root.getResult().equals("1")) {
                                onRegisterListener.onRegisterSuccess();
                            } else {
                                onRegisterListener.onRegisterFailed(root.getResult());
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The try also covers the listener calls, so if onRegisterSuccess throws, the
                    // same listener then gets onRegisterFailed("0").
                    onErrorResponse(new ParseError(e));
                }
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                map.put("username", Phone);
                // mtypeid and voip come from ForceConstant and are the same for every request.
                map.put("mtypeid", ForceConstant.MEMBER_TYPE);
                map.put("pwd", Password);
                map.put("voip", ForceConstant.VOIP_STATUS);
                // The key field is left out when key is null, which is always the case with the
                // two-argument constructor.
                if (key != null) {
                    map.put("key", key);
                }

                // The same null test picks the endpoint above, so the phone and email fields are
                // sent only to /register.
                if (Email != null) {
                    map.put("phone", Phone);
                    map.put("email", Email);
                }
                return map;
            }
        };
        VolleyQueue.getRequestQueue().add(registerReq);
    }

    public interface OnRegisterListener {
        void onRegisterSuccess();

        void onRegisterFailed(String reason);
    }
}
