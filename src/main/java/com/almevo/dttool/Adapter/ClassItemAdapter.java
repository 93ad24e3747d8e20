/*
 * Renders ClassBean items as one-line rows, keeping each row's TextView in a holder stored as the
 * view's tag so findViewById runs only when a row is first inflated. Each row shows the bean's
 * name, colored dark primary when the bean reports itself selected and black otherwise.
 */
package com.almevo.dttool.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.almevo.dttool.Bean.ClassBean;
import com.almevo.dttool.R;

import java.util.List;

public class ClassItemAdapter extends ArrayAdapter {

    /**
     * Layout passed to the constructor and inflated for every new row; it must contain
     * R.id.textView or the holder's view is null.
     */
    private int layoutId;

    public ClassItemAdapter(@NonNull Context context, int resource, @NonNull List<ClassBean> objects) {
        super(context, resource, objects);
        layoutId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassBean bean =(ClassBean) getItem(position);
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.displayName = view.findViewById(R.id.textView);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.displayName.setText(bean.getName());
        // Both branches set a color because a recycled row still carries the color of the item it
        // last showed; without the black branch an unselected item could appear highlighted.
        if (bean.getSelected()) {
            viewHolder.displayName.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        } else {
            viewHolder.displayName.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
        return view;
    }

    class ViewHolder {
        TextView displayName;
    }
}
