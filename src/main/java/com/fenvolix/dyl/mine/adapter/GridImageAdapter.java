/*
 * Backs an image picker grid. images holds the shown entries, where "1" marks the add cell, and
 * paths holds the matching file paths at the same indexes. A delete click removes one index from
 * both lists, then appends the add cell again when the count falls below the limit for the type.
 * The limit is 3 for "info" and 9 for any other type. paths must be set through setPaths before
 * any image can be deleted.
 */
package com.fenvolix.dyl.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvolix.dyl.R;
import com.bumptech.glide.Glide;

import java.util.LinkedList;
import java.util.List;

public class GridImageAdapter extends BaseAdapter {

    /**
     * The caller's type from the constructor: "info" caps the images at 3, any other at 9.
     */
    private String type;

    /**
     * 上下文
     */
    private Context context;
    /**
     * 显示的图片imges
     */
    private LinkedList<String> images = new LinkedList<>();

    public void setImages(LinkedList<String> images) {
        // Keeps the caller's list object rather than a copy, so deletes here change the caller's
        // list and the caller's changes show after a refresh.
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * 上传的图片的所有文件的路径
     */
    private List<String> paths;

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public List<String> getPaths() {
        return paths;
    }

    /**
     * 传入的构造参数
     *
     * @param context
     */
    public GridImageAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_image, null);
        ImageView imageView = convertView.findViewById(R.id.item_grid_image);
        ImageView delImage = convertView.findViewById(R.id.item_grid_image_del);
        // The add cell shows the add icon and no delete button.
        if ("1".equals(images.get(position))) {
            delImage.setVisibility(View.GONE);
            imageView.setImageResource(R.mipmap.ic_image_add_2x);
        } else {
            Glide.with(context).load(images.get(position)).into(imageView);
            delImage.setVisibility(View.VISIBLE);
            delImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both lists lose the same index, so they must line up. Example: images [a, b,
                    // "1"] and paths [pa, pb]; deleting position 1 leaves [a, "1"] and [pa]. The
                    // add cell is already present, so nothing is appended.
                    images.remove(position);
                    paths.remove(position);
                    if ("info".equals(type)) {
                        // Puts the add cell back at the end once the count drops below the limit,
                        // for example from 3 images down to 2 plus the add cell.
                        if (images.size() < 3 && !images.contains("1")) {
                            images.addLast("1");
                        }
                    } else {
                        // Example: 9 images and no add cell; deleting one leaves 8, so "1" is
                        // appended and the add cell comes back.
                        if (images.size() < 9 && !images.contains("1")) {
                            images.addLast("1");
                        }
                    }

                    // Refreshing rebuilds every cell, so each delete button captures its new
                    // position again.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }
}
