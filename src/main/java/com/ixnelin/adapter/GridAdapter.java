/*
 * Backs a grid of photo tiles with a list of ImageBean entries, one tile per entry in list order.
 * Each tile inflates or reuses a grid item view. An entry with an empty URL is drawn as the add
 * tile, and any other URL is decoded from its file path into a small bitmap.
 */
package com.ixnelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixnelin.common.CommonHelper;
import com.ixnelin.entity.ImageBean;
import com.ixnelin.milizu.R;

import java.util.List;

public class GridAdapter extends BaseAdapter {
    List<ImageBean> imageBeans;
    Context context;

    public GridAdapter(List<ImageBean> imageBeans, Context context) {
        this.imageBeans = imageBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imageBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return imageBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when entries are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so both branches below must reset the image and the
        // caption.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_layout, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.iv_image);
        View add = convertView.findViewById(R.id.tv_add);
        String url = imageBeans.get(position).getImageUrl();
        // The empty URL is the add tile: the tile's placeholder colour and its caption.
        if (url.equals("")) {
            image.setImageBitmap(null);
            add.setVisibility(View.VISIBLE);
        } else {
            image.setImageBitmap(CommonHelper.getSmallBitmap(url.substring("file://".length())));
            add.setVisibility(View.GONE);
        }
        return convertView;
    }
}
