package com.android.anyview.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.anyview.mobile.utils.Tools;
import com.drarilin.lib.entity.Product;
import com.drarilin.lib.request.MyProductRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's packages with the days left; a row opens MyPackageDetailsActivity.
 */
public class MyPackageActivity extends Activity implements
		MyProductRequest.OnGetMyProductListener, AdapterView.OnItemClickListener {
	private ListView myProductList;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_package);
		myProductList = (ListView) findViewById(R.id.my_package_list);
		myProductList.setOnItemClickListener(this);

		MyProductRequest myProduct = new MyProductRequest();
		myProduct.setOnGetMyProductListener(this);
		myProduct.startRequest();
	}

	@Override
	public void onGetMyProductSuccess(List<Product> productList) {
		data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < productList.size(); i++) {
			Product product = productList.get(i);
			// Days left, from the server's current time to the package's end time.
			String days = "";
			try {
				days = Tools.daysBetween2(product.getCurrenttime(), product.getEndtime()) + "";
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("productId", product.getId());
			map.put("productName", product.getName());
			map.put("productDays", days);
			map.put("daysLeft", getString(R.string.my_package_days_left, days));
			data.add(map);
		}
		myProductList.setAdapter(new SimpleAdapter(this, data,
				android.R.layout.simple_list_item_2, new String[] { "productName", "daysLeft" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MyPackageDetailsActivity.class);
		intent.putExtra("productName", (String) data.get(position).get("productName"));
		intent.putExtra("productDays", (String) data.get(position).get("productDays"));
		intent.putExtra("productId", (String) data.get(position).get("productId"));
		startActivity(intent);
	}
}
