package com.android.anyview.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.anyview.mobile.adapter.AdapterCountryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a country; a tap returns its dialling code (digits) and name with RESULT_OK.
 */
public class SelectCountryActivity extends Activity implements AdapterView.OnItemClickListener {
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_country);
		// Two parallel arrays: the name and the code of each country at the same index.
		String[] names = getResources().getStringArray(R.array.country_names);
		String[] codes = getResources().getStringArray(R.array.country_codes);
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("countryName", names[i]);
			map.put("countryCode", codes[i]);
			data.add(map);
		}
		ListView countryList = (ListView) findViewById(R.id.country_list);
		countryList.setAdapter(new AdapterCountryList(this, data));
		countryList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row maps use "countryCode"/"countryName"; RegisterFragment reads the capitalised
		// extras.
		Intent result = new Intent();
		result.putExtra("CountryCode", (String) data.get(position).get("countryCode"));
		result.putExtra("CountryName", (String) data.get(position).get("countryName"));
		setResult(RESULT_OK, result);
		finish();
	}
}
