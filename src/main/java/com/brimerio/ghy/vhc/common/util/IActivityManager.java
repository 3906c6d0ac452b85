/*
 * Tracks open activities in a static list in the order they were added, treating the last one as
 * current, and finishes them singly, by class or all at once. The list is created by the first
 * addActivity call, so most methods other than getActsNo and finishAll expect that call to have
 * happened. Each finish removes the activity from the list and plays a slide-out transition.
 */
package com.brimerio.ghy.vhc.common.util;

import android.app.Activity;
import android.content.Intent;

import com.brimerio.ghy.vhc.R;

import java.util.LinkedList;

public class IActivityManager {

    private static LinkedList<Activity> actsContainer;
    private static IActivityManager instance;

    private IActivityManager(){
    }

    public static IActivityManager getInstance(){
        if(instance == null){
            instance = new IActivityManager();
        }
        return instance;
    }

    public  static int getActsNo(){
        if(actsContainer == null || actsContainer.isEmpty()){
            return 0;
        }
        return actsContainer.size();
    }

    public IActivityManager addActivity(Activity act){
        if(actsContainer == null){
            actsContainer = new LinkedList<Activity>();
        }
        actsContainer.add(act);
        return instance;
    }

    public static  Activity getCurrentAct(){
        return !actsContainer.isEmpty() ? actsContainer.getLast(): null;
    }

    public  void removeCurrentAct(Activity act){
        actsContainer.remove(act);
    }

    public  void finishActivity(Activity act) {

        if(act != null){
            actsContainer.remove(act);
            act.finish();
            act.overridePendingTransition(R.anim.none_to, R.anim.out_to_right);
        }
    }

    public  void finishActivity(Class<?> cls) {
        // Walks from the end so that removing a match does not shift the indices still to be
        // visited.
        for(int i = actsContainer.size() - 1 ; i >= 0 ; i--){
            Activity act = actsContainer.get(i);
            if(act.getClass() == cls){
                finishActivity(actsContainer.get(i));
            }
        }
    }


    public  void finishAllActivity() {
        // Each pass finishes index 0, which removes it, so the loop ends when the list is empty.
        while(actsContainer.size() > 0){
            finishActivity(actsContainer.get(0));
        }
    }

    public void finishAll(){
        if(actsContainer != null){
           while(actsContainer.size() > 0){
               finishActivity(actsContainer.get(0));
           }
        }
    }

    public  boolean isLastActivity(Class<?> cls) {
        return getCurrentAct().getClass() == cls;
    }


    public boolean findClass(Class<?> cls){
        boolean flag = false;
        for(Activity act : actsContainer){
            // Compares exact classes, so subclasses do not match.
            if(act.getClass() == cls){
                flag = true;
            }
        }

        return  flag;
    }


    public void goBackSpecificAct(Activity act, Class<?> cls) {
        Intent intent = new Intent(act, cls);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of cls and finishes the
        // activities above it, instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        act.startActivity(intent);
    }
}
