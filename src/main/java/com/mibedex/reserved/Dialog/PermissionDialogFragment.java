/*
 * Shows a non-cancelable list of PermissionInfo entries with a single confirm button. newInstance
 * places the list in the argument Bundle, and the setArguments override also caches it in a field
 * that the adapter reads. Rows for entries already allowed are collapsed; the others show a title,
 * detail and an essential or optional label. The confirm handler comes from setOnClick, which must
 * be called before the view is created.
 */
package com.mibedex.reserved.Dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibedex.reserved.data.PermissionData;
import com.mibedex.reserved.data.PermissionInfo;
import com.mibedex.reserved.lib.R;

import java.util.ArrayList;

public class PermissionDialogFragment extends DialogFragment {
    private final String TAG = "PermissionDialogFragment";
    /**
     * The Bundle key shared by newInstance and setArguments.
     */
    private static final String KEY = "permissionInfos";

    private ArrayList<PermissionInfo> permissionInfos;

    private Button btnConfirm;
    private RecyclerView recyclerView;

    private View.OnClickListener onClickListener;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public PermissionDialogFragment()
    {
        permissionInfos = null;
        onClickListener = null;
    }

    public static PermissionDialogFragment newInstance(ArrayList<PermissionInfo> permissionInfos)
    {
        PermissionDialogFragment chooseDateFragment = new PermissionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY,permissionInfos);
        chooseDateFragment.setArguments(bundle);
        return chooseDateFragment;

    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Expects non-null args, since it reads the list straight away.
        permissionInfos = args.getParcelableArrayList(KEY);
    }



    @Override
    public void onStart() {
        super.onStart();
        if(getDialog() == null)
            return;

        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // For example, a 1080 by 1920 screen gives an 864 by 1248 window.
        getDialog().getWindow().setLayout((int) (width * 0.8f), (int) (height * 0.65f));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_permission,container);
        btnConfirm = view.findViewById(R.id.d_permission_btn_confirm);
        recyclerView = view.findViewById(R.id.d_permission_recycler);

        // The listener is read once here; if setOnClick was not called first, the button gets a
        // null listener.
        btnConfirm.setOnClickListener(onClickListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same list object, so it reads entries directly from it.
        recyclerView.setAdapter(new PermissionAdapter(permissionInfos));

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);

        return view;
    }

    public void setOnClick(View.OnClickListener listener)
    {
        this.onClickListener = listener;
    }


    class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ViewHolder>{
        ArrayList<PermissionInfo> mPermissionInfos = null;

        public PermissionAdapter(ArrayList<PermissionInfo> permissionInfos)
        {
            mPermissionInfos = permissionInfos;
        }
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params but not attached; RecyclerView
            // attaches it.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_permission,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Allowed entries are collapsed to zero size rather than removed, so positions stay
            // aligned with the list. A recycled row is shown and sized again for the others.
            if(mPermissionInfos.get(position).isAllow())
            {
                holder.layoutFull.setVisibility(View.GONE);
                holder.layoutFull.setLayoutParams(new RecyclerView.LayoutParams(0,0));
            }else
            {
                holder.layoutFull.setVisibility(View.VISIBLE);
                holder.layoutFull.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                PermissionData permission = mPermissionInfos.get(position).getPermissionData();
                holder.txtTitle.setText(permission.getTitle());
                holder.txtDetail.setText(permission.getDetail());
                // Non-essential entries get the layout's default allow text and colour back.
                if(permission.isEssential())
                {
                    // Essential entries get a fixed label in red.
                    holder.txtAllow.setText("필수");
                    holder.txtAllow.setTextColor(Color.RED);
                } else
                {
                    holder.txtAllow.setText("선택");
                    holder.txtAllow.setTextColor(holder.txtDetail.getTextColors());
                }

            }

        }

        @Override
        public int getItemCount() {
            // The count comes from the fragment's field, the same list handed to the adapter; a
            // null list gives zero rows.
            if (permissionInfos == null)
            {
                return 0;
            }else
            {
                return permissionInfos.size();
            }
        }
        /**
         * Holds the four views looked up once per inflated row, so binding does no repeated
         * findViewById.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            private LinearLayout layoutFull;

            private TextView txtTitle;
            private TextView txtDetail;
            private TextView txtAllow;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                layoutFull = itemView.findViewById(R.id.i_permission_full);
                txtTitle = itemView.findViewById(R.id.i_permission_title);
                txtDetail = itemView.findViewById(R.id.i_permission_detail);
                txtAllow = itemView.findViewById(R.id.i_permission_allow);
            }

        }
    }
}
