/*
 * Keeps download tasks in an ArrayList and hands them out in insertion order: poll removes from
 * the front and returns null when the list is empty. Every method tolerates a null list.
 */
package com.lanrato.riversdk.share.download;

import java.util.ArrayList;
import java.util.List;

public class DownloadQueue {

	public static final String TAG = "DownloadQueue";

    private List<DownloadTask> tasks = new ArrayList<>();

    public DownloadQueue(){}

    public void add(DownloadTask task) {
		if (task != null && tasks != null) {
			tasks.add(task);
		}
    }

	public int size() {
    	if (tasks != null) {
			return tasks.size();
		}
    	return 0;
	}

	/**
	 * Returns its argument whether or not it was present. Matching uses equals, which DownloadTask
	 * does not override, so only the same instance is removed.
	 */
	public DownloadTask remove(DownloadTask task) {
		if (task != null && tasks != null && tasks.contains(task)) {
			tasks.remove(task);
		}

		return task;
	}

	/**
	 * On an empty list pos is ignored and the task is appended. Otherwise pos must lie in 0..size,
	 * or ArrayList throws IndexOutOfBoundsException.
	 */
	public void add(DownloadTask task, int pos) {
    	if (task != null && tasks != null) {
    		if (tasks.size() > 0) {
				tasks.add(pos, task);
			} else {
    			tasks.add(task);
			}
		}
	}

	public DownloadTask poll() {

	    if (tasks != null && tasks.size() > 0) {
            return tasks.remove(0);
        }

	    return null;
    }

	public void clear() {
		if (tasks != null) {
			tasks.clear();
		}
	}
}
