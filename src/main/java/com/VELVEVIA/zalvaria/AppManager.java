/*
 * Keeps static registries of open activities so screens can be closed in bulk or by name.
 * addActivity appends to an ordered list that the finish methods consume. addDestoryActivity and
 * destoryActivity use a separate name-keyed map that the list methods never touch. Both
 * collections are static, so every AppManager instance shares them.
 */
package com.VELVEVIA.zalvaria;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AppManager {
	private static AppManager mInstance;
	private static List<Activity> activities = new LinkedList<Activity>();
	private static Map<String, Activity> destoryMap = new HashMap<String, Activity>();

	public static AppManager getInstance() {
		if (mInstance == null) {
			return new AppManager();
		}else
        return mInstance;
	}

	public void addActivity(Activity activity) {

		if (activities == null) {
			activities = new LinkedList<Activity>();
		}
		activities.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activities == null) {
			activities = new LinkedList<Activity>();
		}
		activity.finish();
		activities.remove(activity);
	}

	public void finishEndActivity() {
		if (activities == null) {
			activities = new LinkedList<Activity>();
		}
		// Treats the most recently added activity as the top one. With an empty list, get(-1)
		// throws IndexOutOfBoundsException.
		activities.get(activities.size() - 1).finish();
		activities.remove(activities.size() - 1);
	}

	public void finishActivities() {
		if (activities == null) {
			activities = new LinkedList<Activity>();
		}
		try {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clearing in finally empties the list even if a finish call throws.
			activities.clear();
		}
	}

	public void finishActivitiesAndExit() {
		if (activities == null) {
			activities = new LinkedList<Activity>();
		}
		try {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activities.clear();
			// Exit runs in finally, after clearing, so the process ends even when finishing
			// failed.
			System.exit(0);
		}
	}

	public void start2SignInAndFinisActivities() {

		final Context context = activities.get(activities.size() - 1);
	}
	
	/**
	 * A second activity under the same name replaces the first in the map without finishing it.
	 */
	public static void addDestoryActivity(Activity activity,String activityName){
		destoryMap.put(activityName, activity);
	}
	
	/**
	 * Finishes the activity stored under the name and drops it from the map.
	 */
	public static void destoryActivity(String activityName){
		Activity activity = destoryMap.remove(activityName);
		if(activity != null){
			activity.finish();
		}
	}

}
