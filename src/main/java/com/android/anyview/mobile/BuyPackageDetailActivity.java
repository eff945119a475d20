/*
 * Shows a purchasable package from values passed in the launching intent, loads its channel list
 * and submits a purchase. onCreate fills the text fields from the extras and starts a details
 * request whose callback fills the grid. Tapping the buy button sends a purchase request built
 * from the same intent, and the purchase callback either finishes with RESULT_OK or shows a
 * message. The intent is read for productName, productinfoPrice, productinfoType, productinfoVoip,
 * productinfoMoiveTickets, productId and productinfoId.
 */
package com.android.anyview.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.anyview.mobile.adapter.AdapterProductDetailsList;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.ProductDetails;
import com.drarilin.lib.request.BuyProductRequest;
import com.drarilin.lib.request.ProductDetailsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyPackageDetailActivity extends Activity implements
		ProductDetailsRequest.OnGetProductDetailsListener, View.OnClickListener,
		BuyProductRequest.OnBuyProductListener {

	private TextView txtName;
	private TextView txtPrice;
	private TextView txtUnit;
	private TextView txtMovie;
	private TextView txtTel;
	private GridView packageList;
	private Button btnBuy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_package_detail);
		packageList = (GridView) findViewById(R.id.package_details_list);
		txtName = (TextView) findViewById(R.id.package_detail_txt_name);
		txtPrice = (TextView) findViewById(R.id.package_detail_txt_price);
		txtUnit = (TextView) findViewById(R.id.package_detail_txt_unit);
		txtTel = (TextView) findViewById(R.id.package_detail_txt_tel);
		txtMovie = (TextView) findViewById(R.id.package_detail_txt_movie);
		btnBuy = (Button) findViewById(R.id.package_details_btn_ok);
		btnBuy.setOnClickListener(this);

		txtName.setText(getIntent().getStringExtra("productName"));
		txtPrice.setText("￥" + getIntent().getStringExtra("productinfoPrice"));
		// The type code picks the unit label by resource: "0" selects txt_unit_month, "1"
		// txt_unit_season, "2" txt_unit_bnian, "3" txt_unit_year and "4" txt_unit_day; any other
		// code leaves the layout's own text.
		String type = getIntent().getStringExtra("productinfoType");
		if (type.equals("0")) {
			txtUnit.setText(getResources().getString(R.string.txt_unit_month));
		} else if (type.equals("1")) {
			txtUnit.setText(getResources().getString(R.string.txt_unit_season));
		} else if (type.equals("2")) {
			txtUnit.setText(getResources().getString(R.string.txt_unit_bnian));
		} else if (type.equals("3")) {
			txtUnit.setText(getResources().getString(R.string.txt_unit_year));
		} else if (type.equals("4")) {
			txtUnit.setText(getResources().getString(R.string.txt_unit_day));
		}

		txtTel.setText(" " + getIntent().getStringExtra("productinfoVoip")
				+ "￥");
		txtMovie.setText(" "
				+ getIntent().getStringExtra("productinfoMoiveTickets")
				+ getResources().getString(R.string.txt_unit_ticket));

		// The grid stays empty until onGetProductDetailsSuccess runs; the request carries only the
		// productId extra.
		ProductDetailsRequest productDetails = new ProductDetailsRequest(
				getIntent().getStringExtra("productId"));
		productDetails.setOnGetProductDetailsListener(this);
		productDetails.startRequest();
	}

	@Override
	public void onGetProductDetailsSuccess(ProductDetails productDetails) {
		// Each channel becomes a one-entry row map under the key "productName" holding the channel
		// name, in the order the details list gives them, which is the data
		// AdapterProductDetailsList receives.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < productDetails.getChannels().size(); i++) {
			Channel channel = productDetails.getChannels().get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("productName", channel.getChannelName());
			data.add(map);
		}
		AdapterProductDetailsList adapter = new AdapterProductDetailsList(
				getApplicationContext(), data);
		packageList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Each tap sends a fresh request built from the launching intent's productId and
		// productinfoId extras.
		BuyProductRequest buyProduct = new BuyProductRequest(getIntent()
				.getStringExtra("productId"), getIntent().getStringExtra(
				"productinfoId"));
		buyProduct.setOnBuyProductListener(this);
		buyProduct.startRequest();
	}

	@Override
	public void onBuyProductSuccess(String result) {
		// Only "1" ends the screen, returning RESULT_OK; "2" and "3" show the balance or
		// product-not-found message and keep the screen open; other codes do nothing.
		if (result.equals("1")) {
			setResult(Activity.RESULT_OK);
			finish();
			Toast.makeText(
					this,
					getResources().getString(R.string.txt_buy_success),
					Toast.LENGTH_LONG).show();
		} else if (result.equals("2")) {
			Toast.makeText(
					this,
					getResources().getString(R.string.txt_balance_unenough),
					Toast.LENGTH_LONG).show();
		} else if (result.equals("3")) {
			Toast.makeText(this,
					getResources().getString(R.string.txt_product_unfind),
					Toast.LENGTH_LONG).show();
		}

	}

}
