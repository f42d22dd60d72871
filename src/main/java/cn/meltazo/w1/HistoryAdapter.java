/*
 * Binds a list of history records to list rows, each showing an alarm icon, alarm text, an HH:MM
 * time and a date header. Before each row is filled, markDateHeaders rescans the whole shared list
 * and flags which records start a new date. FillData then turns that flag into header visibility,
 * so the list is expected to be grouped by date. Date text comes from ShowWeekday (today,
 * yesterday or a weekday from CGF) and Detailtime (a full date in the format chosen through CGF).
 */
package cn.meltazo.w1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meltazo.w1.entity.ObjHistory;
import cn.meltazo.w1.unit.CGF;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	class HistoryHolder {
		TextView TimeDate;
		TextView DetailTime;
		TextView AlarmContent;
		TextView AlarmTime;
		ImageView AlarmIcon;
		RelativeLayout LayoutTime;
	}
	

	public ObjHistory objHistory = new ObjHistory();
 	/**
 	 * Indexed by a record's show flag: 0 shows the date header and 1 hides it.
 	 */
 	int[] IsShow = new int[] { View.VISIBLE, View.GONE };
	/**
	 * Indexed by the record's parsed alarm icon number, 0 to 6; any other number throws inside
	 * FillData and is caught there.
	 */
	int[] AlarmIcon = new int[] { R.drawable.icon_history_0,
			R.drawable.icon_history_1, R.drawable.icon_history_2,
			R.drawable.icon_history_3, R.drawable.icon_history_4,
			R.drawable.icon_history_power_off, R.drawable.icon_history_power_on };

	public Activity mContext;
	public LayoutInflater mInflater;
	public ListView listView;
	public List<ObjHistory> data_list;
	public Activity getContext() {
		return mContext;
	}

	public HistoryAdapter(Activity context, ListView listView,
			List<ObjHistory> data_list) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.listView = listView;
		this.data_list = data_list;
	}

	@Override
	public int getCount() {
		return data_list.size();
	}

	@Override
	public Object getItem(int position) {
		return data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 布局
		HistoryHolder holder = null;

		if (convertView == null) {

			holder = new HistoryHolder();
			
			convertView = mInflater.inflate(R.layout.w1_activity_queryhistory_item, null);
			
			holder.TimeDate = (TextView) convertView
					.findViewById(R.id.timedate);

			holder.DetailTime = (TextView) convertView
					.findViewById(R.id.detailtime);

			holder.AlarmContent = (TextView) convertView
					.findViewById(R.id.alarmtype);

			holder.AlarmTime = (TextView) convertView
					.findViewById(R.id.alarmtime);

			holder.AlarmIcon = (ImageView) convertView
					.findViewById(R.id.alarmicon);

			holder.LayoutTime = (RelativeLayout) convertView.findViewById(R.id.layouttime);

			convertView.setTag(holder);
		} else {
			holder = (HistoryHolder) convertView.getTag();
		}

		// 处理数据
		markDateHeaders();

		FillData(holder, position);

		return convertView;

	}

	public void markDateHeaders() {
		// The first record always opens a group, and the list must be non-empty because get(0)
		// throws on an empty list. Example: dates A, A, B give flags 0, 1, 0, so headers appear on
		// the first and third rows.
		data_list.get(0).setShowStute(0);
		for (int i = 1; i < data_list.size(); i++) {
			// 比较相邻两个时间是否一致
			if (data_list.get(i - 1).getDate().equals(data_list.get(i).getDate())) {
				// 相同
				data_list.get(i).setShowStute(1);

			} else {
				data_list.get(i).setShowStute(0);

			}

		}
	}

	// 添加数据
	public void FillData(HistoryHolder holder, int i) {

		// Any parse or index failure, such as a non-numeric icon value, jumps to the catch, and
		// the views after the failing step are not set for this row.
		try {
			System.out.println("getAlarmIcon="+Integer.parseInt(data_list.get(i).getAlarmIcon()));
			holder.AlarmIcon.setBackgroundResource(AlarmIcon[Integer
					.parseInt(data_list.get(i).getAlarmIcon())]);
			holder.AlarmContent.setText(data_list.get(i).getAlarmConent());
			holder.AlarmTime.setText(AlarmTime(data_list.get(i).getAlarmTime()));
			holder.LayoutTime.setVisibility(IsShow[data_list.get(i)
			                             						.getShowStute()]);
			holder.TimeDate.setText(ShowWeekday(data_list.get(i).getDate()));
			holder.DetailTime.setText(Detailtime(data_list.get(i).getDate()));
		} catch (Exception e) {
			data_list.remove(objHistory);
			System.out.println("handle exception");
		}
	}

	
	/**
	 * Takes a yyMMdd string and reorders it: format 1 and any unknown format give 20yy/MM/dd,
	 * format 2 gives MM/dd/20yy and format 3 gives dd/MM/20yy. Input shorter than six characters
	 * throws.
	 */
	public String Detailtime(String time) {

		String ss = "";

		if (CGF.Get_Format() == 1) {
			ss = "20" + time.substring(0, 2) + "/" + time.substring(2, 4)
					+ "/" + time.substring(4, 6);
		} else if (CGF.Get_Format() == 2) {
			ss = time.substring(2, 4) + "/" + time.substring(4, 6) + "/" + "20"
					+ time.substring(0, 2);
		} else if (CGF.Get_Format() == 3) {
			ss = time.substring(4, 6) + "/" + time.substring(2, 4) + "/" + "20"
					+ time.substring(0, 2);
		} else {
			 ss = "20" + time.substring(0, 2) + "/" + time.substring(2, 4)
					+ "/" + time.substring(4, 6);
		}

		return ss;
	}

	public String AlarmTime(String time) {

		// Takes an HHmm string, so "0930" becomes "09:30".
		return time.substring(0, 2) + ":" + time.substring(2, 4);
	}

	
	@SuppressLint("SimpleDateFormat")
	public String ShowWeekday(String time) {
		
		// Today and yesterday are formatted in the same yyMMdd form as the record dates, so plain
		// string equality can match them.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");

		String Today = dateFormat.format(new Date());
		// 昨天的日期，跨月跨年也正确
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -1);
		String Yesterday = dateFormat.format(calendar.getTime());
		String ss ="";
		
		if (Today.equals(time)) {
			 ss = getContext().getResources().getString(R.string.jintian);
		} else {
			if (Yesterday.equals(time)) {
				 ss = getContext().getResources().getString(R.string.zuotian);
			} else {
				 ss = CGF.getWeek(time);
			}
		}
		return ss;
	}

}
