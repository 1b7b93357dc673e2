/*
 * Looks up the app's current version on its Google Play details page in the background. It scans
 * ".content" elements for the one whose itemprop is "softwareVersion". The result is handed to the
 * caller's Handler as a Message whose data bundle holds "what"=1 and "store_version". The caller
 * must execute it with a Handler first and the package name second. On any failure or when nothing
 * matches, a null version is still sent.
 */
package com.mibedex.reserved.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mibedex.utils.LogPrint;

import java.io.IOException;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class versionTask extends AsyncTask< Object, Void, String > {
    Handler handler;
    String pakageName;

    @Override
    protected String doInBackground(Object... params) {
        // 문서 객채 생성
        Document Doc = null;
        // Wrong parameter types throw ClassCastException here, which the catch blocks below do not
        // handle.
        handler = (Handler) params[0];
        pakageName = (String)params[1];
        try {
            LogPrint.w( "pakageName", "" + pakageName );

            // 웹 서버에 요청을 보내고 응답 데이터가 담긴 Document 객체를 얻어온다.
            Doc = Jsoup.connect("https://play.google.com/store/apps/details?id="+pakageName)
                    .timeout(5000)
                    .get();

            // 크롤링 데이터 담을 리스트 생성
            List< Element > pageList = Doc.select(".content");

            for( Element e : pageList ) {

                // Returns the first matching element's trimmed text and ignores any later matches.
                if(e.attr("itemprop").equals("softwareVersion")){
                    return e.text().trim();
                }

            }
        }  catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the request fails (IOException or IllegalArgumentException) or when no
        // element matches.
        return null;

    }

    @Override
    protected void onPostExecute( String str ) {
        super.onPostExecute(str);
        // Runs on the UI thread and relies on handler having been assigned in doInBackground. The
        // receiver must read "what" from the bundle, since the Message's own what field is left at
        // its default.
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("what",1);
        bundle.putString("store_version",str);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
