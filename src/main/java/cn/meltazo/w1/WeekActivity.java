/*
 * Edits which days a timing entry repeats on, shown as a seven-entry checklist, and hands the
 * edited entry back to the caller. onCreate reads the ObjTiming and a repeat index from the intent
 * extras and builds the seven day entries. It ticks them from a digit string, taken from week2
 * when the index is 1 and from week otherwise. MyAdapter renders the shared list and flips an
 * entry's flag on tap. Save packs the flags back into a digit string in the same field and returns
 * the object with RESULT_OK; back finishes without a result.
 */
package cn.meltazo.w1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.meltazo.w1.entity.ObjTiming;
import cn.meltazo.w1.entity.ObjWeek;

import com.meltazo.ip116.BaseActivity;

import java.util.ArrayList;
import java.util.List;

//重复日期
public class WeekActivity extends BaseActivity{
	
	//定义Button、TextView变量和ListView变量
	public Button titleButtonBack;
	public TextView titleTextTitle,titleTextSave;
	public ListView weekList;
	MyAdapter myAdapter;
	
	/**
	 * 1 selects the week2 field of objTiming; any other value selects week. Both onCreate and Save
	 * branch on it.
	 */
	public int timerIndex;
	public ObjTiming objTiming=new ObjTiming();
	
	/**
	 * Shared by onCreate, the adapter and Save; the order of entries matches the order of
	 * characters in the week string.
	 */
	public List<ObjWeek>list=new ArrayList<ObjWeek>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {//通过使用findViewById()来获取所需要的标签，并对其进行初始化
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w1_activity_week);
		
		//Bundle传值
		objTiming=(ObjTiming)getIntent().getExtras().getSerializable("objTiming");
		timerIndex=getIntent().getExtras().getInt("repeat");
		//绑定控件ID
		findViews();
		
		ObjWeek obj1=new ObjWeek();
		obj1.setName(getString(R.string.meizhouyi));
		list.add(obj1);
		ObjWeek obj2=new ObjWeek();
		obj2.setName(getString(R.string.meizhouer));
		list.add(obj2);
		
		ObjWeek obj3=new ObjWeek();
		obj3.setName(getString(R.string.meizhousan));
		list.add(obj3);
		
		ObjWeek obj4=new ObjWeek();
		obj4.setName(getString(R.string.meizhousi));
		list.add(obj4);
		
		ObjWeek obj5=new ObjWeek();
		obj5.setName(getString(R.string.meizhouwu));
		list.add(obj5);
		
		ObjWeek obj6=new ObjWeek();
		obj6.setName(getString(R.string.meizhouliu));
		list.add(obj6);
		
		ObjWeek obj7=new ObjWeek();
		obj7.setName(getString(R.string.meizhouri));
		list.add(obj7);
		
		String week = "";
		if (timerIndex==1) {
			week=objTiming.getWeek2();
			System.out.println("2星期："+week);
		}else {
			week=objTiming.getWeek();
			System.out.println("星期："+week);
		}
		if (week!=null) {
			int length=week.length();
		// Consumes the string one leading character at a time: character i sets entry i, where "1"
		// chooses it and any other character clears it. For example "1010000" chooses entries 0
		// and 2 only. A null string leaves every entry at its default.
		for (int i = 0; i < length; i++) {
			String str=week.substring(0, 1);
			week=week.substring(1);
			if ("1".equals(str)) {
				list.get(i).setChoose(true);
			}
			else {
				list.get(i).setChoose(false);
			}
		}
		}
        myAdapter=new MyAdapter(this);
        weekList.setAdapter(myAdapter);
        //设置所有控件的响应事件
        listener();
	}
	//绑定控件ID
	private void findViews(){
		titleButtonBack=(Button) findViewById(R.id.titleButtonBack);
		titleTextTitle=(TextView) findViewById(R.id.titleTextTitle);
		titleTextSave=(TextView) findViewById(R.id.titleTextSave);
		weekList=(ListView) findViewById(R.id.weekList);
	}
	
	//所有控件的响应事件
	private void listener(){
		//返回
		titleButtonBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		//保存
		titleTextSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(WeekActivity.this,AutoArmDisarm.class);
				String week="";
				Bundle b=new Bundle();
				// Writes one character per entry in list order, so seven entries give a
				// seven-character string such as 0110000, the same format onCreate parses.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isChoose()) {
						week+="1";
					}else {
						week+="0";
					}
				}
				if (timerIndex==1) {
					objTiming.setWeek2(week);
				}else {
					objTiming.setWeek(week);
				}
				b.putSerializable("objTiming", objTiming); //传递定时对象  
				intent.putExtras(b); 
				// The intent only carries result data back to the caller that started this screen;
				// it is never started itself.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		
		//构造函数
		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context); 
		}
		
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			// Returns the position rather than the ObjWeek; the code reads list directly instead.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.w1_adapter_week, null);
				holder.text = (TextView) convertView.findViewById(R.id.adapter_week_Text);
				holder.linear=(LinearLayout) convertView.findViewById(R.id.adapter_week_Linear);
				holder.image=(ImageView) convertView.findViewById(R.id.adapter_week_Image);
				holder.linear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The list reuses this row for other days: ask it which day the row shows now.
						int row = weekList.getPositionForView(v);
						// Flips the chosen flag of that entry; the new state lives only in list
						// until Save encodes it.
						if (list.get(row).isChoose()) {
							list.get(row).setChoose(false);
							// Invalidating makes the list redraw its rows, so getView shows or
							// hides the check image for the new flag.
							myAdapter.notifyDataSetInvalidated();
						}else {
							list.get(row).setChoose(true);
							myAdapter.notifyDataSetInvalidated();
						}
					}
				});
				// Caching the holder on the view lets a reused row skip the findViewById lookups.
				convertView.setTag(holder);// 绑定ViewHolder对象
				
			} else {
				holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
			}
			// Runs for fresh and reused rows alike, so every bind resets the image and text for
			// the entry at position.
			if (list.get(position).isChoose()) {
				holder.image.setVisibility(View.VISIBLE);				
			}else {
				holder.image.setVisibility(View.GONE);
			}
			
			holder.text.setText( list.get(position).getName());
			return convertView;
		}
		
	}
	/**
	 * Keeps one row's child views between binds.
	 */
	private class ViewHolder {
		private TextView text;
		private LinearLayout linear;
		private ImageView image;
	}
}
