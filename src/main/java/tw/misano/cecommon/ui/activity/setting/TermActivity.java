/*
 * Shows the terms page. onCreate loads CEConfig.termsUrl into the WebView and, when the launching
 * intent carries a "title color" extra, passes that value to the title bar's
 * setCenterTextColorRes.
 */
package tw.misano.cecommon.ui.activity.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.StackView;
import android.widget.TextView;
import android.widget.VideoView;

import tw.misano.cecommon.CEConfig;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.customview.TitleBarView;

public class TermActivity extends AppCompatActivity {

    public ListView listView;
    public VideoView videoView;
    private TextView footerText;
    private TextView subtitleText;
    public TextView headerText;
    private VideoView secondVideoView;
    private StackView stackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.xowdlqmhbewu);
        listView = (ListView) findViewById(getResources().getIdentifier("ombtzjqmvtbh", null, getPackageName()));
        videoView = (VideoView) findViewById(getResources().getIdentifier("lvlylyuquxfj", null, getPackageName()));
        footerText = (TextView) findViewById(getResources().getIdentifier("pgaecgcelwqb", null, getPackageName()));
        subtitleText = (TextView) findViewById(getResources().getIdentifier("rxymgvmfxdwq", null, getPackageName()));
        headerText = (TextView) findViewById(getResources().getIdentifier("hzsqsrnxudew", null, getPackageName()));
        secondVideoView = (VideoView) findViewById(getResources().getIdentifier("tljdgdjshgfu", null, getPackageName()));
        stackView = (StackView) findViewById(getResources().getIdentifier("kitbpowokkpb", null, getPackageName()));
        // Cast to the custom TitleBarView so its colour setter can be reached.
        TitleBarView titleBar = (TitleBarView) findViewById(ResourceIds.Id.ce_activity_term_title_bar);
        // 0xffffffff is both the default and the marker for "no colour sent". An intent without
        // the extra keeps the layout's title colour, and a caller cannot request that exact value
        // because it is skipped too.
        int color = getIntent().getIntExtra("title color", 0xffffffff);
        if (color != 0xffffffff) {
            titleBar.setCenterTextColorRes(color);
        }
        WebView termWebView = (WebView) findViewById(ResourceIds.Id.ce_activity_term_content);
        // The page is loaded on every onCreate, including re-creation after rotation.
        termWebView.loadUrl(CEConfig.termsUrl);
    }
}
