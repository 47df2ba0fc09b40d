/*
 * Lists the signed-in user's clubs and sends a choice on to the workbench. onResume first checks
 * sign-in and a verified mobile, then asks the server for the clubs. The reply reaches
 * clubHandler, which passes the JSON to showClubs. showClubs fills clubs and the adapter's titles
 * in the same order, so a list position indexes clubs directly.
 */
package com.melritia.admin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.domain.ClubInfo;
import com.melritia.admin.domain.PostMessage;
import com.melritia.admin.ui.BindMobileActivity;
import com.melritia.admin.ui.ClubCreateActivity;
import com.melritia.admin.ui.WorkbenchActivity;
import com.melritia.admin.ui.fragment.ClubStatusPassFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogDismissEvent;
import unnamed.EventBusHelper;
import unnamed.LoginRequiredEvent;
import unnamed.RequestBuilder;
import unnamed.StringUtils;

/**
 * The clubs of the signed-in user; choosing one opens its workbench, after telling that its review
 * has passed if its status says so. A new club is created from here. A signed-out user goes to sign-in.
 */
public class MainActivity extends BaseActivity {

    /**
     * Kept in step with clubAdapter's titles because showClubs rebuilds both from one reply, so
     * row n of the list is clubs.get(n).
     */
    public final List<ClubInfo> clubs = new ArrayList<>();
    public ArrayAdapter<String> clubAdapter;

    /**
     * Message 1 carries the reply JSON under "data". Message 2 carries an error text under
     * "error", falling back to the network_error string. The progress shown in onResume is
     * dismissed for every message, whatever its what.
     */
    public final Handler clubHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            if (msg.what == 1) {
                showClubs(msg.getData().getString("data"));
            } else if (msg.what == 2) {
                showToast(msg.getData().getString("error", getString(R.string.network_error)));
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        clubAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView clubList = findViewById(R.id.club_list);
        clubList.setEmptyView(findViewById(R.id.club_empty));
        clubList.setAdapter(clubAdapter);
        clubList.setOnItemClickListener((parent, view, position, id) -> {
            // Both the current club and its information are set to the same entry, since
            // getClubInfo yields nothing while currentClub is null.
            app.setCurrentClub(clubs.get(position));
            app.setClubInfo(clubs.get(position));
            // On the pass branch the workbench isn't started here; it opens when a
            // DialogDismissEvent reaches onMessageEvent.
            if ("pass".equals(clubs.get(position).getStatus())) {
                ClubStatusPassFragment.newInstance(this).show(getSupportFragmentManager(), "ClubStatusPassFragment");
            } else {
                startActivity(new Intent(this, WorkbenchActivity.class));
            }
        });
        findViewById(R.id.club_create).setOnClickListener(view -> startActivity(new Intent(this, ClubCreateActivity.class)));
    }

    /**
     * Any DialogDismissEvent delivered here opens the workbench, not only one from the pass
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DialogDismissEvent event) {
        startActivity(new Intent(this, WorkbenchActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!app.isLoggedIn()) {
            EventBusHelper.getInstance().post(new LoginRequiredEvent());
            return;
        }
        // an account without a mobile binds one first, as after a WeChat sign-in
        if (StringUtils.isBlank(app.userInfo.getVerifiedMobile())) {
            startActivity(new Intent(this, BindMobileActivity.class));
            return;
        }
        // Reached on every resume of a signed-in user with a mobile, so the list is fetched again
        // after coming back from club creation or the workbench.
        showProgress();
        sendRequest(clubHandler, "club/api/club/getListByUser", RequestBuilder.build(this, ""));
    }

    public void showClubs(String data) {
        if (StringUtils.isBlank(data)) {
            return;
        }
        PostMessage<List<ClubInfo>> reply = new Gson().fromJson(data, new TypeToken<PostMessage<List<ClubInfo>>>() {
        }.getType());
        // Any code above 0 is a failure: the server's message is shown and the old list stays. A
        // code of 0 or below counts as success.
        if (reply.getCode() > 0) {
            showToast(reply.getMessage());
            return;
        }
        // Both lists are cleared before refilling, so repeated resumes replace entries rather than
        // duplicate them.
        clubs.clear();
        clubs.addAll(reply.getValue());
        clubAdapter.clear();
        for (ClubInfo club : clubs) {
            clubAdapter.add(club.getTitle());
        }
    }
}
