/*
 * Records the current hour of day at creation, as text and as a number, in fields that subclasses
 * in this package can read.
 */
package com.si.ambajitemple;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ParentActivity extends AppCompatActivity
{
    Calendar calander;
    String sCurrentTime;
    int nCurrentTime;
    SimpleDateFormat simpleDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getting current hour of day
        calander = Calendar.getInstance();
        // The kk pattern counts hours 1 to 24, so 00:30 gives "24" and nCurrentTime 24, not 0.
        simpleDateFormat = new SimpleDateFormat("kk");
        sCurrentTime = simpleDateFormat.format(calander.getTime());

        nCurrentTime = Integer.parseInt(sCurrentTime);
    }
}
