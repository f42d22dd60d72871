/*
 * Builds the left slide-out menu of the main activity, made of five rows that each have a
 * container view, a label and an icon. A click on a row restyles all five so that only the tapped
 * row looks active, then hands a new content fragment to MainActivity through switchFragment.
 * State is shared through static fields in Constant: list records whether the device list is
 * showing (0) or not (-1), SCROLLBOTTOM asks the device list to open in its bottom browsing mode,
 * and currentFragment holds the fragment last switched in. The logout row shows a progress dialog,
 * then tears down the native libraries and every saved camera session on a pool thread before
 * ending the process. A touch listener on the whole menu closes it when a gesture ends more than
 * 200 pixels to the left of where it began.
 */
package com.meltazo.ip116.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meltazo.w1.R;

import com.JALLib.JALLib_JNI;
import com.meltazo.ip116.BaseFragment;
import com.meltazo.ip116.activity.MainActivity;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.FileUtils;
import cn.meltazo.w1.utils.LogUtil;
import cn.meltazo.w1.utils.ThreadPoolUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.util.List;

/**
 * 主侧边栏的Fragment 用于管理侧边栏显示，切换Fragment，等操作
 */
public class LeftSlidingMenuFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener{
	
	/**
	 * Row labels: white marks the active row and left_text_default marks the rest.
	 */
	private TextView toolbox_devicelist, toolbox_add_device,
			toolbox_myfolder, toolbox_more, toolbox_exit;

	/**
	 * Clickable row containers, compared by identity in onClick; all_view is the area that
	 * receives the swipe gesture.
	 */
	private View in_devicelist, in_add_device, in_more, in_myfolder,
			in_logout, all_view;

	/**
	 * Row icons, each swapped between its *_click and *_default drawable.
	 */
	private ImageView iv_left_devicelist, iv_left_add_device,
			iv_left_myfolder, iv_left_more, iv_left_exit;

