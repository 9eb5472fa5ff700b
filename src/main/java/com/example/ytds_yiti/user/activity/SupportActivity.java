/*
 * Shows a titleless technical-support page. It sets its heading in code, fetches the article with
 * type "2" by GET from the member-center article path, and renders that article's "content" HTML
 * into a TextView. When the request fails, a fixed message is shown instead. The back image closes
 * the page.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportActivity extends Activity implements View.OnClickListener {
    private TextView xieyi_web;//协议内容
    private ImageView imageView_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.xieyi);

        init();
        getXieyi();
    }

    /**
     * Heading view from the layout; init writes the page title into it.
     */
    private TextView title;

    private void init() {
        xieyi_web = (TextView) findViewById(R.id.xieyi_web);
        imageView_back = (ImageView) findViewById(R.id.xieyi_back);
        title = (TextView) findViewById(R.id.title);
        // The heading comes from code, not the layout, so changing the title means changing this
        // string.
        title.setText("技 术 支 持");
        imageView_back.setOnClickListener(this);
    }


    private void getXieyi() {
        String url = Data.ip + "/MemberCenter/article";
        RequestParams pm = new RequestParams();
        // type "2" is the only parameter; SignRuleActivity calls the same path with "4".
        pm.put("type", "2");

        RequstClient.get(url, pm, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String datas = new String(responseBody);
                JSONObject object;
                try {
                    object = new JSONObject(datas);
                    // A missing content field renders as empty text; a JSONException only prints a
                    // stack trace.
                    xieyi_web.setText(Html.fromHtml(object.optString("content")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                // Replaces the body only when the request fails, not when the reply fails to
                // parse.
                xieyi_web.setText("暂时无法\t获取");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view registered here, so every handled click closes the page.
        switch (v.getId()) {
            case R.id.xieyi_back:
                finish();
                break;

            default:
                break;
        }
    }


    /**
     * Both lifecycle overrides only call super.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

}
