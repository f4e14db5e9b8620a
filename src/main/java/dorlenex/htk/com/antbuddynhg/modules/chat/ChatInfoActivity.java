/*
 * Shows a chat-info screen: a header list with a single "PushNotification" section, drawn by a
 * ChatInfoAdapter built from a list of header titles. Creation fills the titles, builds the
 * adapter and attaches it to the list view, then registers a click listener on that adapter.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.adapters.ChatInfoAdapter;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.headerlistview.HeaderListView;

import iammert.com.library.ConnectionStatusView;

import java.util.ArrayList;
import java.util.List;

public class ChatInfoActivity extends BaseActivity{
    private List<String> headersTitle;
    private ChatInfoAdapter chatInfoAdapter;
    private ChatInfoAdapter.ChatInfoAdapterClickListener listener;

    @Override
    public RelativeLayout relativeLayoutNetworkState() {
        return null;
    }

    @Override
    public ConnectionStatusView getTextViewNetworkState() {
        return null;
    }

    @Override
    public Activity currentActivity() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatinfo);

        // The order matters: initViews builds the adapter from headersTitle, and viewsListener
        // calls setListener on that adapter, so each step needs the one before it.
        initData();
        initViews();
        viewsListener();
    }


    private void initData() {
        headersTitle = new ArrayList<>();
        // This is the only title, so the list has one header section.
        headersTitle.add("PushNotification");
    }

    private void initViews() {
        chatInfoAdapter = new ChatInfoAdapter(getApplicationContext(), headersTitle);

        HeaderListView hlvMember = (HeaderListView)findViewById(R.id.hlvChatInfo);
        hlvMember.setAdapter(chatInfoAdapter);
    }

    private void viewsListener() {
        listener = new ChatInfoAdapter.ChatInfoAdapterClickListener() {
            @Override
            public void notificationClick() {
            }
        };

        // Needs chatInfoAdapter from initViews; it is null before that runs.
        chatInfoAdapter.setListener(listener);
    }
}
