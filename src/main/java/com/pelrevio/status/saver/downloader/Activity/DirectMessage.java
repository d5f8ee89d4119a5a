/*
 * Shows the direct message screen by inflating its layout when the activity is created; it keeps
 * no state and handles no input.
 */
package com.pelrevio.status.saver.downloader.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.storysaverinc.storysaverwaspp.R;

public class DirectMessage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_message);
    }
}
