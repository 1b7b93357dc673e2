/*
 * A non-cancelable DialogFragment with destination, exit and safe buttons above a content text.
 * Callers configure it with the setters before it is shown, because onCreateView reads the
 * listeners, content and showDest flag once. If no exit listener is given, a default handler
 * dismisses the dialog, stores an exit flag in the "safety" preferences and brings MainActivity to
 * the front. onStart sizes the window relative to the screen.
 */
package com.mibedex.reserved.Dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mibedex.reserved.define;
import com.mibedex.reserved.lib.MainActivity;
import com.mibedex.reserved.lib.R;

public class DriveDialog extends DialogFragment {

    private TextView txtContent;
    private Button btnDest;
    private Button btnExit;
    private Button btnSafe;


    private boolean isShowDest = true;
    String content = "";

    /**
     * Used only by the default exit handler, so setContext must be called before exit is tapped
     * when no exit listener was set.
     */
    private Context mContent;


    /**
     * These are read only in onCreateView; setting them after the view exists does not change the
     * buttons.
     */
    View.OnClickListener setOnClickDestListener;
    View.OnClickListener setOnClickExitListener;
    View.OnClickListener setOnClickSafeListener;
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_drive, container);

        btnDest = view.findViewById(R.id.d_drive_destination);
        btnExit = view.findViewById(R.id.d_drive_exit);
        btnSafe = view.findViewById(R.id.d_drive_safe);
        txtContent = view.findViewById(R.id.d_drive_content);
        // With no listener, the destination button keeps whatever behaviour the layout gives it.
        if(setOnClickDestListener != null)
            btnDest.setOnClickListener(setOnClickDestListener);
        // When define.isSafe is false the safe button is hidden, but its listener below is still
        // attached.
        if(!define.isSafe)
            btnSafe.setVisibility(View.GONE);
        if(setOnClickSafeListener != null)
            btnSafe.setOnClickListener(setOnClickSafeListener);
        if(setOnClickExitListener != null)
            btnExit.setOnClickListener(setOnClickExitListener);
        else
        {
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // commit() writes synchronously, so the flag is stored before the intent is
                    // sent.
                    SharedPreferences.Editor editor = mContent.getSharedPreferences("safety",Context.MODE_PRIVATE).edit();
                    editor.putBoolean("exit",true);
                    editor.commit();
                    Intent intent = new Intent(mContent,MainActivity.class);
                    // If MainActivity is already in the task, activities above it are finished and
                    // the existing instance receives the intent instead of a new one being
                    // created.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        }

        // Done before the dialog's content is set, which is required for requestFeature.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        // Hiding the destination button swaps the text for a fixed message.
        if(!isShowDest)
        {
            btnDest.setVisibility(View.GONE);

            String dest = txtContent.getText().toString();
            String content = dest.replace("기사님에게 목적지 전송하기을 사용하실 수 있습니다.","");
            txtContent.setText("승차하셨습니다.");
        }
        // Runs last, so non-empty content from setContent overrides both the layout text and the
        // fixed message above.
        if(content != null && content != "" && !content.equals(""))
        {
            txtContent.setText(content);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() == null)
            return;

        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;


        // For example, a 1080 by 1920 screen gives an 864 by 576 window.
        getDialog().getWindow().setLayout((int) (width * 0.8f), (int) (height * 0.3f));
    }

    public String getContent() {
        return content;
    }

    public boolean isShowDest() {
        return isShowDest;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContext(Context context)
    {
        this.mContent = context;
    }

    public void setOnClickDest(View.OnClickListener listener)
    {
        this.setOnClickDestListener = listener;
    }
    public void setOnClickExit(View.OnClickListener listener)
    {
        this.setOnClickExitListener = listener;
    }
    public void setOnClickSafe(View.OnClickListener listener)
    {
        this.setOnClickSafeListener = listener;
    }

    /**
     * Must be called before the view is created to take effect.
     */
    public void setShowDest(boolean showDest) {
        isShowDest = showDest;
    }


}
