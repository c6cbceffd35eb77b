/*
 * Shows the notes of one service as a chat list: the service id comes from the fragment arguments,
 * the notes come from NotesDao, and ChatMessageAdapter renders them in the RecyclerView. While the
 * view exists, a receiver limited to this app replaces the displayed notes whenever a notes
 * broadcast arrives, and onReceived refreshes the list after a server reply. The receiver is
 * registered in onCreateView and unregistered in onDestroyView, so updates stop once the view is
 * gone.
 */
package com.welnelor.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Dao.NotesDao;
import com.welnelor.Model.Notes;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.ChatMessageAdapter;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.FragmentConversationScreenBinding;

import java.util.ArrayList;

import org.json.JSONObject;

public class ConversationScreen extends Fragment implements IServerRequest {

    private FragmentConversationScreenBinding conversationScreenBinding;

    private ArrayList<Notes> notesArrayList = new ArrayList<>();

    private ChatMessageAdapter chatMessageAdapter;

    RecyclerView lvMsg;
    ImageView ivMsgSend;
    EditText etMsg;
    /**
     * Stays 0 when no arguments were passed, and the notes are then loaded for id 0.
     */
    private int serviceid;
    private MyBroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        conversationScreenBinding = FragmentConversationScreenBinding.inflate(getLayoutInflater(),container,false);
        View view = conversationScreenBinding.getRoot();
        lvMsg = view.findViewById(R.id.lv_chat);
        ivMsgSend = view.findViewById(R.id.iv_message_send);
        etMsg = view.findViewById(R.id.et_message);

        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter(MyBroadcastReceiver.ACTION);
        // The receiver is not exported, so only broadcasts from within this app that carry
        // MyBroadcastReceiver.ACTION reach it.
        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        if (getArguments() != null) {
            serviceid = getArguments().getInt("serviceid");
            orderDry = getArguments().getString("orderDelivery");
        }
        setadapter();
        return view;
    }


    private void setadapter() {
        NotesDao notesDao = new NotesDao(getActivity());
        // The adapter is built on this exact list object; later updates change it in place instead
        // of replacing it, so the adapter keeps seeing them.
        notesArrayList = notesDao.getNotesFromId(serviceid);

        chatMessageAdapter = new ChatMessageAdapter(notesArrayList, getActivity());
        lvMsg.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        lvMsg.setAdapter(chatMessageAdapter);

        // The nested-scroll setup is applied only when there is at least one note.
        if (notesArrayList.size() > 0) {
            Utils.setNestedScrolling(lvMsg);
        }

    }

    String orderDry;

    @Override
    public void onDestroyView() {
        // Nulling the field after unregistering stops a second call from unregistering the same
        // receiver again.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onReceived(String msg) {
        try {
            // The unprocessable-entity reply opens the logout dialog. Any other reply is parsed as
            // one JSON object, passed to Parsing, and the list is then redrawn. Any exception,
            // including a parse failure, is only printed.
            if (msg.equalsIgnoreCase(getActivity().getString(R.string.unprocess_entity))) {
                Utils.showLogoutSameLoginDialog(getContext());
            } else {
                JSONObject jsonObject = new JSONObject(msg);
                Parsing.getSingleNotes(jsonObject, getActivity());
                chatMessageAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Replaces the shown notes with the list delivered by the broadcast
    public class MyBroadcastReceiver extends BroadcastReceiver {

        public static final String ACTION = "com.example.ACTION_NOTES";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a notes extra leaves the list untouched.
            ArrayList<Notes> rNotes = intent.getParcelableArrayListExtra("notes");
            if (rNotes == null) {
                return;
            }


            // Clears and refills the list the adapter holds rather than assigning a new one, so
            // notifyDataSetChanged shows the broadcast's notes.
            if (notesArrayList != null)
                if (notesArrayList.size() > 0) {
                    notesArrayList.clear();
                }

            notesArrayList.addAll(rNotes);
            chatMessageAdapter.notifyDataSetChanged();
        }

    }

}
