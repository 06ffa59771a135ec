/*
 * Lets the user pick profile labels from two groups, character and body type, each shown in a
 * TagFlowLayout and capped together at six selections. Each group's select listener sets the other
 * group's maximum to six minus its own count. initViews preselects the labels already on
 * CurrentUser's profile. Tapping the title bar's right area gathers the selected labels and sends
 * them through UserApi.setProfileLabels; on success the returned MemberProfile is stored locally
 * and the screen closes.
 */
package tw.misano.cecommon.ui.base;

import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.customview.flowlayout.TagAdapter;
import tw.misano.cecommon.customview.flowlayout.TagFlowLayout;
import tw.misano.cecommon.customview.flowlayout.TagView;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.KeyValuePair;
import tw.misano.cecommon.utils.ProfileOptions;

public class TagSelectActivity extends BaseActivity implements View.OnClickListener, TagFlowLayout.OnTagClickListener {

    private TextView tipView;
    private TagFlowLayout characterLayout;
    private TagFlowLayout bodyTypeLayout;
    /**
     * Label texts in adapter order; a tag position is an index into the matching list.
     */
    private List<String> characterLabels;
    private List<String> bodyLabels;

    /**
     * Maps selected positions back to label strings, character group first and then body group.
     * Within a group, the order is whatever the selected set yields.
     */
    private List<String> collectSelectedLabels() {
        List<String> labels = new ArrayList<>();
        List<Integer> charSelectList = new ArrayList(characterLayout.getSelectedList());
        List<Integer> bodySelectList = new ArrayList(bodyTypeLayout.getSelectedList());
        for (Integer index : charSelectList) {
            labels.add(characterLabels.get(index));
        }
        for (Integer index : bodySelectList) {
            labels.add(bodyLabels.get(index));
        }
        return labels;
    }

    @Override
    public boolean onTagClick(View view, int position, TagView parent) {
        Set<Integer> set1 = characterLayout.getSelectedList();
        Set<Integer> set2 = bodyTypeLayout.getSelectedList();
        int count = set1.size() + set2.size();
        if (count >= 6) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.INVISIBLE);
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        // Read by BaseActivity.onCreate before initViews runs.
        return ResourceIds.Layout.mekrsppawuhj;
    }

    @Override
    protected void initViews() {
        TitleBarView bar = (TitleBarView) findViewById(ResourceIds.Id.title_bar_view);
        characterLayout = (TagFlowLayout) findViewById(ResourceIds.Id.labels_character_layout);
        bodyTypeLayout = (TagFlowLayout) findViewById(ResourceIds.Id.labels_body_type_layout);
        tipView = (TextView) findViewById(ResourceIds.Id.label_select_act_max_select_tip_view);
        bar.getRightAreaView().setOnClickListener(this);
        // The keys of the option pairs become both the tag texts and the strings sent to the
        // server.
        characterLabels = KeyValuePair.extractKeys(ProfileOptions.getProfileLabelOptions());
        bodyLabels = KeyValuePair.extractKeys(ProfileOptions.getGenderLabelOptions());
        characterLayout.setAdapter(new TagAdapter<String>(characterLabels) {
            @Override
            public View getView(TagView parent, int position, String s) {
                TextView textView = (TextView) View.inflate(TagSelectActivity.this, ResourceIds.Layout.slgnvnamjone, null);
                textView.setText(s);
                return textView;
            }
        });
        // Both groups share one limit of six selected labels
        characterLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // For example, four selected character labels leave the body group a maximum of
                // two.
                int count = characterLayout.getSelectedList().size();
                bodyTypeLayout.setMaxSelectCount(6 - count);
            }
        });
        bodyTypeLayout.setAdapter(new TagAdapter<String>(bodyLabels) {
            @Override
            public View getView(TagView parent, int position, String s) {
                TextView textView = (TextView) View.inflate(TagSelectActivity.this, ResourceIds.Layout.slgnvnamjone, null);
                textView.setText(s);
                return textView;
            }
        });
        bodyTypeLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                int count = bodyTypeLayout.getSelectedList().size();
                characterLayout.setMaxSelectCount(6 - count);
            }
        });
        bodyTypeLayout.setOnTagClickListener(this);
        characterLayout.setOnTagClickListener(this);
        // Saved labels are matched by text. A label found in the character list goes there even if
        // it also appears in the body list, and a label found in neither list is dropped. indexOf
        // picks the first position of a repeated text.
        String[] label = CurrentUser.getUserInfo().Labels;
        if (label != null && label.length > 0) {
            Set<Integer> setCharacter = new HashSet<>();
            Set<Integer> setBody = new HashSet<>();
            for (String l : label) {
                if (characterLabels.contains(l)) {
                    setCharacter.add(characterLabels.indexOf(l));
                } else if (bodyLabels.contains(l)) {
                    setBody.add(bodyLabels.indexOf(l));
                }
            }
            characterLayout.getAdapter().setSelectedList(setCharacter);
            bodyTypeLayout.getAdapter().setSelectedList(setBody);
            // Limits are set here after preselection so the shared cap holds from the start. For
            // example, three character and two body labels give the character group a maximum of 4
            // and the body group a maximum of 3.
            int maxAvailableCount = 6 - bodyTypeLayout.getSelectedList().size();
            characterLayout.setMaxSelectCount(maxAvailableCount);
            int bodyCount = 6 - characterLayout.getSelectedList().size();
            bodyTypeLayout.setMaxSelectCount(bodyCount);
        }
    }

    @Override
    public void onClick(View v) {
        List<String> labels = collectSelectedLabels();
        // No request is sent when nothing is selected, so this screen cannot clear all labels on
        // the server.
        if (labels.isEmpty()) {
            finish();
        } else {
            UserApi.setProfileLabels(labels, new ResponseCallback<MemberProfile>() {
                @Override
                public void onSuccess(MemberProfile memberProfile) {
                    // Keeps the local copy equal to what the server returned before the screen
                    // closes.
                    LocalDataStore.getInstance().setProfile(memberProfile);
                    finish();
                }

                @Override
                public void onFailure(Request request, Response response, Exception e) {
                }
            }, this);
        }
    }
}
