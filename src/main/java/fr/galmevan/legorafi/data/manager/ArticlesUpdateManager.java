/*
 * Tracks whether an article refresh is running and starts one. refresh() sets the flag, posts a
 * RefreshStartEvent on the default EventBus, then starts UpdateIntentService. No code here clears
 * the flag; that takes a call to setRefreshing(false).
 */
package fr.galmevan.legorafi.data.manager;

import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import fr.galmevan.legorafi.bus.RefreshStartEvent;
import fr.galmevan.legorafi.service.UpdateIntentService;

/**
 * A class to control the state of the update
 */
public class ArticlesUpdateManager {

    private Context mContext;
    private boolean mIsRefreshing;


    public ArticlesUpdateManager(Context context){
        mContext = context;
    }


    public void refresh(){
        mIsRefreshing = true;
        // Listeners get the start event before the service is asked to run.
        EventBus.getDefault().post(new RefreshStartEvent());

        Intent intent = new Intent(mContext, UpdateIntentService.class);
        mContext.startService(intent);
    }


    public boolean isRefreshing(){
        return mIsRefreshing;
    }


    public void setRefreshing(boolean mIsRefreshing) {
        this.mIsRefreshing = mIsRefreshing;
    }
}
