/*
 * Sets this brand's shared settings on the static define holder before calling the base activity's
 * init(true), which runs last. Most settings are plain flags and strings. The brand code 4 is also
 * written to the "safety" preferences file, so the stored area choice matches the brand.
 */
package com.mibedex.reserved.gwangju;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.mibedex.reserved.define;
import com.mibedex.reserved.lib.MainActivity;

public class Main extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the base class's actList before any configuration runs.
        actList.add(this);

        define.setServiceClass( "com.mibedex.reserved.gwangju.ClientService" );
        define.API_KEY1 = "YOUR_API_KEY";

        define.bAreaRestrictTest  = false;
        define.permissionDialog = false;
        define.bUsedGPS = true;
        define.UsedVirtualPhoneNumber = false;
        define.debugApp = false;

        define.Demo = false;
        define.nBrandCode = 4;
        define.isAutoTaxiCall = false;
        define.isFirstSetting = false;

        define.UsedDaejeonFeature = true;
        define.UsedSplashWebLogin = true;
        define.isMapDistance = true;

        define.generalBackgroundColor = Color.parseColor("#9ED8F6");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences safety = getSharedPreferences( "safety", 0 );
        SharedPreferences.Editor edit = safety.edit();
        // The brand code is stored as text under "choicearea", so with nBrandCode 4 the preference
        // value is "4".
        edit.putString( "choicearea", String.valueOf( define.nBrandCode ) );
        // commit() writes synchronously, so the choice is on disk before init(true) runs below.
        edit.commit();

        define.strCall_Title = "예시택시";
        define.strCall_Center = "1600-0000";
        define.nStartWorkHour = 0;
        define.nEndWorkHour = 23;

        define.nLocalCode = 0;
        define.pakageName = "com.mibedex.reserved.gwangju";
        define.tmapKey = "YOUR_TMAP_APP_KEY";
        define.tmapId = "YOUR_TMAP_ID";

        // The area names and area values are loaded as two parallel arrays from the brand's
        // resource arrays.
        define.areaCategory = getResources().getStringArray(R.array.setting_area_category_brand);
        define.areavalue = getResources().getStringArray(R.array.setting_area_value_brand);

        define.DATABASE_NAME = "gwangjureserved.db";

        init(true);
    }
}
