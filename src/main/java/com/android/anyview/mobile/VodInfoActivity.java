/*
 * Shows the details of one video-on-demand channel and decides, on each tap, whether to play it,
 * cast it to a renderer, send a guest to log in, or buy it. The channel comes from the
 * saved-instance bundle or from the application's cached VodChannelListMap, picked by the intent
 * extras "vodCloumnUrl" and "channelPos". Taps branch first on whether the logged-in user name is
 * "guest" and then on the channel state string. A purchase goes out as a BuyChannelRequest, and
 * its result comes back to onBuyChannelSuccess, which reads isdongle and buyNum as they were set
 * by the tap. Returning from login reloads the column's channel list through EpgListRequest.
 * Separately, an AdRequest fills a ViewPager that the handler advances on a timer.
 */
package com.android.anyview.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.anyview.mobile.adapter.AdapterViewPager;
import com.android.anyview.mobile.player.VideoPlayerActivity;
import com.android.anyview.mobile.transport.DeviceListAct;
import com.android.volley.toolbox.NetworkImageView;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Ad;
import com.drarilin.lib.entity.AdItem;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.Link;
import com.drarilin.lib.request.AdRequest;
import com.drarilin.lib.request.BuyChannelRequest;
import com.drarilin.lib.request.EpgListRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 点播详情activity
 */
