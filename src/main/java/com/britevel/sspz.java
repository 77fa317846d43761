/*
 * Loads the item catalog from the wp.json asset once in onCreate, then refilters it into a
 * ListView each time the search text changes. mShownList and the adapter are rebuilt together in
 * the same order, so a clicked row position indexes mShownList directly, and that item's id and
 * name go back as extras with RESULT_OK.
 */
package com.britevel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//选物品界面：搜索物品目录(assets/wp.json)，点一个物品把它的id和name交回
public class sspz extends Activity {
    /**
     * Whole catalog, filled once; it stays partial or empty if the asset is missing or malformed,
     * and the list then shows fewer or no rows.
     */
    private List<JSONObject> mItemList = new ArrayList<>();
    /**
     * Runs parallel to the adapter: entry i is the item shown at row i.
     */
    private List<JSONObject> mShownList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sspz);
        try {
            // 读取物品目录
            InputStream inputStream = getAssets().open("wp.json");
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            // Items are appended in order, so if element 5 is not an object, getJSONObject throws
            // and elements 0 to 4 stay loaded.
            JSONArray itemArray = new JSONArray(new String(buffer, "UTF-8"));
            for (int i = 0; i < itemArray.length(); i++) {
                mItemList.add(itemArray.getJSONObject(i));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.wplb);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new PickItemListener());
        EditText searchEditText = findViewById(R.id.ss);
        searchEditText.addTextChangedListener(new SearchWatcher());
        // An empty query matches every item because contains("") is true, so the full catalog
        // shows at start; this call must come after the adapter is created.
        showItems("");
    }

    //只显示名字或ID含有搜索内容的物品
    private void showItems(String text) {
        mShownList.clear();
        mAdapter.clear();
        for (JSONObject item : mItemList) {
            // optString gives an empty string for a missing key, so an item without a name can
            // still match on its id.
            String id = item.optString("id");
            String name = item.optString("name");
            // Case-sensitive substring match on either field; e.g. the query 30 matches id 3001.
            if (name.contains(text) || id.contains(text)) {
                mShownList.add(item);
                mAdapter.add(name + "  ID:" + id);
            }
        }
    }

    private class SearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed, so a query of " 铁 " filters the same as 铁.
            showItems(s.toString().trim());
        }
    }

    private class PickItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            JSONObject item = mShownList.get(position);
            Intent data = new Intent();
            data.putExtra("id", item.optString("id"));
            data.putExtra("name", item.optString("name"));
            // Only a row click sets RESULT_OK; leaving by back keeps Activity's default
            // RESULT_CANCELED with no data.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
