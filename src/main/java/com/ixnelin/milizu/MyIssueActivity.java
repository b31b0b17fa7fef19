/*
 * Lists the titles of items whose issuer equals the signed-in user's phone number, fetched by one
 * Bmob query when the screen is created. Tapping a row reopens that item in NewItemActivity,
 * passing the item and its rental type. The click listener reads the items field, which the query
 * callback replaces, so rows and items share one order.
 */
package com.ixnelin.milizu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.ixnelin.entity.ItemBean;

import java.util.ArrayList;
import java.util.List;

public class MyIssueActivity extends AppCompatActivity {
    List<ItemBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myissue_layout);
        // Final so that the anonymous listener and the query callback can reach it.
        final ListView listView = findViewById(R.id.lv_items);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item in the intent opens the form in edit mode.
                ItemBean item = items.get(position);
                Intent intent = new Intent(MyIssueActivity.this, NewItemActivity.class);
                intent.putExtra("itemBean", item);
                // The rental type, as a string, picks the form variant; an item published from the
                // whole-rent form gives "0".
                intent.putExtra("from", String.valueOf(item.rentalType));
                startActivity(intent);
            }
        });

        BmobUser user = BmobUser.getCurrentUser();
        if (user == null) {
            // Without a signed-in user no query runs and the list gets no adapter.
            return;
        }
        BmobQuery<ItemBean> query = new BmobQuery<>();
        query.addWhereEqualTo("issuer", user.getMobilePhoneNumber());
        query.findObjects(new FindListener<ItemBean>() {
            @Override
            public void done(List<ItemBean> list, BmobException e) {
                if (e != null) {
                    // A failed query leaves the list empty and shows no message.
                    return;
                }
                items = list;
                List<String> titles = new ArrayList<>();
                for (ItemBean item : list) {
                    titles.add(item.title);
                }
                listView.setAdapter(new ArrayAdapter<>(MyIssueActivity.this,
                        android.R.layout.simple_list_item_1, titles));
            }
        });
    }
}
