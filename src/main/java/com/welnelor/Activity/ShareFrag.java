/*
 * Shows share icons and, for the WhatsApp icon, sends a fixed plain-text message through an
 * ACTION_SEND intent. onCreateView inflates the binding and sets the action bar title, then
 * initView registers this fragment as the click listener for all four icons.
 */
package com.welnelor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.ShareBinding;

public class ShareFrag extends Fragment implements View.OnClickListener {
    ShareBinding shareBinding;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        shareBinding = ShareBinding.inflate(inflater,container,false);
        View view = shareBinding.getRoot();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.share));
        initView();
        return view;
    }

    private void initView() {
        shareBinding.ivFb.setOnClickListener(this);
        shareBinding.ivWhatsApp.setOnClickListener(this);
        shareBinding.ivGPlus.setOnClickListener(this);
        shareBinding.ivTwitter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing view ids with the bound icons.
        if (view.getId() == shareBinding.ivWhatsApp.getId()){
            Intent whatsappIntent = new Intent();
            // setPackage limits the send intent to the package com.whatsapp, so no chooser is
            // shown.
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
            whatsappIntent.setType("text/plain");
            startActivity(whatsappIntent);
        }
    }
}
