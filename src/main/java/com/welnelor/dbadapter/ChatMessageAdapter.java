/*
 * Binds each Notes entry to a row_chat_message row: the message text as given, and the creation
 * time converted by Utils.utcToLocalDate. The row count is always the list's current size, read at
 * each call.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Model.Notes;
import com.welnelor.Utils.Utils;
import com.welnelor.orderpropane.R;

import java.util.ArrayList;

/**
 * Shows the notes of one order or service request, each with its time. The list is the caller's
 * own, so notifyDataSetChanged shows the notes it puts in it.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ChatViewHolder> {

    private final ArrayList<Notes> notesList;
    private final Context context;

    /**
     * The list must not be null, since getItemCount and onBindViewHolder use it directly.
     */
    public ChatMessageAdapter(ArrayList<Notes> notesList, Context context) {
        this.notesList = notesList;
        this.context = context;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, as RecyclerView attaches the row itself.
        return new ChatViewHolder(LayoutInflater.from(context).inflate(R.layout.row_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        Notes notes = notesList.get(position);
        holder.tvMessage.setText(notes.getMessage());
        // TextUtils.isEmpty also covers null, so a missing time shows a blank date and is never
        // passed to utcToLocalDate.
        holder.tvDate.setText(TextUtils.isEmpty(notes.getCreatedAt()) ? "" : Utils.utcToLocalDate(notes.getCreatedAt()));
    }

    @Override
    public int getItemCount() {
        return notesList.size();
    }

    /**
     * The two TextViews are looked up once per row here, so binding does not search the view tree
     * again.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessage, tvDate;

        public ChatViewHolder(View itemView) {
            super(itemView);
            tvMessage = itemView.findViewById(R.id.tv_chat_message);
            tvDate = itemView.findViewById(R.id.tv_chat_date);
        }
    }
}
