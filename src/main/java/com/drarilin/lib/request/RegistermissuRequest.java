/*
 * Registers a user with a phone number, a password, an IMEI and two account fields by posting them
 * to the registermissu endpoint through a Volley StringRequest. The reply is parsed into a Root. A
 * result of "1" calls onRegisterSuccess, and any other result calls onRegisterFailed with that
 * value. Network errors reach an empty onErrorResponse and parse exceptions are only printed, so
 * in those cases the listener is not called. The request gets its own retry policy with a
 * 20-second first timeout and one retry.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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

public class RegistermissuRequest implements Response.ErrorListener {
    private String Phone;
    private String Password;
    private String Imei;
    private String Acct;
    private String Airpwd;

    private OnRegisterListener onRegisterListener;

    /**
     * All five values are stored as given and sent unchanged: Phone as username, Password as pwd,
     * and the rest as imei, acct and airpwd.
     */
    public RegistermissuRequest(String Phone, String Password, String Imei, String Acct, String Airpwd) {
        this.Phone = Phone;
        this.Password = Password;
        this.Imei = Imei;
        this.Acct = Acct;
        this.Airpwd = Airpwd;
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {

    }

    public void setOnRegisterListener(OnRegisterListener onRegisterListener) {
        this.onRegisterListener = onRegisterListener;
    }

    public void startRequest() {
        String registerUrl = ForceConstant.SERVER_PATH + "/registermissu";
        StringRequest registerReq = new StringRequest(Request.Method.POST, registerUrl, new Response.Listener<String>() {
                                                          @Override
                                                          public void onResponse(String response) {
                                                              System.out.println("responsemissu="+response);
                                                              try {
                                                                  InputStream inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                                                                  RootParser parser = new RootParser();
                                                                  Root root = parser.parse(inputStream);
                                                                  // A null Root gives no callback.
                                                                  if (null != root) {
                                                                      System.out.println(root.getResult());
                                                                      if (null != onRegisterListener) {
                                                                          // A null result throws here, and the catch below
                                                                          // only prints it, so the listener gets nothing.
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
                                                                  // Exceptions thrown by the listener land here too,
                                                                  // and they are printed without any further callback.
                                                                  e.printStackTrace();
                                                              }
                                                          }
                                                      }, this
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", Phone);
                // mtypeid is a fixed "49" rather than ForceConstant.MEMBER_TYPE, so changing that
                // constant does not affect this request.
                map.put("mtypeid", "49");
                map.put("pwd", Password);
                // voip still comes from ForceConstant, and this request sends no key field.
                map.put("voip", ForceConstant.VOIP_STATUS);
                map.put("acct", Acct);
                map.put("airpwd", Airpwd);
                map.put("imei", Imei);

                return map;
            }
        };
        // DefaultRetryPolicy takes a timeout in milliseconds, a retry count and a backoff
        // multiplier. The first attempt waits 20000 ms and one retry is allowed. Volley grows the
        // timeout by the multiplier, so the retry waits 20000 + 20000 × 1.0 = 40000 ms, and an
        // unanswered request can take about a minute to fail.
        registerReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f
        ));
        // The retry policy is set before the request is queued, because the queue may dispatch the
        // request as soon as it is added.
        VolleyQueue.getRequestQueue().add(registerReq);
    }

    public interface OnRegisterListener {
        void onRegisterSuccess();

        void onRegisterFailed(String reason);
    }
}
