/*
 * Backs a list view of saved accounts: each row shows a UserInfo's user name and a delete button.
 * The adapter holds the caller's own list reference, so removals made here are visible to the
 * caller and its changes show on the next refresh.
 */
package com.lanrato.riversdk.core.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.UserInfo;

import java.util.List;

/**
 * The saved accounts of the login screen (layout g1_sdk_login_account_item: tv_account,
 * iv_delete). Deleting a row takes it out of the list, then tells the listener; the last one
 * deleted also reports the list empty.
 */
public class AccountListAdapter extends BaseAdapter {

    public interface AccountListener {
        void delete(UserInfo userInfo);

        void empty();
    }

    private final Context context;
    private final List<UserInfo> accounts;
    private final AccountListener listener;

    public AccountListAdapter(Context context, List<UserInfo> accounts, AccountListener listener) {
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is rebound rather than re-inflated; the layout and view ids are
        // looked up by name on every call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "g1_sdk_login_account_item"), parent, false);
        final UserInfo info = getItem(position);
        ((TextView) view.findViewById(ResourceUtils.getResourceId(context, "tv_account"))).setText(info.getUsername());
        // The click handler is replaced on each bind, so a recycled row deletes the item it
        // currently shows.
        view.findViewById(ResourceUtils.getResourceId(context, "iv_delete")).setOnClickListener(v -> {
            // UserInfo shows no equals override, so this removes that exact object.
            accounts.remove(info);
            notifyDataSetChanged();
            if (listener != null) {
                listener.delete(info);
                // Emptiness is checked only after delete has been reported.
                if (accounts.isEmpty()) {
                    listener.empty();
                }
            }
        });
        return view;
    }
}
