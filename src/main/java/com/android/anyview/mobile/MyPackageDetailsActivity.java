/*
 * Shows a package the user already has: name and days come straight from the launching intent,
 * then a details request keyed by the productId extra fills the grid with channel names when its
 * callback fires. Until that callback runs, the grid is empty.
 */
package com.android.anyview.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.android.anyview.mobile.adapter.AdapterProductDetailsList;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.ProductDetails;
import com.drarilin.lib.request.ProductDetailsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPackageDetailsActivity extends Activity implements
		ProductDetailsRequest.OnGetProductDetailsListener {

	private GridView myChannels;
	private TextView myProductName;
	private TextView myProductTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_package_details);
		myChannels = (GridView) findViewById(R.id.my_package_details_list);
		myProductName = (TextView) findViewById(R.id.my_package_detail_txt_name);
		myProductTime = (TextView) findViewById(R.id.my_package_detail_txt_day);

		myProductName.setText(getIntent().getStringExtra("productName"));
		// productDays is shown exactly as passed, without formatting.
		myProductTime.setText(getIntent().getStringExtra("productDays"));

		ProductDetailsRequest productDetails = new ProductDetailsRequest(
				getIntent().getStringExtra("productId"));
		productDetails.setOnGetProductDetailsListener(this);
		productDetails.startRequest();

	}

	@Override
	public void onGetProductDetailsSuccess(ProductDetails productDetails) {
		// Builds one single-entry map per channel, key "productName" holding the channel name,
		// keeping the response order; an empty channel list gives an empty grid.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < productDetails.getChannels().size(); i++) {
			Channel channel = productDetails.getChannels().get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("productName", channel.getChannelName());
			data.add(map);
		}
		AdapterProductDetailsList adapter = new AdapterProductDetailsList(
				getApplicationContext(), data);
		myChannels.setAdapter(adapter);
	}
}
