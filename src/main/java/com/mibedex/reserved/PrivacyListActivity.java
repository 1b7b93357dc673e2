/*
 * Shows a consent screen with an "accept all" header above two policy entries, and records consent
 * under key "policy" in the "privacy" shared preferences once the accept button is tapped.
 * onCreate builds the Privacy list and hands it to the inner PrivacyAdapter, which holds the same
 * list. The row and header listeners change each entry's accept flag and enable or disable the
 * activity's button, then rebind every row through notifyDataSetChanged. When consent was stored
 * earlier, the checkboxes are locked and back navigation works as usual; otherwise back needs a
 * second press within two seconds.
 */
package com.mibedex.reserved;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibedex.reserved.data.Privacy;
import com.mibedex.reserved.lib.R;

import java.util.ArrayList;

public class PrivacyListActivity extends Activity {

    RecyclerView recyclerView;
    PrivacyAdapter adapter;

    /**
     * The adapter holds this same list, and its listeners write each entry's accept flag into it.
     */
    ArrayList<Privacy> privacies = new ArrayList<>();

    Button btnAccept;
    /**
     * Read once in onCreate; true means consent was stored before, which locks the checkboxes and
     * relaxes back handling.
     */
    boolean isPrivacy;

    /**
     * Window in milliseconds for the second back press; backPressedTime starting at 0 puts the
     * first press far outside it.
     */
    private final long	FINISH_INTERVAL_TIME    = 2000;
    private long		backPressedTime         = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_list);
        define.applyEdgeToEdgePadding(this, findViewById(R.id.privacylist_root_layout));

        recyclerView = findViewById(R.id.a_privacy_list_recyclerview);
        btnAccept = findViewById(R.id.a_privacy_list_btn_accept);
        // Stays disabled until every entry is accepted; the header and row listeners turn it on
        // and off.
        btnAccept.setEnabled(false);

        SharedPreferences pref  = getSharedPreferences("privacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Defaults to false when the key has never been written, so a first launch shows an
        // unlocked list.
        isPrivacy = pref.getBoolean("policy", false);

        Log.i("Privacy list", "bool:: " + isPrivacy);

       Privacy privacy = new Privacy();
        privacy.setTitle("개인정보처리지침");
        privacy.setContent("[필수 수집 항목] 휴대폰 번호\n서비스 제공을 위해 필요한 개인정보처리지침");
        // The first entry's detail path depends on the brand code, and a value of 4 selects a
        // different path.
        if(define.nBrandCode==4)
            privacy.setUrl("Gwangju/info_protection");
        else
            privacy.setUrl("info_protection");
        privacies.add(privacy);

        // This entry gets no content, so its row hides the content area when bound.
        Privacy privacy1 = new Privacy();
        privacy1.setTitle("위치정보서비스 이용약관");
        privacy1.setUrl("mobile_info");
        privacies.add(privacy1);

        adapter = new PrivacyAdapter(privacies);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Launches read this flag back into isPrivacy; commit writes it synchronously, so
                // it is stored before finish closes the screen.
                SharedPreferences pref = getApplicationContext().getSharedPreferences("privacy", getApplicationContext().MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                editor.putBoolean("policy", true);

                editor.commit();
                finish();
            }
        });
    }

    /**
     * Adapter position 0 is the header, and position p >= 1 shows privacies.get(p - 1); with two
     * entries there are three rows, and entries 0 and 1 sit at positions 1 and 2.
     */
    class PrivacyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        ArrayList<Privacy> privacies;
        /**
         * Keeps only the last holder created; each onCreateViewHolder call overwrites it.
         */
        RecyclerView.ViewHolder viewHolder;
        private final int HEADER = 0;
        private final int OTHER = 1;

        /**
         * Set by the header and row listeners; it is separate from the isAllAccept() method, which
         * recomputes the state from every entry's flag.
         */
        public boolean isAllAccept = false;
        public boolean isPartAccept = false;

        public PrivacyAdapter(ArrayList<Privacy> privacies) {
            this.privacies = privacies;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if(viewType == HEADER){
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_privacy_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
            } else{
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_privacy, parent, false);
                viewHolder = new ViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int pos = position;
            // The header follows the recomputed method, so it shows checked only while every entry
            // is accepted.
            if(holder instanceof HeaderViewHolder){
                if(!isAllAccept()){
                    ((HeaderViewHolder) holder).allCheck.setChecked(false);
                } else{
                    ((HeaderViewHolder) holder).allCheck.setChecked(true);
                }

                // Runs after the computed state so stored consent wins; if this changes the box to
                // checked, the header listener fires, accepts every entry and enables the button.
                if(isPrivacy){
                    ((HeaderViewHolder) holder).allCheck.setChecked(true);
                    ((HeaderViewHolder) holder).allCheck.setClickable(false);
                }
            } else{
                ((ViewHolder)holder).partCheck.setText(privacies.get(pos - 1).getTitle());

                // Reads the field, not the method, so a checked header forces each row checked
                // regardless of that entry's own flag.
                if(isAllAccept){
                    ((ViewHolder)holder).partCheck.setChecked(true);
                } else{
                    ((ViewHolder)holder).partCheck.setChecked(privacies.get(pos - 1).isAccept());
                }

                if(isPrivacy){
                    ((ViewHolder)holder).partCheck.setClickable(false);
                }

                // Null and empty content both hide the content area.
                if(privacies.get(pos-1).getContent() == null || privacies.get(pos-1).getContent().equals("")){
                    ((ViewHolder)holder).layoutContent.setVisibility(View.GONE);
                } else{
                    ((ViewHolder)holder).layoutContent.setVisibility(View.VISIBLE);
                    ((ViewHolder)holder).content.setText(privacies.get(pos-1).getContent());
                }
            }

        }

        @Override
        public int getItemViewType(int position) {
            Log.i("getItemViewType", "position:: " + position);

            if(isHeader(position)){
                return HEADER;
            }else{
                return OTHER;
            }

        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so an empty list still shows it.
            return privacies.size() + 1;
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder{
            CheckBox allCheck;

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
                allCheck = itemView.findViewById(R.id.header_all_accept);
                allCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Checking accepts every entry. Unchecking clears them only if all were
                        // accepted. When a single row is unchecked, rebinding unchecks the header,
                        // but this test then fails, and the other rows keep their state.
                        if(b){
                            isAllAccept = true;
                            btnAccept.setEnabled(true);
                            acceptAll(true);

                        } else if(isAllAccept()){
                            isAllAccept = false;
                            acceptAll(false);
                            btnAccept.setEnabled(false);
                        }

                        // Posted rather than called inline, because this listener can fire from
                        // setChecked inside onBindViewHolder, and RecyclerView rejects change
                        // notifications while it is laying out.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }
                });
            }
        }

        class ViewHolder extends  RecyclerView.ViewHolder{
            CheckBox partCheck;
            TextView detail, content;
            LinearLayout layoutContent;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                partCheck = itemView.findViewById(R.id.i_privacy_accept);
                layoutContent = itemView.findViewById(R.id.i_privacy_sub);
                content = itemView.findViewById(R.id.i_privacy_content);
                detail = itemView.findViewById(R.id.i_privacy_detail);
                detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getPosition() - 1 turns the row into a list index.
                        // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the
                        // application context, not this activity.
                        String url = privacies.get(getPosition() - 1).getUrl();
                        Intent i = new Intent(getApplicationContext(), PrivacyActivity.class);
                        i.putExtra("url", url);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(i);
                    }
                });
                partCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Unchecking clears the field so rebinding stops forcing rows checked;
                        // checking leaves it as it was.
                        if(!b){
                            isAllAccept = false;
                        }
                        privacies.get(getPosition() - 1).setAccept(b);
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });

                        // The button follows the recomputed state after this change: enabled only
                        // when every entry is accepted.
                        if(isAllAccept()){
                            btnAccept.setEnabled(true);
                        } else{
                            btnAccept.setEnabled(false);
                        }
                    }
                });

            }
        }

        /**
         * Returns true for an empty list, since no entry fails the check.
         */
        private boolean isAllAccept(){
            for(int i = 0; i < privacies.size(); i++){
                if(!privacies.get(i).isAccept()){
                    return false;
                }
            }
            return true;
        }

        private void acceptAll(boolean isAccept){
            for(int i = 0; i < privacies.size(); i++){
                privacies.get(i).setAccept(isAccept);
            }
        }

        private boolean isHeader(int position){
            return position == 0;
        }
    }

    @Override
    public void onBackPressed() {
        // With consent already stored, back closes the screen normally.
        if(isPrivacy) {
            super.onBackPressed();
        } else{
            // 마지막으로 뒤로가기 버튼을 누른 뒤 2초 안에 다시 누르면 앱을 백그라운드로 보내고,
            // 그렇지 않으면 시간을 기록하고 Toast 노출
            long tempTime = System.currentTimeMillis();
            long intervalTime = tempTime - backPressedTime;
            // The 0 <= test treats a clock that moved backwards as a first press. Presses 1500 ms
            // apart send the task to the background; presses 2500 ms apart reset the timer and
            // show the toast again.
            if (0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime) {
                moveTaskToBack(true);
            } else {
                // Records this press as the start of the next two-second window.
                backPressedTime = tempTime;
                Toast.makeText(getApplicationContext(), "약관에 동의하지 않으면, 서비스를 이용하실 수 없습니다. " +
                        "한번 더 누르면 a종료됩니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