public class VodInfoActivity extends Activity implements View.OnClickListener,
		BuyChannelRequest.OnBuyChannelListener, EpgListRequest.OnGetEpgListListener, AdRequest.OnGetAdListener,
		ViewPager.OnPageChangeListener {
	private TextView vodTitle;
	private TextView name;
	private TextView yearArea;
	private TextView type;
	private TextView writer;
	private TextView acter;
	private TextView desc;
	private NetworkImageView cover;
	private Button btnPlay;
	private FrameLayout layoutPlay;
	private ImageView imgPay;
	/**
	 * The channel on display. onGetEpgSuccess replaces it after a return from login, and a
	 * successful purchase sets its state to "1".
	 */
	private Channel channel;
	/**
	 * The application object, shared with other screens; it holds loginInfo, member and the
	 * VodChannelListMap cache of channel lists keyed by column URL.
	 */
	private ForceApplication config;
	private Button dongle;// 机顶盒模式
	/**
	 * Set on each tap and read later by onBuyChannelSuccess, so the asynchronous purchase result
	 * knows whether to cast (playDongle) or to start the player.
	 */
	private boolean isdongle =false;
	// The link a purchase is for; the player opens it once bought.
	private int buyNum;
	private RecyclerView mRecyclerView;
	/**
	 * Created only when the channel has more than one link; otherwise the episode grid is hidden.
	 */
	private NumAdapter mAdapter;

	/**
	 * The full list from the last ad response; only entries marked "ad" that have images reach the
	 * pager.
	 */
	private List<Ad> ads;
	private AdapterViewPager adapterViewPager;
	private ViewPager viewPager;
	private List<AdItem> adItems = new ArrayList<AdItem>();
	private List<String> imageUrls = new ArrayList<String>();
	/**
	 * One NetworkImageView per ad image, built in onGetAdSuccess; ViewPagerTask uses its size to
	 * wrap the page index.
	 */
	private ArrayList<ImageView> imageViews;
	/**
	 * Index of the ad page last set by ViewPagerTask; it changes only there.
	 */
	private int currentItem;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vod_info);
		config = (ForceApplication) getApplication();
		// After recreation the channel comes from the bundle written in onSaveInstanceState, not
		// from the application cache.
		if (savedInstanceState != null) {
			channel = (Channel) savedInstanceState.getSerializable("channel");
		} else {
			// Looks up the column's cached list by the "vodCloumnUrl" extra and takes the entry at
			// "channelPos", which defaults to 0 when the extra is absent.
			channel = config.VodChannelListMap.get(
					getIntent().getStringExtra("vodCloumnUrl")).get(
					getIntent().getIntExtra("channelPos", 0));
		}

		// The ad request starts after setContentView, so the ViewPager exists whenever
		// onGetAdSuccess runs findViewById.
		AdRequest adrequest = new AdRequest();
		adrequest.setOnAdListener(this);
		adrequest.startRequest();

		vodTitle = (TextView) findViewById(R.id.vod_title);
		cover = (NetworkImageView) findViewById(R.id.vod_info_cover);
		name = (TextView) findViewById(R.id.vod_info_name);
		yearArea = (TextView) findViewById(R.id.vod_info_year_area);
		type = (TextView) findViewById(R.id.vod_info_type);
		writer = (TextView) findViewById(R.id.vod_info_writer);
		acter = (TextView) findViewById(R.id.vod_info_acter);
		desc = (TextView) findViewById(R.id.vod_info_desc);
		btnPlay = (Button) findViewById(R.id.vod_info_btn_play);
		imgPay = (ImageView) findViewById(R.id.vod_info_img_pay);
		layoutPlay = (FrameLayout) findViewById(R.id.vod_info_layout_play);
		dongle = (Button) findViewById(R.id.dongle);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		// While the cover loads it shows logo_loading; if the load fails it shows vod_failed. The
		// image path is relative to SERVER_PATH.
		cover.setErrorImageResId(R.drawable.vod_failed);
		cover.setDefaultImageResId(R.drawable.logo_loading);
		cover.setImageUrl(
				ForceConstant.SERVER_PATH + channel.getChannelImg(),
				VolleyQueue.getImageLoader());
		layoutPlay.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		dongle.setOnClickListener(this);
		writer.setText(getResources().getString(R.string.director)
				+ channel.getDirector());
		yearArea.setText(channel.getReleaseDate() + " "
				+ channel.getCountry());
		type.setText(channel.getClassType());
		acter.setText(getResources()
				.getString(R.string.leading_role)
				+ channel.getActor());
		desc.setText(channel.getDescription());
		// State "2" is the state that leads a logged-in user into the purchase dialog, so the pay
		// badge is shown for it.
		if (channel.getChannelState().equals("2")) {
			imgPay.setVisibility(View.VISIBLE);
		}
        vodTitle.setText(channel.getChannelName());
        name.setText(channel.getChannelName());
        // These lines replace the director and actor texts set above, so the actor line ends up
        // with the R.string.actor prefix rather than leading_role.
        String director = getResources().getString(R.string.director);
        String star = getResources().getString(R.string.actor);
        writer.setText(director + channel.getDirector());
        acter.setText(star + channel.getActor());

        // The numbered grid shows six per row and appears only for two or more links; a
        // single-link channel plays through the main play button.
        if (channel.getLinks() != null && channel.getLinks().size() > 1) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
            mAdapter = new NumAdapter();
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the current channel, including any state change from a purchase, so onCreate can
		// restore it without the application map.
		outState.putSerializable("channel", channel);
	}

	@Override
	protected void onDestroy() {
		// Removes the pending ViewPagerTask; otherwise it would keep reposting itself and touching
		// the pager after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// isdongle is recomputed on every click. The dongle button walks through the same login
		// and purchase dialogs and then casts (playDongle) instead of starting the player.
		if(v.getId()==R.id.dongle){
			isdongle = true;
		}else{
			isdongle = false;
		}
		// The main buttons always act on link 0, so a purchase started here opens the player at
		// episode 0.
		buyNum = 0;
		// Guests can only play channels in state "0"; for any other state they get a login prompt
		// instead.
		if (config.loginInfo.getUserName().equals(
				"guest")) {
			if (channel.getChannelState().equals("0")) {
				if(!isdongle){
					Intent intent = new Intent(VodInfoActivity.this,
							VideoPlayerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("channel", channel);
					intent.putExtras(bundle);

					startActivity(intent);
				} else {
					playDongle();
				}
			} else {
				// Opens LoginActivity for a result; onActivityResult then reloads the channel
				// list, whatever the result code, so the channel state reflects the new user.
				new AlertDialog.Builder(VodInfoActivity.this)
						.setTitle(
								getResources().getString(
										R.string.txt_please_login))
						.setMessage(
								getResources().getString(
										R.string.buy_channels_msg))
						.setPositiveButton(
								getResources().getString(R.string.to_login),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										intent.setClass(VodInfoActivity.this,
												LoginActivity.class);
										startActivityForResult(intent, 1);
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.to_stay),
								null).show();
			}
		} else if (channel.getChannelState().equals("2")) {
			// The ticket count decides only which message is shown (pay_msg_1 with tickets,
			// pay_msg_3 without). Both confirm buttons send the same request.
			if (config.member.getTicket()
					.getQuantity() != 0) {
				new AlertDialog.Builder(VodInfoActivity.this)
						.setTitle(getResources().getString(R.string.pay_sure))
						.setMessage(
								getResources().getString(R.string.pay_msg_1)
										+ ForceApplication.getApplication().member
												.getValidTime()
										+ getResources().getString(
												R.string.pay_msg_2))
						.setPositiveButton(
								getResources().getString(R.string.pay_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The request names the column, the channel and the first
										// link's id; its outcome arrives in onBuyChannelSuccess on
										// this activity.
										BuyChannelRequest buyChannel = new BuyChannelRequest(
												channel.getColumnId(), channel
														.getChannelId(),
												((Link) channel.getLinks().get(0))
														.getLinkId());
										buyChannel
												.setOnBuyChannelListener(VodInfoActivity.this);
										buyChannel.startRequest();

									}
								})
						.setNegativeButton(
								getResources().getString(R.string.pay_no), null)
						.show();
			} else {
				new AlertDialog.Builder(VodInfoActivity.this)
						.setTitle(getResources().getString(R.string.pay_sure))
						.setMessage(
								getResources().getString(R.string.pay_msg_3)
										+ ForceApplication.getApplication().member
												.getValidTime()
										+ getResources().getString(
												R.string.pay_msg_2))
						.setPositiveButton(
								getResources().getString(R.string.pay_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										BuyChannelRequest buyChannel = new BuyChannelRequest(
												channel.getColumnId(), channel
														.getChannelId(),
												((Link) channel.getLinks().get(0))
														.getLinkId());
										buyChannel
												.setOnBuyChannelListener(VodInfoActivity.this);
										buyChannel.startRequest();

									}
								})
						.setNegativeButton(
								getResources().getString(R.string.pay_no), null)
						.show();
			}
		} else if(!isdongle){
			// Logged-in users, and any state other than "2", play directly. The player gets the
			// whole channel and no "num" extra.
			Intent intent = new Intent(VodInfoActivity.this,
					VideoPlayerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("channel", channel);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			playDongle();
		}
	}

	/**
	 * Casts the first link: DeviceListAct lists the renderers and sends them the stream.
	 */
	private void playDongle() {
		// With null or empty links nothing is started, so the tap does nothing.
		if (channel.getLinks() != null && channel.getLinks().size() > 0) {
			Intent intent = new Intent(VodInfoActivity.this, DeviceListAct.class);
			// DeviceListAct receives the channel's server info plus the first link's film id and
			// format. The link index is fixed at 0, even after an episode purchase.
			intent.putExtra("serverinfo", channel.getChannelServer());
			intent.putExtra("filmid", channel.getLinks().get(0).getFilmId());
			intent.putExtra("format", channel.getLinks().get(0).getFilmFormat());
			startActivity(intent);
		}
	}

	/**
	 * Takes a View so it can serve as a click handler. Like the back key, it reports RESULT_OK to
	 * the caller.
	 */
	public void back(View v) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}

	@Override
	public void onBuyChannelSuccess(String errorCode) {
		// "1" and "5" are both handled as a completed purchase: the player opens (playDongle in
		// dongle mode), and the cached entry is marked "1". "2" and "3" only show a toast. Any
		// other code is ignored.
		if (errorCode.equals("1")) {
			Toast.makeText(
					VodInfoActivity.this,
					getResources().getString(R.string.balance_buy_success), 1)
					.show();
			if(!isdongle){
				Intent intent = new Intent(VodInfoActivity.this,
						VideoPlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("channel", channel);
				intent.putExtras(bundle);
				// buyNum is the index of the bought link: 0 from the main buttons, or the tapped
				// episode from the grid.
				intent.putExtra("num", buyNum);
				startActivity(intent);
			} else {
				playDongle();
			}
			// This marks the local channel and, while the application still caches its list, the
			// entry there, looked up again by the intent extras, so other screens reading the map
			// see it as bought.
			channel.setChannelState("1");
			// The cached list is updated only if the column is still in the map; the local channel
			// object is updated in any case.
			if (config.VodChannelListMap.get(getIntent().getStringExtra("vodCloumnUrl")) != null) {
				config.VodChannelListMap
                    .get(getIntent().getStringExtra("vodCloumnUrl")).get(
                            getIntent().getIntExtra("channelPos", 0))
                    .setChannelState("1");
			}
			// Hiding the badge matches the "1" state just set, which no longer takes the purchase
			// path on later taps.
			imgPay.setVisibility(View.GONE);
		} else if (errorCode.equals("5")) {
			Toast.makeText(
					VodInfoActivity.this,
					getResources()
							.getString(R.string.tickets_buy_success), 1)
					.show();
			if(!isdongle){
				Intent intent = new Intent(VodInfoActivity.this,
						VideoPlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("channel", channel);
				intent.putExtras(bundle);
				intent.putExtra("num", buyNum);
				startActivity(intent);
			} else {
				playDongle();
			}
			channel.setChannelState("1");
			if (config.VodChannelListMap.get(getIntent().getStringExtra("vodCloumnUrl")) != null) {
				config.VodChannelListMap
                    .get(getIntent().getStringExtra("vodCloumnUrl")).get(
                            getIntent().getIntExtra("channelPos", 0))
                    .setChannelState("1");
			}
			// The ticket path ends like the balance path; only the toast text differs.
			imgPay.setVisibility(View.GONE);
		} else if (errorCode.equals("2")) {
			Toast.makeText(VodInfoActivity.this,
					getResources().getString(R.string.txt_balance_unenfgh), 1)
					.show();
		} else if (errorCode.equals("3")) {
			Toast.makeText(VodInfoActivity.this,
					getResources().getString(R.string.txt_channel_exist), 1)
					.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are not checked, so any child activity that returns triggers
		// a reload of the column's channel list.
		EpgListRequest epgList = new EpgListRequest(
				getIntent().getStringExtra("vodCloumnUrl"));
		epgList.setOnGetEpgListListener(this);
		epgList.startRequest();
	}

	@Override
	public void onGetEpgSuccess(List<Channel> channels, String categoryUrl) {
		// The fresh list replaces the cached one for that column, so other screens that read the
		// map see the same data.
		ForceApplication.getApplication().VodChannelListMap.put(categoryUrl,
				channels);
		// The channel is taken again at "channelPos" from the new list. Only the pay badge is
		// refreshed; the text fields keep their earlier values.
		channel = config.VodChannelListMap.get(categoryUrl).get(
				getIntent().getIntExtra("channelPos", 0));
		if (channel.getChannelState().equals("2")) {
			imgPay.setVisibility(View.VISIBLE);
		} else {
			imgPay.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows one numbered cell per link. A tap on a cell repeats the login, purchase and play
	 * decision for that link.
	 */
	private class NumAdapter extends RecyclerView.Adapter {

        /**
         * A single listener is shared by all cells; the cell's tag tells it which link was tapped.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof CardView) {
                    // The tag is the zero-based adapter position set in onBindViewHolder; cell
                    // "03" gives num 2.
                    final int num = (Integer) v.getTag();
                    // This mirrors the activity's onClick, except that purchases and playback use
                    // the tapped link instead of link 0. An episode always plays here, so a dongle
                    // click before must not leave isdongle set.
                    isdongle = false;
                    // Stored so onBuyChannelSuccess can pass this episode's index to the player
                    // once the purchase succeeds.
                    buyNum = num;
                    if (config.loginInfo.getUserName().equals(
                            "guest")) {
                        if (channel.getChannelState().equals("0")) {
                        	if(!isdongle){
	                            Intent intent = new Intent(VodInfoActivity.this,
	                                    VideoPlayerActivity.class);
	                            Bundle bundle = new Bundle();
	                            bundle.putSerializable("channel", channel);
	                            intent.putExtras(bundle);
	                            intent.putExtra("num", num);
	                            startActivity(intent);
                        	}
                        } else {
                            new AlertDialog.Builder(VodInfoActivity.this)
                                    .setTitle(
                                            getResources().getString(
                                                    R.string.txt_please_login))
                                    .setMessage(
                                            getResources().getString(
                                                    R.string.buy_channels_msg))
                                    .setPositiveButton(
                                            getResources()
                                                    .getString(R.string.to_login),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(VodInfoActivity.this, LoginActivity.class);
                                                    startActivityForResult(intent, 1);
                                                }
                                            })
                                    .setNegativeButton(
                                            getResources().getString(R.string.to_stay),
                                            null).show();
                        }
                    } else if (channel.getChannelState().equals("2")) {
                        if (config.member.getTicket()
                                .getQuantity() != 0) {
                            new AlertDialog.Builder(VodInfoActivity.this)
                                    .setTitle(getResources().getString(R.string.pay_sure))
                                    .setMessage(
                                            getResources()
                                                    .getString(R.string.pay_msg_1)
                                                    + ForceApplication.getApplication().member
                                                    .getValidTime()
                                                    + getResources().getString(
                                                    R.string.pay_msg_2))
                                    .setPositiveButton(
                                            getResources().getString(R.string.pay_yes),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    // The purchase names the tapped link, for example
                                                    // link 2 for cell "03", and not link 0.
                                                    BuyChannelRequest buyChannel = new BuyChannelRequest(
                                                            channel.getColumnId(), channel
                                                            .getChannelId(),
                                                            ((Link) channel.getLinks().get(num))
                                                                    .getLinkId());
                                                    buyChannel
                                                            .setOnBuyChannelListener(VodInfoActivity.this);
                                                    buyChannel.startRequest();

                                                }
                                            })
                                    .setNegativeButton(
                                            getResources().getString(R.string.pay_no), null)
                                    .show();
                        } else {
                            new AlertDialog.Builder(VodInfoActivity.this)
                                    .setTitle(getResources().getString(R.string.pay_sure))
                                    .setMessage(
                                            getResources()
                                                    .getString(
                                                            R.string.pay_msg_3)
                                                    + ForceApplication.getApplication().member
                                                    .getValidTime()
                                                    + getResources().getString(
                                                    R.string.pay_msg_2))
                                    .setPositiveButton(
                                            getResources().getString(R.string.pay_yes),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    BuyChannelRequest buyChannel = new BuyChannelRequest(
                                                            channel.getColumnId(), channel
                                                            .getChannelId(),
                                                            ((Link) channel.getLinks().get(num))
                                                                    .getLinkId());
                                                    buyChannel
                                                            .setOnBuyChannelListener(VodInfoActivity.this);
                                                    buyChannel.startRequest();

                                                }
                                            })
                                    .setNegativeButton(
                                            getResources().getString(R.string.pay_no), null)
                                    .show();
                        }
                    } else if(!isdongle){
                        // The player gets both the channel and "num", so it can open the tapped
                        // link directly.
                        Intent intent = new Intent(VodInfoActivity.this,
                                VideoPlayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("channel", channel);
                        intent.putExtras(bundle);
                        intent.putExtra("num", num);
                        startActivity(intent);
                    }

                }
            }
        };

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells come from item_num; NormalViewHolder keeps the card and its label.
            return new NormalViewHolder(LayoutInflater.from(VodInfoActivity.this)
                    .inflate(R.layout.item_num, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NormalViewHolder viewHolder = (NormalViewHolder) holder;
            // The label is one-based and padded to two digits: position 0 shows "01", position 9
            // shows "10", position 10 shows "11".
            int num = position + 1;
            String mNum = num < 10 ? "0" + num : String.valueOf(num);
            viewHolder.mText.setText(mNum);
            // The card stores the zero-based position, which is the value the click listener uses
            // as the link index.
            viewHolder.mCardView.setTag(position);
            viewHolder.mCardView.setOnClickListener(mOnClickListener);
        }

        @Override
        public int getItemCount() {
            // Returns 0 for null links, so the grid is empty rather than failing.
            return (channel.getLinks() == null) ? 0 : channel.getLinks().size();
        }

    }
    
    /**
     * Holds the card, which receives the clicks, and the text view that shows the episode number.
     */
    private class NormalViewHolder extends RecyclerView.ViewHolder {
        public CardView mCardView;
        public TextView mText;

        public NormalViewHolder(View itemView) {
            super(itemView);
            mCardView = (CardView) itemView.findViewById(R.id.card_view);
            mText = (TextView) itemView.findViewById(R.id.item_text);
        }
    }
    /**
     * A list adapter over row maps. Each row shows only its one-based position; the map contents
     * are not read by getView.
     */
    class LinkAdapter extends BaseAdapter {
        public final class ViewPart {
            public TextView linkId;
        }

        private LayoutInflater layoutInflater;
        private List<Map<String, Object>> data;

        /**
         * The data list is kept by reference, so getCount always reflects the caller's list.
         */
        public LinkAdapter(Context context, List<Map<String, Object>> data) {
            this.data = data;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewPart viewPart = null;
            // The usual view-holder reuse: a new row is inflated and tagged with its ViewPart, and
            // a recycled row gets its ViewPart back from the tag.
            if (convertView == null) {
                viewPart = new ViewPart();
                convertView = layoutInflater.inflate(
                        R.layout.item_list_vod_link, null);
                viewPart.linkId = (TextView) convertView
                        .findViewById(R.id.link_id);
                convertView.setTag(viewPart);
            } else {
                viewPart = (ViewPart) convertView.getTag();
            }
            // Row 0 shows "1", row 4 shows "5". Unlike NumAdapter, there is no zero padding.
            viewPart.linkId.setText(i + 1 + "");

            return convertView;
        }
    }

	@Override
	public void onGetAdSuccess(List<Ad> adlist) {
		// Keeps the whole list and logs its size to standard output.
		ads = adlist;
		System.out.println("#####@@##"+ads.size());
		for (int i = 0; i < ads.size(); i++) {
			// Only ads marked "ad" with at least one image item build a pager, so imageViews is
			// never empty when ViewPagerTask divides by its size.
			if (ads.get(i).getImgAdItem().size() != 0&&ads.get(i).getMark().equals("ad")) {
				adItems = ads.get(i).getImgAdItem();
				imageViews = new ArrayList<ImageView>();
				for (int j = 0; j < adItems.size(); j++) {
					NetworkImageView networkImageView = new NetworkImageView(
							VodInfoActivity.this);
					// Each image URL is relative to SERVER_PATH and loads through the shared
					// Volley image loader.
					networkImageView.setImageUrl(ForceConstant.SERVER_PATH+adItems.get(j).getImgUrl(),
							VolleyQueue.getImageLoader());
					// The ad's target URL is kept as the view's tag, which is the only place it is
					// stored with the image.
					networkImageView.setTag(adItems.get(j).getUrl());
					imageViews.add(networkImageView);
				}
				// The same pager is reused each time; setting a new adapter replaces the previous
				// ad images.
				viewPager = (ViewPager) findViewById(R.id.ad_pic_viewPager);
				adapterViewPager = new AdapterViewPager(VodInfoActivity.this,
						imageViews);
				viewPager.setAdapter(adapterViewPager);
				// Registers this activity, whose page-change callbacks are all empty.
				viewPager.setOnPageChangeListener(VodInfoActivity.this);
				// The first advance happens 3 seconds after the ads arrive. After that,
				// ViewPagerTask reposts itself every 5 seconds. Each matching ad rebuilds the
				// pager and replaces the task before, so the last matching ad's images are the
				// ones shown.
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(new ViewPagerTask(), 3000);
			}
		}
	}

	/**
	 * No page events are handled; swipes do not update currentItem.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
	}

	/** Advances the ad pager to the next page every five seconds. */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Wraps at the end: with 3 images and currentItem 2, (2 + 1) % 3 gives 0, so the pager
			// returns to the first page.
			currentItem = (currentItem + 1) % imageViews.size();
			viewPager.setCurrentItem(currentItem);
			// The task reposts itself and keeps running until onDestroy or a new ad response
			// removes it.
			handler.postDelayed(this, 5000);
		}

	}

}
