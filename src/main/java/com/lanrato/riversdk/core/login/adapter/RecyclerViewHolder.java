package com.lanrato.riversdk.core.login.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of {@link AbsRecyclerAdapter}; its views are looked up once by id and kept.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The row's view with this id (the score dialog's star row calls it by this short name).
     */
    public View a(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setText(int id, CharSequence text) {
        View view = a(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
