package com.android.anyview.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.android.anyview.mobile.adapter.AdapterProductList;
import com.drarilin.lib.entity.Product;
import com.drarilin.lib.entity.ProductInfo;
import com.drarilin.lib.request.ProductRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The packages on sale, one row per price option of each product. A row's buy button opens
 * BuyPackageDetailActivity; a purchase made there closes this screen with RESULT_OK.
 */
public class BuyPackageActivity extends Activity implements ProductRequest.OnGetProductListener {
	private ListView productList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_package);
		productList = (ListView) findViewById(R.id.buy_package_list);

		ProductRequest product = new ProductRequest();
		product.setOnGetProductListener(this);
		product.startRequest();
	}

	@Override
	public void onGetProductSuccess(List<Product> products) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < products.size(); i++) {
			Product product = products.get(i);
			for (int j = 0; j < product.getInfos().size(); j++) {
				ProductInfo info = product.getInfos().get(j);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("productId", product.getId());
				map.put("productName", product.getName());
				map.put("productinfoId", info.getId());
				map.put("productinfoPrice", info.getPrice());
				map.put("productinfoType", info.getType());
				map.put("productinfoMoiveTickets", info.getMoiveTickets());
				map.put("productinfoVoip", info.getVoip());
				data.add(map);
			}
		}
		productList.setAdapter(new AdapterProductList(this, data));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
