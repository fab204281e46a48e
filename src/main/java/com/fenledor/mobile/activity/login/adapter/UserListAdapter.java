/*
 * Adapts a list of saved LoginInfo entries into history rows that show the account name and last
 * login time, each row with a delete icon and a tappable name. Rows are recycled through a
 * ViewHolder kept as the view tag. A delete click removes the entry through ZwGetAccountUtil,
 * working on the adapter's own list, and then redraws. A name click reports the row position to
 * the listener set by setOnTvClickListener.
 */
package com.fenledor.mobile.activity.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 账号登陆列表适配器
 */
public class UserListAdapter extends BaseAdapter {
    private Context context;

    private List<LoginInfo> mLoginInfoList;
    /**
     * Must be set before any name is tapped, because the click handler calls it without a null
     * check.
     */
    private OnTvClickListener onTvClickListener;
    private LayoutInflater mInflater;

    public UserListAdapter(Context context, List<LoginInfo> list) {
        this.context = context;
        mLoginInfoList = list;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mLoginInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLoginInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String name = mLoginInfoList.get(position).getU();
        long time = mLoginInfoList.get(position).getTime();
        // 格式化输出登录时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        Date date = new Date(time);
        final String strTime = simpleDateFormat.format(date);
        //页面没有缓存
        ViewHolder holder;
        // A new row is inflated and its three child views are looked up once; recycled rows get
        // the holder back from the tag instead of searching again.
        if (convertView == null) {
            convertView = mInflater.inflate(ZwUtils.addRInfo("layout","fenledor_list_login_history"), null);
            holder = new ViewHolder();
            holder.view = convertView.findViewById(ZwUtils.addRInfo("id", "fenledor_history_account"));
            holder.image = convertView.findViewById(ZwUtils.addRInfo("id", "fenledor_account_is_delete"));
            holder.lastTime = convertView.findViewById(ZwUtils.addRInfo("id", "fenledor_last_time"));
            convertView.setTag(holder);
            //页面已经有了缓存，只需要赋值
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder != null) {
            convertView.setId(position);
            holder.setId(position);
            holder.view.setText(name);
            holder.lastTime.setText("最近登录" + strTime);
            //删除账号
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Receives the same list the adapter reads, so notifyDataSetChanged redraws
                    // from whatever state deleteLoginInfo leaves it in.
                    ZwGetAccountUtil.deleteLoginInfo(context,mLoginInfoList,position);
                    //更新历史账号列表
                    notifyDataSetChanged();
                }
            });
            //点击账号回调
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTvClickListener.onTvClick(position);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView view;
        ImageView image;
        TextView lastTime;

        /**
         * Gives the three child views the row position as their id, which is the same id the row
         * itself gets.
         */
        void setId(int id) {
            view.setId(id);
            image.setId(id);
            lastTime.setId(id);
        }
    }

    public interface OnTvClickListener {
        void onTvClick(int position);
    }

    public void setOnTvClickListener(OnTvClickListener onTvClickListener) {
        this.onTvClickListener = onTvClickListener;
    }
}
