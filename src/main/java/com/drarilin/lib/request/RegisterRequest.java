/*
 * Registers a user with a phone number and password, plus an optional email and channel, through a
 * Volley StringRequest POST. A null or empty email selects the registerimiss endpoint and leaves
 * out the phone and email fields. A channel, when given, replaces the default agent value. A reply
 * whose Root result is "1" calls onRegisterSuccess and any other result goes to onRegisterFailed.
 * Network errors and exceptions in parsing or in the listener report "0".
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

public class RegisterRequest implements Response.ErrorListener {
    private String Phone;
    private String Password;
    private String Email;
    private String Channel;
    private OnRegisterListener onRegisterListener;

    /**
     * Channel stays null here, so the agent field keeps ForceConstant.CMSAPPID.
     */
    public RegisterRequest(String Phone, String Password, String Email) {
        this.Phone = Phone;
        this.Password = Password;
        this.Email = Email;
    }

    /**
     * Any non-null channel, even "", is sent as agent in place of ForceConstant.CMSAPPID.
     */
    public RegisterRequest(String Phone, String Password, String Email, String channel) {
        this.Phone = Phone;
        this.Password = Password;
        this.Email = Email;
        this.Channel = channel;
    }

    /**
     * With no email, this form always posts to /registerimiss with neither phone nor email fields.
     */
    public RegisterRequest(String Phone, String Password) {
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
        // Without an email (null or "") it posts to /registerimiss, as the params below then leave out
        // phone and email.
        if (null == Email || Email.equals("")) {
            registerUrl = registerUrl2;
        }
        // An absent email or channel shows here as "null", while the password is masked.
        System.out.println(registerUrl + "?username=" + Phone + "&pwd=***" + "&mtypeid=" + ForceConstant.MEMBER_TYPE
        + "&email=" + Email + "&channel=" + Channel);
        StringRequest registerReq = new StringRequest(Request.Method.POST, registerUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                try {
                    InputStream inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                    RootParser parser = new RootParser();
                    Root root = parser.parse(inputStream);
                    // A null Root gives no callback at all.
                    if (null != root) {
                        System.out.println(root.getResult());
                        if (null != onRegisterListener) {
                            // "1" means success, and any other result is passed on as the failure
                            // reason. A null result throws and is reported as an error.
                            if (root.getResult().equals("1")) {
                                onRegisterListener.onRegisterSuccess();
                            } else {
                                onRegisterListener.onRegisterFailed(root.getResult());
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    // This branch only prints the exception and never reaches the listener.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The try also covers the listener calls, so a throwing onRegisterSuccess is
                    // followed by onRegisterFailed("0") on the same listener.
                    onErrorResponse(new ParseError(e));
                }
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", Phone);
                map.put("mtypeid", ForceConstant.MEMBER_TYPE);
                map.put("pwd", Password);
                map.put("voip", ForceConstant.VOIP_STATUS);
                // agent is put first and then overwritten when Channel is non-null, and since a
                // HashMap keeps one value per key, only one agent is sent; for example, channel
                // "abc" sends agent=abc.
                map.put("agent", ForceConstant.CMSAPPID);
                // This test matches the one that picked the endpoint, so the fields and the URL
                // always agree.
                if (null != Email && !Email.equals("")) {
                    map.put("phone", Phone);
                    map.put("email", Email);
                }
                if(null != Channel){
                    map.put("agent", Channel);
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
