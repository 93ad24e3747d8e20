/*
 * Renders ListBean items as rows pairing a caption with an image, caching both child views in a
 * holder stored as the row's tag so recycled rows skip the lookups. The caption is set at once,
 * while Picasso fetches the image from the bean's URL into the row's image view.
 */
package com.almevo.dttool.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevo.dttool.Bean.ListBean;
import com.almevo.dttool.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListItemAdapter extends ArrayAdapter {

    /**
     * Layout passed to the constructor; inflated for new rows and expected to hold both
     * R.id.name_text and R.id.image_view.
     */
    private int layoutId;

    public ListItemAdapter(@NonNull Context context, int resource, @NonNull List<ListBean> objects) {
        super(context, resource, objects);
        layoutId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListBean bean =(ListBean)getItem(position);
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = view.findViewById(R.id.name_text);
            viewHolder.imageView = view.findViewById(R.id.image_view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.textView.setText(bean.getText());
        // Picasso loads in the background, so the row is returned before its picture appears.
        Picasso.with(getContext()).load(bean.getImageUrl()).into(viewHolder.imageView);
        return view;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
