/*
 * Shows a fixed layout and makes one native-ad request in onCreate, with InformationActivityHelper
 * given to the loader built for the native-ad unit. A RemoteException from the request is passed
 * with a message to c.r.a.W2, and the screen still opens.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.appcompat.app.AppCompatActivity;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;

import app.listeners.InformationActivityHelper;
import d.d.b.a.a.e;
import d.d.b.a.e.a.j1;
import d.d.b.a.e.a.k1;

/**
 * A plain how-to screen with an ad.
 */
public class InformationActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        e adLoader = new e.a(this, getString(R.string.google_native_id)).c(new InformationActivityHelper(this)).a();
        try {
            // This call can throw RemoteException; catching it keeps a failed request from ending
            // onCreate.
            adLoader.c_4.X(adLoader.a_3.a(adLoader.b, new k1(new j1())));
        } catch (RemoteException e) {
            c.r.a.W2("Failed to load ad.", e);
        }
    }
}
