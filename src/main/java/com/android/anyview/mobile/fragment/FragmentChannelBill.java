/*
 * Lists one channel's programme schedule and lets members book or cancel reminders for entries.
 * newInstance stores the schedule key and channel. onCreateView inflates the view once, and
 * initData builds the rows from the cached bill list and then requests the user's reservation
 * list, whose reply creates the adapter. A tap by a guest opens login; otherwise, when
 * Tools.isClickAllowed permits it, the tap sends a book ("1") or cancel ("2") request for that
 * row. The reply updates the row's notify icon and the local record of booked positions. A login
 * returning RESULT_OK runs initData again.
 */
package com.android.anyview.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.anyview.mobile.LoginActivity;
import com.android.anyview.mobile.R;
import com.android.anyview.mobile.adapter.AdapterEpgList;
import com.android.anyview.mobile.utils.Tools;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.ChannelBill;
import com.drarilin.lib.entity.MYReservation;
import com.drarilin.lib.entity.Reservation;
import com.drarilin.lib.request.ReservationRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FragmentChannelBill extends Fragment implements
        AdapterView.OnItemClickListener, ReservationRequest.OnGetReservationListener,
        ReservationRequest.OnGetReservationListListener {
    /**
     * Key into config.BillListMap; set only through newInstance.
     */
    private String mContent = "";
    private ListView epg_list;
    private View rootView;
    private AdapterEpgList adapter = null;
    private ForceApplication config = null;
    TextView loading;
    /**
     * One map per bill in the same order as list, so a row position is also an index into list,
     * which ReserRequest relies on.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private Channel channel;
    /**
     * Positions, as strings, booked during this fragment's life. Together with the notify icon's
     * visibility they decide whether a tap books or cancels; the list is emptied in onDestroy.
     */
    private List<String> mark = new ArrayList<String>();
    List<MYReservation> myreservation = new ArrayList<MYReservation>();
    List<ChannelBill> list = new ArrayList<ChannelBill>();
    Toast toast;
    private ImageView iv;

    public static FragmentChannelBill newInstance(String content, Channel channel) {
        FragmentChannelBill fragment = new FragmentChannelBill();
        fragment.mContent = content;
        fragment.channel = channel;
        return fragment;
    }

    public FragmentChannelBill() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and reused; on later calls it is detached from its old parent,
        // since adding a view that already has a parent throws IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_record_list, container, false);
            config = (ForceApplication) this.getActivity().getApplication();
            epg_list = (ListView) rootView.findViewById(R.id.live_list);
            epg_list.setOnItemClickListener(this);
            loading = (TextView) rootView.findViewById(R.id.live_alert_loading);
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Relies on AdapterEpgList storing its ViewPart as each row's tag.
        AdapterEpgList.ViewPart vp = (AdapterEpgList.ViewPart) view.getTag();
        iv = vp.notify;

        // Null-safe guest check: a null user name counts as a member.
        if (ForceApplication.getApplication().loginInfo.getUserName() != null && ForceApplication.getApplication().loginInfo.getUserName().equals("guest")) {
            showToast(getString(R.string.be_member));
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 0);
        } else {
            // The request proceeds only when isClickAllowed returns true; otherwise a slow-down
            // toast is shown.
            if (Tools.isClickAllowed()) {
                // A tap cancels when the row was booked in this session or its icon is visible,
                // and books otherwise. For example, after position 3 is booked, mark holds "3", so
                // the next tap on row 3 sends "2".
                if (mark.indexOf(String.valueOf(position)) != -1) {
                    // 取消预约
                    ReserRequest("2", position, String.valueOf(position));
                } else {
                    if (iv.getVisibility() == View.VISIBLE) {
                        // 取消预约
                        ReserRequest("2", position, String.valueOf(position));
                    } else {
                        // 预约
                        ReserRequest("1", position, String.valueOf(position));
                    }
                }

            } else {
                showToast(getResources().getString(R.string.txt_be_slow));
            }
        }
    }

    // 预约或取消预约：notify 为 "1" 预约，"2" 取消预约
    public void ReserRequest(String notify, int position, String mark) {
        // The position string is sent along and returned as onGetReservationSuccess's mark, which
        // is how the reply finds its row.
        ReservationRequest reservation = new ReservationRequest(notify, channel, list.get(position), mark);
        reservation.setOnGetReservationListListener(this);
        reservation.setOnGetReservationListener(this);
        reservation.startRequest();
    }

    public void initData() {
        list = config.BillListMap.get(mContent);
        data.clear();
        for (int i = 0; i < list.size(); i++) {
            ChannelBill b = list.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", b.getName());
            map.put("pid", b.getPid());
            // For a start time shaped like yyyy-MM-dd HH:mm:ss, index 11 starts the time part, so
            // only HH:mm:ss is shown.
            map.put("starttime", b.getStartTime().substring(11));
            data.add(map);
        }

        // Type "0" with null channel, bill and mark asks for the reservation list; only the list
        // listener is attached, and the list view stays hidden until that reply arrives.
        ReservationRequest reservation = new ReservationRequest("0", null, null, null);
        reservation.setOnGetReservationListListener(this);
        reservation.startRequest();

    }

    @Override
    public void onGetReservationListSuccess(List<MYReservation> reservationList) {
        myreservation = reservationList;

        loading.setVisibility(View.GONE);
        epg_list.setVisibility(View.VISIBLE);
        // A new adapter is built for every list reply, for example when initData runs again after
        // login.
        adapter = null;
        adapter = new AdapterEpgList(config, data, myreservation);
        epg_list.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mark != null && mark.size() > 0) {
            mark.clear();
        }
    }

    @Override
    public void onGetReservationSuccess(Reservation reser, String mark) {
        // Only success "1" with result "1" changes state: type "1" shows the icon and records the
        // position, and any other type hides it and drops the position. Results 0, 2, 3 and 4 only
        // show a toast; other result values do nothing. The mark parameter shadows the field,
        // hence this.mark.
        if (reser != null && reser.getSuccess().equals("1")) {
            if (reser.getResult().equals("0")) {
                // 失败
                showToast(getString(R.string.appointment_failure));
            } else if (reser.getResult().equals("1")) {
                //成功
                if (reser.getType().equals("1")) {
                    showToast(getString(R.string.appointment_success));
                    adapter.setItemNotify(Integer.parseInt(mark), View.VISIBLE);
                    this.mark.add(mark);
                } else {
                    showToast(getString(R.string.cancle_appointment_success));
                    adapter.setItemNotify(Integer.parseInt(mark), View.INVISIBLE);
                    this.mark.remove(mark);
                }
            } else if (reser.getResult().equals("2")) {
                //已经预约
                showToast(getString(R.string.has_an_appointment));
            } else if (reser.getResult().equals("3")) {
                //节目播放完毕
                showToast(getString(R.string.finished_paly));
                Log.e("mv", "finished_paly");
            } else if (reser.getResult().equals("4")) {
                //参数错误
                showToast(getString(R.string.params_error));
            }
        } else {
            showToast(getString(R.string.server_conn_fail));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 签到成功，刷新预约信息
            initData();
        }
    }

	/*
     * 显示提示信息
	 */
    public void showToast(String content) {
        // Cancelling the previous toast makes quick repeated taps replace the message instead of
        // queuing it; the application context is used for the toast.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(config, content, Toast.LENGTH_SHORT);
        toast.show();
    }

}
