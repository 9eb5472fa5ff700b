/*
 * Shows one message's title, time and content, fetched from /MemberCenter/news using the id passed
 * in the "id" intent extra. init() must run before myHttp(), because it both binds the TextViews
 * and reads the id the request sends. The request callback fills the views only when the reply's
 * flag is "success".
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.RequstClient;
import com.example.ytds_yiti.user.info.Data;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailsActivity extends Activity {
    private TextView titleTxt,timeTxt,contentTxt;
    private ImageView backImg;
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_details_layout);
        init();
        myHttp();
    }

    private void init()
    {
        titleTxt=(TextView) findViewById(R.id.dialog_title);
        timeTxt=(TextView) findViewById(R.id.dialog_time);
        contentTxt=(TextView)findViewById(R.id.dialog_content);
        backImg=(ImageView) findViewById(R.id.back_img);
        backImg.setOnClickListener(new BackOnClickListener());
        // Read here so that myHttp(), called right after init(), can send it as the "id"
        // parameter.
        id=getIntent().getStringExtra("id");
    }


    /**
     * 返回
     */
    class	BackOnClickListener	implements View.OnClickListener
    {
        @Override
        public void onClick(View arg0)
        {
            finish();
        }

    }


    private void myHttp()
    {
        String url=Data.ip+"/MemberCenter/news";
        RequestParams params=new RequestParams();
        params.put("id", id);
        RequstClient.post(url, params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody)
            {
                String datas=new String(responseBody);
                JSONObject object;
                try {
                    object = new JSONObject(datas);
                    Log.e("httpdata", datas);
                    // Any other flag leaves the three views unchanged. A reply that is not valid
                    // JSON only has its stack trace printed.
                    if(object.optString("flag").equals("success")) {
                        // data is read as a string and parsed again as an object; optString yields
                        // an empty string for any missing field.
                        JSONObject object2 = new JSONObject(object.optString("data"));
                        titleTxt.setText(object2.optString("title"));
                        timeTxt.setText(object2.optString("time"));
                        contentTxt.setText(object2.optString("content"));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        });

    }
}
