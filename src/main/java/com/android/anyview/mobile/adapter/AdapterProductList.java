/*
 * Lists purchasable packages: each row shows the name, price and a billing-period label and has a
 * buy button. The label comes from the "productinfoType" code, "0" to "4" mapping to the string
 * resources txt_unit_month, txt_unit_season, txt_unit_bnian, txt_unit_year and txt_unit_day. The
 * buy button opens BuyPackageDetailActivity with the row's product fields as string extras,
 * started for a result with request code 0 so the hosting activity's onActivityResult receives it.
 */
package com.android.anyview.mobile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.anyview.mobile.BuyPackageDetailActivity;
import com.android.anyview.mobile.R;

import java.util.List;
import java.util.Map;

public class AdapterProductList extends BaseAdapter {
	/**
	 * Must be an Activity rather than a plain Context, since it reads string resources and calls
	 * startActivityForResult.
	 */
	private Activity activity;
	private List<Map<String, Object>> data;
	private LayoutInflater layoutInflater;

	public AdapterProductList(Activity activity, List<Map<String, Object>> data) {
		this.activity = activity;
		this.data = data;
		layoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewPart viewPart = null;
		if (convertView == null) {
			viewPart = new ViewPart();
			convertView = layoutInflater.inflate(R.layout.item_product_list, null);
			viewPart.productName = (TextView) convertView.findViewById(R.id.product_list_name);
			viewPart.productPrice = (TextView) convertView.findViewById(R.id.product_list_price);
			viewPart.productType = (TextView) convertView.findViewById(R.id.product_list_type);
			viewPart.btnBuy = (Button) convertView.findViewById(R.id.product_list_btn_buy);
			convertView.setTag(viewPart);
		} else {
			viewPart = (ViewPart) convertView.getTag();
		}

		viewPart.productName.setText((String) data.get(position).get("productName")); // 套餐名称
		viewPart.productPrice.setText((String) data.get(position).get("productinfoPrice")); // 价格
		
		// equals runs on this value below, so every row needs a "productinfoType".
		String productinfoType = (String) data.get(position).get("productinfoType"); // 按月包年
		if (productinfoType.equals("0")) {
			viewPart.productType.setText(activity.getResources().getString(R.string.txt_unit_month));
		} else if (productinfoType.equals("1")) {
			viewPart.productType.setText(activity.getResources().getString(R.string.txt_unit_season));
		} else if (productinfoType.equals("2")) {
			viewPart.productType.setText(activity.getResources().getString(R.string.txt_unit_bnian));
		} else if (productinfoType.equals("3")) {
			viewPart.productType.setText(activity.getResources().getString(R.string.txt_unit_year));
		} else if (productinfoType.equals("4")) {
			// A code outside "0" to "4" sets no text, so the view keeps whatever it last showed.
			viewPart.productType.setText(activity.getResources().getString(R.string.txt_unit_day));
		}

		// The listener is replaced on every getView, so a recycled row's button reads the fields
		// of its current position.
		viewPart.btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, BuyPackageDetailActivity.class);
				intent.putExtra("productId", (String) data.get(position).get("productId"));
				intent.putExtra("productinfoId", (String) data.get(position).get("productinfoId"));
				intent.putExtra("productName", (String) data.get(position).get("productName"));
				intent.putExtra("productinfoPrice", (String) data.get(position).get("productinfoPrice"));
				intent.putExtra("productinfoType", (String) data.get(position).get("productinfoType"));
				intent.putExtra("productinfoMoiveTickets", (String) data.get(position).get("productinfoMoiveTickets"));
				intent.putExtra("productinfoVoip", (String) data.get(position).get("productinfoVoip"));
				activity.startActivityForResult(intent, 0);
			}
		});

		return convertView;
	}

	/**
	 * 存放控件
	 * 
	 */
	public final class ViewPart {
		public TextView productName;
		public TextView productPrice;
		public TextView productType;
		public Button btnBuy; // 购买按钮
	}

}
