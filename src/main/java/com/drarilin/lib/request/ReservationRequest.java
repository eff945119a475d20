/*
 * Sends one POST to the server's /reservation path and hands the parsed answer to whichever of two
 * listeners matches the request type. The constructor fixes the type, channel, programme bill and
 * a pass-through argument, listeners are set afterwards, and startRequest queues the request on
 * the shared Volley queue. Volley calls getParams when it builds the body, so the channel, bill
 * and login data are read then, not at construction. Type "0" answers are parsed as a list for the
 * list listener, and any other type yields one Reservation for the single listener.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.ChannelBill;
import com.drarilin.lib.entity.MYReservation;
import com.drarilin.lib.entity.Reservation;
import com.drarilin.lib.parser.MYReservationParser;
import com.drarilin.lib.parser.ReservationParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationRequest implements Response.ErrorListener {

	OnGetReservationListListener getReservationListListener = null;
	OnGetReservationListener getReservationListener = null;
	/**
	 * The application object is fetched once per request object; its area, zone and login info are
	 * read only when getParams runs.
	 */
	ForceApplication application = ForceApplication.getApplication();
	String type;
	String zone;
	String area;
	/**
	 * Not sent to the server; it is only handed back with a single reservation so the caller can
	 * match the answer to its own context.
	 */
	String arg;
	
	/**
	 * Read only for type "1" (channel and bill) and type "2" (bill only), so for other types both
	 * may be null.
	 */
	Channel channel;
	ChannelBill channelbill;
	
	
	

	public ReservationRequest(String type, Channel channel, ChannelBill channelbill,String arg){
		this.type = type;
		this.arg = arg;
		this.channel = channel;
		this.channelbill = channelbill;
		
	}
	
	public void setOnGetReservationListListener(OnGetReservationListListener listlistener){
		this.getReservationListListener = listlistener;
	}
	
	
	public void setOnGetReservationListener(OnGetReservationListener listener){
		this.getReservationListener = listener;
	}
	
	/**
	 * The type must be non-null, because both the response handler and getParams call type.equals.
	 * Each call builds and queues a new request, so two calls send two POSTs.
	 */
	public void startRequest(){
		String url = ForceConstant.SERVER_PATH+"/reservation";
		CNRequest reservationReq = new CNRequest(
				Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String resault) {
						try {
							// The response text is turned back into UTF-8 bytes because both
							// parsers read from an InputStream.
							InputStream is = new ByteArrayInputStream(
									resault.getBytes("UTF-8"));

							// type "0" returns the reservation list, other types a single reservation
							if (type.equals("0")) {
								MYReservationParser pasrse = new MYReservationParser();
								List<MYReservation> reservationList = pasrse
										.parse(is);
								if (getReservationListListener != null) {
									getReservationListListener
											.onGetReservationListSuccess(reservationList);
								}

							} else {
								ReservationParser parser = new ReservationParser();
								Reservation reservation = parser.parse(is);
								// The request type is copied onto the parsed reservation, since
								// the listener receives only the reservation and arg.
								reservation.setType(type);
								if (getReservationListener != null) {
									getReservationListener
											.onGetReservationSuccess(
													reservation, arg);
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, this){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String,String> params = new HashMap<String,String>();
						params.put("type", type);
						if(type.equals("1")){
						// Type "1" needs a channel with at least one link: get(0) is read three
						// times, and an empty link list makes it throw.
						params.put("channelid", channel.getChannelId());
						params.put("channelname", channel.getLinks().get(0).getFilmName());
						params.put("columnid", channel.getColumnId());
						params.put("vodid", channel.getLinks().get(0).getLinkId());
						params.put("pid",channelbill.getPid());
						// The programme name, film id and channel server are joined with "|"; for
						// example "News", "42" and "s1" give "News|42|s1".
						params.put("pname", channelbill.getName()+"|"+channel.getLinks().get(0).getFilmId()+"|"+channel.getChannelServer());
						params.put("starttime",channelbill.getStartTime());
						params.put("endtime", channelbill.getEndTime());
						params.put("area",application.area);
						params.put("timezone",application.zone);
						}else if(type.equals("2")){
							// Type "2" sends only the programme id besides the user name and key.
							params.put("pid",channelbill.getPid());
						}
						// The user name and key are added for every type, after the type-specific
						// fields.
						params.put("username", application.loginInfo.getUserName());
						params.put("key", ForceApplication.authorizedKey);
						return params;
					}
					
				};

		VolleyQueue.getRequestQueue().add(reservationReq);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		
	}
	
	public static interface OnGetReservationListListener{
		public void onGetReservationListSuccess(List<MYReservation> reservationList);
	}
	
	public static interface OnGetReservationListener{
		public void onGetReservationSuccess(Reservation reservation,String arg);
	}

}
