package com.bribenix.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder of one row of a list or grid adapter: inflates the row once, keeps itself in the row's tag
 * and caches the views looked up in it.
 */
public class ViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    private ViewHolder(View convertView) {
        this.convertView = convertView;
        // The holder lives in the tag. Setting another tag on the row makes get inflate a new row.
        convertView.setTag(this);
    }

    /** The holder of convertView, or of a new row of the layout when there is none to reuse. */
    public static ViewHolder get(Context context, int layoutId, View convertView, ViewGroup parent) {
        // A row tagged with something else is not reused, and a new one is inflated.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        // attachToRoot is false because the adapter attaches the row. parent still supplies the
        // layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getItemView(int id) {
        View view = views.get(id);
        // A missing id is looked up again on every call, since a cached null reads as absent.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }
}
