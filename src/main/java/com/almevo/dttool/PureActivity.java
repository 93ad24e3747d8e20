/*
 * Hosts a lone MainFragment with an empty title in the pure_container view, committed with
 * commitNow so it is attached before onCreate returns. No ad, click or notice values are set, so
 * the fragment hides both its ad image and its notice strip.
 */
package com.almevo.dttool;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class PureActivity extends AppCompatActivity{

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setStatusBarColor(getResources().getColor(R.color.colorToolbar));
        setContentView(R.layout.activity_pure);

        Fragment fragment = MainFragment.newInstance("");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.pure_container, fragment);
        transaction.commitNow();

    }
}
