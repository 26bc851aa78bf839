/*
 * Stand-in for the maker's country picker library (not served by any registry): a small working
 * screen that lists a few countries with their dial codes. A tap answers result code 1 with the
 * extra "country" = {name, dial code without the plus}, as the login, register and password
 * screens read it.
 */
package com.galridor.country;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class CountryPageActivity extends Activity {

    static final String[][] COUNTRIES = {
            {"China", "86"}, {"Hong Kong", "852"}, {"Macau", "853"}, {"Taiwan", "886"}, {"Japan", "81"},
            {"Korea", "82"}, {"United States", "1"}, {"United Kingdom", "44"}, {"Germany", "49"}, {"France", "33"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] rows = new String[COUNTRIES.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = COUNTRIES[i][0] + "  +" + COUNTRIES[i][1];
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(1, new Intent().putExtra("country", COUNTRIES[position]));
                finish();
            }
        });
        setContentView(list);
    }
}
