/*
 * A SearchableSpinner that passes ACTION_UP to the parent only while a lock shared by all
 * instances is clear. A lock left set is cleared by the next ACTION_UP or 500 ms after a later
 * event.
 */
package com.fenratra.ttblib;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import e.g.a.SearchableSpinner;

public class CustomSearchableSpinner extends SearchableSpinner implements Parcelable
{
    public static boolean touchLocked;

    public CustomSearchableSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Every event not handed to the parent returns true, which marks it as consumed.
        boolean superResult = true;

        if (event.getAction() == event.ACTION_UP)
        {
            if (!touchLocked)
            {
                touchLocked = true;
                return super.onTouch(v, event);
            }
            else
            {
                touchLocked = false;
            }
        }
        // This is posted on the calling thread's looper, and the lock clears 500 ms after each
        // event that is not forwarded.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    touchLocked = false;
                }
              }, 500);

        return superResult;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {

    }
}