	/**
	 * Progress dialog shown while exiting; the background exit task dismisses it.
	 */
	ProgressDialog mProgressDialog;
	/**
	 * Raw screen X of the gesture's down event, compared against scroolXEnd in onTouch.
	 */
	private float scroolXStart;
	private float scroolXEnd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.main_left_fragment, container, false);

		in_devicelist = view.findViewById(R.id.in_devicelist);
		all_view = view.findViewById(R.id.all_view);
		toolbox_devicelist = (TextView) view.findViewById(R.id.toolbox_devicelist);
		iv_left_devicelist = (ImageView) view.findViewById(R.id.iv_left_devicelist);
		in_devicelist.setOnClickListener(this);

		in_myfolder = view.findViewById(R.id.in_myfolder);
		toolbox_myfolder = (TextView) view.findViewById(R.id.toolbox_myfolder);
		iv_left_myfolder = (ImageView) view.findViewById(R.id.iv_left_myfolder);
		in_myfolder.setOnClickListener(this);

		in_add_device = view.findViewById(R.id.in_add_device);
		toolbox_add_device = (TextView) view.findViewById(R.id.toolbox_add_device);
		iv_left_add_device = (ImageView) view.findViewById(R.id.iv_left_add_device);
		in_add_device.setOnClickListener(this);

		in_more = view.findViewById(R.id.in_more);
		toolbox_more = (TextView) view.findViewById(R.id.toolbox_more);
		iv_left_more = (ImageView) view.findViewById(R.id.iv_left_more);
		in_more.setOnClickListener(this);

		in_logout = view.findViewById(R.id.in_logout);
		toolbox_exit = (TextView) view.findViewById(R.id.toolbox_exit);
		iv_left_exit = (ImageView) view.findViewById(R.id.iv_left_exit);
		in_logout.setOnClickListener(this);
		
		// Only the selected state is set here; colors and icons keep their layout values until a
		// click or showDeviceListView restyles them.
		if(in_devicelist != null){
			in_devicelist.setSelected(true);
		}
		
		//为了控制左滑操作
		all_view.setOnTouchListener(this);

		return view;
	}

	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		// Stays null for the logout row, and for add-device when the device list is already
		// showing, so no fragment switch happens in those cases.
		Fragment newContent = null;
		((MainActivity)getActivity()).hideFolderChoose();  //隐藏左下角切换摄像机界面文件夹
		// Cleared on every click; only the add-device branch sets it back to true.
		Constant.SCROLLBOTTOM = false;
		// True when the menu was simply closed over the current screen instead of replacing it.
		boolean isShowContent = false;  //判断前侧边栏是否消失

		if (v == in_devicelist) {
			// The add-device branch reads this 0 to decide whether the device list is already on
			// screen.
			Constant.list = 0;  //摄像机列表
			((MainActivity)getActivity()).hideMainTitle();
			newContent = new FragmentDeviceListView();
			showDeviceListView();   //点击摄像机列表切换左侧边栏样式
			
		} else if (v == in_add_device) {
			// Example: on My folder (list -1), Add device builds a new FragmentDeviceListView that
			// sees SCROLLBOTTOM true; on the device list (list 0) it only closes the menu.
			Constant.SCROLLBOTTOM = true; //左侧边栏消失后，摄像机列表处于底部浏览模式下。即显示添加摄像机界面
			((MainActivity)getActivity()).hideMainTitle();
			
			if(Constant.list != 0){  //若不是摄像机列表界面，切换到摄像机列表界面
				newContent = new FragmentDeviceListView();
			}else{  //若是摄像机列表界面，则只更改左侧边栏样式。
				isShowContent = true;
				((MainActivity)getActivity()).showContent();
			}
			
			// Same styling as showAddDeviceView, applied inline.
			in_add_device.setSelected(true);
			in_myfolder.setSelected(false);
			in_devicelist.setSelected(false);
			in_more.setSelected(false);
			in_logout.setSelected(false);

			toolbox_devicelist.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_myfolder.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_add_device.setTextColor(getResources().getColor(R.color.white));
			toolbox_more.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_exit.setTextColor(getResources().getColor(R.color.left_text_default));

			iv_left_devicelist.setImageResource(R.drawable.left_devicelist_default);
			iv_left_myfolder.setImageResource(R.drawable.left_myfolder_default);
			iv_left_add_device.setImageResource(R.drawable.left_adddevice_click);
			iv_left_more.setImageResource(R.drawable.left_more_default);
			iv_left_exit.setImageResource(R.drawable.left_logout_default);

		} else if (v == in_myfolder) {
			// -1 means "not the device list", so a later Add device click rebuilds the list
			// fragment.
			Constant.list = -1;
			((MainActivity)getActivity()).showFolderChoose();  //显示左下角切换摄像机文件夹按钮
			((MainActivity)getActivity()).showMainTitle();     //显示主标题
			newContent = new FragmentMyFolder();    //切换到我的文件夹界面
			
			in_myfolder.setSelected(true);
			in_devicelist.setSelected(false);
			in_add_device.setSelected(false);
			in_more.setSelected(false);
			in_logout.setSelected(false);

			toolbox_devicelist.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_myfolder.setTextColor(getResources().getColor(R.color.white));
			toolbox_add_device.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_more.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_exit.setTextColor(getResources().getColor(R.color.left_text_default));

			iv_left_devicelist.setImageResource(R.drawable.left_devicelist_default);
			iv_left_myfolder.setImageResource(R.drawable.left_myfolder_click);
			iv_left_add_device.setImageResource(R.drawable.left_adddevice_default);
			iv_left_more.setImageResource(R.drawable.left_more_default);
			iv_left_exit.setImageResource(R.drawable.left_logout_default);

		} else if (v == in_more) {
			Constant.list = -1;
			newContent = new FragmentMore();
			((MainActivity)getActivity()).showMainTitle();
			in_more.setSelected(true);
			in_add_device.setSelected(false);
			in_myfolder.setSelected(false);
			in_devicelist.setSelected(false);
			in_logout.setSelected(false);

			toolbox_devicelist.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_myfolder.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_add_device.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_more.setTextColor(getResources().getColor(R.color.white));
			toolbox_exit.setTextColor(getResources().getColor(R.color.left_text_default));

			iv_left_devicelist.setImageResource(R.drawable.left_devicelist_default);
			iv_left_myfolder.setImageResource(R.drawable.left_myfolder_default);
			iv_left_add_device.setImageResource(R.drawable.left_adddevice_default);
			iv_left_more.setImageResource(R.drawable.left_more_click);
			iv_left_exit.setImageResource(R.drawable.left_logout_default);

		} else if (v == in_logout) {
			// Logout builds no fragment; it restyles the menu, then shows the dialog and starts
			// the exit.
			Constant.list = -1;
			in_logout.setSelected(true);
			in_more.setSelected(false);
			in_add_device.setSelected(false);
			in_myfolder.setSelected(false);
			in_devicelist.setSelected(false);

			toolbox_devicelist.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_myfolder.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_add_device.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_more.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_exit.setTextColor(getResources().getColor(R.color.white));

			iv_left_devicelist.setImageResource(R.drawable.left_devicelist_default);
			iv_left_myfolder.setImageResource(R.drawable.left_myfolder_default);
			iv_left_add_device.setImageResource(R.drawable.left_adddevice_default);
			iv_left_more.setImageResource(R.drawable.left_more_default);
			iv_left_exit.setImageResource(R.drawable.left_logout_click);
			
			 // context is the inherited field that ExitIP116 later calls finish() on.
			 dialogShow(context, R.string.waiting);  //显示对话框
			ExitIP116(); //退出程序
		}

		// Records the fragment for ExitIP116, which checks whether it is the device list before
		// tearing down.
		if (newContent != null && !isShowContent) {
			switchFragment(newContent);  //点击左侧边栏后，切换到对应的Fragment
			Constant.currentFragment = newContent;  //标记当前界面Fragment
		}
	}
	
	/*显示对话框*/
	private void dialogShow(Context context, int source) {
		// A new dialog on each call; it is non-cancelable and indeterminate, so the user cannot
		// close it while teardown runs.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(getResources().getString(source));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.show();
	}
	
	/*退出*/
	private void ExitIP116() {
		// Teardown order: native JAL library, the device list view, each camera's channel and
		// session, then global AV and IOTC state, the dialog, the activity and the process.
		ThreadPoolUtil.execute(new Runnable() {
			public void run() {
				try {
					System.out.println("ivantest=====1");
					JALLib_JNI.JAL_UnInit();
					// onDestroyView is called directly on the recorded fragment when it is the
					// device list.
					if (Constant.currentFragment instanceof FragmentDeviceListView) {
						Constant.currentFragment.onDestroyView();
					}
					List<Camera> cameraList = FileUtils.getCameraList();
					// A null or empty camera list skips the per-camera cleanup, and the global
					// deinitialization still runs.
					if ((cameraList != null) && (cameraList.size() > 0)) {
						for (Camera camera : cameraList) {
							LogUtil.i("iii", "exit clean");
							// For each camera, the AV client is stopped and exited before its IOTC
							// session is closed.
							AVAPIs.avClientStop(camera.getAvChannel());
							AVAPIs.avClientExit(camera.getSessionId(),
									camera.getAvChannel());
							IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
						}
					}
					// Global deinitialization comes only after every session in the list has been
					// closed.
					AVAPIs.avDeInitialize();
					IOTCAPIs.IOTC_DeInitialize();
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					// Any exception thrown before this point is only printed; the dialog then
					// stays open and the process keeps running.
					context.finish();
					System.exit(0);
				} catch (Exception exception) {
					System.out.println("Catch Exception");
				}
			};
		});
		// Runs right after execute returns, on the calling thread, without waiting for the
		// submitted task.
		ThreadPoolUtil.uninit();
	}
	
	/*点击摄像机列表切换左侧边栏样式*/
	public void showDeviceListView() {
		// Public so the menu can be restyled for the device list without a click; onClick also
		// calls it for that row.
		toolbox_devicelist.setTextColor(getResources().getColor(R.color.white));
		toolbox_myfolder.setTextColor(getResources().getColor(R.color.left_text_default));
		toolbox_add_device.setTextColor(getResources().getColor(R.color.left_text_default));
		toolbox_more.setTextColor(getResources().getColor(R.color.left_text_default));
		toolbox_exit.setTextColor(getResources().getColor(R.color.left_text_default));

		iv_left_devicelist.setImageResource(R.drawable.left_devicelist_click);
		iv_left_myfolder.setImageResource(R.drawable.left_myfolder_default);
		iv_left_add_device.setImageResource(R.drawable.left_adddevice_default);
		iv_left_more.setImageResource(R.drawable.left_more_default);
		iv_left_exit.setImageResource(R.drawable.left_logout_default);

		in_devicelist.setSelected(true);
		in_myfolder.setSelected(false);
		in_add_device.setSelected(false);
		in_more.setSelected(false);
		in_logout.setSelected(false);
	}

	/*点击添加摄像机切换左侧边栏样式*/
	public void showAddDeviceView() {
		// Applies the add-device highlight only, without switching content or changing the
		// Constant fields.
		in_add_device.setSelected(true);
		in_myfolder.setSelected(false);
		in_devicelist.setSelected(false);
		in_more.setSelected(false);
		in_logout.setSelected(false);

		toolbox_devicelist.setTextColor(getResources().getColor(R.color.left_text_default));
		toolbox_myfolder.setTextColor(getResources().getColor(R.color.left_text_default));
		toolbox_add_device.setTextColor(getResources().getColor(R.color.white));
		toolbox_more.setTextColor(getResources().getColor(R.color.left_text_default));
		toolbox_exit.setTextColor(getResources().getColor(R.color.left_text_default));

		iv_left_devicelist.setImageResource(R.drawable.left_devicelist_default);
		iv_left_myfolder.setImageResource(R.drawable.left_myfolder_default);
		iv_left_add_device.setImageResource(R.drawable.left_adddevice_click);
		iv_left_more.setImageResource(R.drawable.left_more_default);
		iv_left_exit.setImageResource(R.drawable.left_logout_default);
	}

	/*注销方法*/
	private void logoutMethod(){
		//弹出退出提示框
		final Dialog dialog = new Dialog(context,R.style.myDialog);
		// A confirm dialog built from delete_dialog_alert: the left button confirms and the right
		// button cancels.
		dialog.setContentView(R.layout.delete_dialog_alert);
		if(dialog != null){
			dialog.show();
		}
		
		TextView tv_result = (TextView) dialog.findViewById(R.id.tv_result);
		Button btn_left_button = (Button) dialog.findViewById(R.id.btn_left_button);
		Button btn_right_button = (Button) dialog.findViewById(R.id.btn_right_button);
		tv_result.setText(getResources().getString(R.string.logout_sure));
		btn_left_button.setText(getResources().getString(R.string.ok));
		btn_right_button.setText(getResources().getString(R.string.cancel));
		
		btn_right_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
		
		btn_left_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The pool and the JAL library are released here on the UI thread, before the
				// camera cleanup starts.
				ThreadPoolUtil.uninit();
				JALLib_JNI.JAL_UnInit();
				// A plain Thread runs the session teardown, since the pool was uninitialized just
				// above.
				new Thread(new Runnable() {
					public void run() {
						List<Camera> cameraList = FileUtils.getCameraList();
						// Same per-camera and global teardown as ExitIP116, except that there is
						// no progress dialog to dismiss.
						if (cameraList != null && cameraList.size() > 0) {
							for (Camera camera : cameraList) {
								AVAPIs.avClientStop(camera.getAvChannel());
								AVAPIs.avClientExit(camera.getSessionId(),
										camera.getAvChannel());
								IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
							}
						}
						AVAPIs.avDeInitialize();
						IOTCAPIs.IOTC_DeInitialize();
						context.finish();
						System.exit(0);
					}
				}).start();
				
			}
		});
	}
	
	/*切换Fragment*/
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void switchFragment(Fragment fragment) {
		// getActivity returns null once the fragment is detached; returning early keeps the cast
		// from failing.
		if (getActivity() == null)
			return;
		((MainActivity) getActivity()).switchContent(fragment);
	}

	/*侧边栏滑动响应*/
	public boolean onTouch(View view, MotionEvent event) {
		// ACTION_DOWN has no break, so it falls into the ACTION_UP case; on down, end equals
		// start, the difference is 0 and true is returned, which keeps later events of the
		// gesture, including the up, coming to this view.
		switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				scroolXStart = event.getRawX();
			
			case MotionEvent.ACTION_UP:
				scroolXEnd =event.getRawX();
				// Example: down at x=500 and up at x=250 gives 250 > 200, so the menu closes; an
				// up at x=350 gives 150 and nothing happens.
				if((scroolXStart- scroolXEnd) > 200){
					Constant.SCROLLBOTTOM = false;
					((MainActivity)getActivity()).showContent();
				}
				return true;
			default:
				// Move and any other actions return false.
				return false;
		}
	}
}
