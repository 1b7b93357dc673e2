/*
 * Shows a permission-request dialog fragment with a warning text and two buttons, and the user
 * cannot close it with back or an outside touch. newInstance stores the permission array in the
 * arguments, and setArguments turns it into a label list such as "(위치, 전화)" that is added to the
 * essential warning. The selectable flag, warning text, exit text and exit listener must be set
 * before the view is created, since onCreateView reads them once. The setting button dismisses the
 * dialog and opens the app's system details page with a request code chosen by selectable. In
 * essential mode the default exit button finishes the activity and kills the process.
 */
package com.mibedex.reserved.Dialog;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mibedex.reserved.lib.MyApp;
import com.mibedex.reserved.lib.R;

public class PermissionSettingDialog extends DialogFragment {
    /**
     * Request codes passed to startActivityForResult, so the host activity's onActivityResult can
     * tell which mode opened the settings screen: 9991 for essential, 9990 for selectable.
     */
    public static int REQUEST_CODE_ESSENTIAL = 9991;  //permission code
	public static int REQUEST_CODE_SELECTED = 9990;  //permission code
    public static final String TAG = "PermissionSettingDialog";
    private Button btnExit, btnSetting;
    private TextView txtWarning;
    private String warning = "";
    private String exit = "";
    private String[] permissions;


	/**
	 * Default button and warning texts, used when no custom exit or warning text is set;
	 * TEXT_ESSENTIAL is per instance because setArguments extends it with the permission labels.
	 */
	private String TEXT_FINISH = "종료";
	private String TEXT_EXIT = "닫기";
	private String TEXT_ESSENTIAL = "앱을 이용하시려면 필수권한을 허용해야 합니다. ";
	private String TEXT_SELECT = "해당 기능를 사용하시려면 권한을 허용해야 합니다. (선택)";
    /**
     * Custom handler for the exit button; when it is null, onCreateView installs a default handler
     * chosen by selectable.
     */
    private View.OnClickListener setOnClickExitListener;

    //true는 필수가 아닌 선택사항 (시스템종료 안됨)
	private boolean selectable = false;

    public static PermissionSettingDialog newInstance(String[] permissions) {
        PermissionSettingDialog fragment = new PermissionSettingDialog();
        Bundle args = new Bundle();
        // The array is stored under TAG, the same key setArguments reads it back with.
        args.putStringArray(PermissionSettingDialog.TAG, permissions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args must hold a non-null array under TAG, or the loop below throws.
        permissions = args.getStringArray(PermissionSettingDialog.TAG);
        String list = "(";
        // For example, {ACCESS_FINE_LOCATION, CALL_PHONE} builds "(위치, 전화)". READ_PHONE_STATE and
        // READ_PHONE_NUMBERS share one label, which is listed once.
        for(int i=0; i<permissions.length; i++) {
            String temp = "";
            switch (permissions[i]) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    temp = "위치";
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.READ_PHONE_NUMBERS:
                    temp = "번호";
                    break;
                case Manifest.permission.CALL_PHONE:
                    temp = "전화";
                    break;
                default:
                    // unknown permissions are left out of the list
                    continue;
            }
            // A separator goes before every label but the first kept one.
            if(list.contains(temp)) continue;
            if(list.length() > 1) list += ", ";
            list += temp;
        }
        list += ")";

        // Reached through newInstance, selectable still holds its default false here, so the list
        // is appended; each further setArguments call appends another list.
        if (!isSelectable()) TEXT_ESSENTIAL += list;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog is null when the fragment is embedded as a plain view, and then there is no
        // window to size.
        if(getDialog() == null) {
            return;
        }

        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        float widthXPercent = 0.8f;
        float heightXPercent = 0.2f;
        // Sizes the window to 80% of the screen width and 20% of its height; on a 1080x1920 screen
        // that is 864x384 pixels.
        getDialog().getWindow().setLayout((int) (width * widthXPercent), (int) (height * heightXPercent));
    }

    /**
     * Opens the system details screen for this app's package, where the user can grant
     * permissions; a null activity, as when the fragment is detached, makes this do nothing.
     */
    public void startInstalledAppDetailsActivity(final Activity context) {
        if (context == null) {
            return;
        }
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + context.getPackageName()));
        MyApp.get(context);
	    // The request code tells the caller which mode the dialog was in when the result comes
	    // back.
	    if (isSelectable()){
			context.startActivityForResult(i,REQUEST_CODE_SELECTED);
	    } else{
		    context.startActivityForResult(i,REQUEST_CODE_ESSENTIAL);
	    }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_permission_setting, container, false);

        btnExit = (Button) v.findViewById(R.id.d_p_setting_exit);
        btnSetting = (Button) v.findViewById(R.id.d_p_setting_permission);
        txtWarning = (TextView) v.findViewById(R.id.d_permission_warning);

        // The no-title feature must be requested before the view is returned and attached as
        // content. Embedded as a plain view, the fragment has no dialog to set up.
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCancelable(false);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            getDialog().setCanceledOnTouchOutside(false);
        }

	    // A non-empty warning from setWarning wins; otherwise the default text for the current
	    // mode is shown.
	    if(warning != null && warning != "" && !warning.equals("")) {
	        txtWarning.setText(warning);
        }else {
			if (isSelectable()){
				txtWarning.setText(TEXT_SELECT);
			}else{
				txtWarning.setText(TEXT_ESSENTIAL);
			}
        }

        // Custom exit text wins; otherwise the button reads 닫기 when selectable and 종료 when
        // essential.
        if(exit != null && exit != "" && !exit.equals("")) {
            btnExit.setText(exit);
        }else {
			if (selectable){
				btnExit.setText(TEXT_EXIT);
			}else{
				btnExit.setText(TEXT_FINISH);
			}
        }

        // A listener set through setSetOnClickExitListener replaces both default handlers.
        if(setOnClickExitListener == null) {
			if (selectable){
				btnExit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dismiss();
					}
				});
			}else{
				// In essential mode, declining ends the app: the task goes to the back, the
				// activity finishes, then the process is killed, so nothing after this runs.
				btnExit.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
			            dismiss();
			            getActivity().moveTaskToBack(true);
			            getActivity().finish();
			            android.os.Process.killProcess(android.os.Process.myPid());
		            }
	            });
			}
        }else {
            btnExit.setOnClickListener(setOnClickExitListener);
        }

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity is read after dismiss, and startInstalledAppDetailsActivity skips a
                // null activity.
                dismiss();
                startInstalledAppDetailsActivity(getActivity());
            }
        });


        return v;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getWarning() {
        return warning;
    }

    public void setExit(String exit) {
        this.exit = exit;
    }

    public String getExit() {
        return exit;
    }

    public void setSetOnClickExitListener(View.OnClickListener setOnClickExitListener) {
        this.setOnClickExitListener = setOnClickExitListener;
    }

    public View.OnClickListener getSetOnClickExitListener() {
        return setOnClickExitListener;
    }
}
