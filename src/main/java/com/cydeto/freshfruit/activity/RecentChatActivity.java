/*
 * Shows the user's recent chat conversations and opens a chat with the one tapped. The list is
 * reloaded from ChatMessageController on every resume, and that same list backs both the adapter
 * and the click handler, so a tapped position indexes the conversation it displays.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.RecentChatAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.db.bean.Conversation;
import com.cydeto.freshfruit.util.ChatMessageController;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;

/**
 * Description：最近联系人
 */
public class RecentChatActivity extends CommonTitleYesActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private TextView noChatTip;
    private ArrayList<Conversation> conversations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_chat);
        setTitleText("最近联系人");
        noChatTip = (TextView) findViewById(R.id.no_chat_tip);
        mListView = (ListView) findViewById(R.id.conversation_lv);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means conversations added while another screen was
        // open appear when the user comes back.
        conversations = ChatMessageController.getInstance(mContext).getConversations();
        // With no conversations the list is hidden and the empty-state tip is shown; otherwise a
        // new adapter replaces any earlier one.
        if (conversations.size() == 0) {
            mListView.setVisibility(View.GONE);
            noChatTip.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            noChatTip.setVisibility(View.GONE);
            RecentChatAdapter mAdapter = new RecentChatAdapter(mContext, conversations);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the list loaded in the latest onResume, which is the list the
        // current adapter was built from.
        Conversation conversation = conversations.get(position);
        Bundle b = new Bundle();
        // The chat partner's id, avatar and name go to ChatActivity under these three keys.
        b.putString("chaterId", conversation.getChaterId());
        b.putString("chaterImg", conversation.getChaterImg());
        b.putString("chaterName", conversation.getChaterName());
        Util.startActivity(mContext, ChatActivity.class, b);
    }
}
