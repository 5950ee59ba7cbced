/*
 * Wraps a DownloadQueue so that every operation is synchronized on the manager. Null tasks are
 * ignored on add and remove, and size reports 0 if there is no queue.
 */
package com.lanrato.riversdk.download;

import com.lanrato.riversdk.share.download.DownloadQueue;
import com.lanrato.riversdk.share.download.DownloadTask;

public class QueueManager {
    public static final String TAG = "QueueManager";

    private DownloadQueue queue;

    public QueueManager(){
        queue = new DownloadQueue();
    }

    public synchronized void add(DownloadTask task){
        if(task == null){
            return;
        }else if(queue != null){
            queue.add(task);
        }
    }

    public synchronized void removeTask(DownloadTask task){
        if(task == null){
            return;
        }else if(queue != null){
            queue.remove(task);
        }
    }

    /**
     * Removes and returns the head through poll, under the same lock as add, so the controller's
     * drain loop and the tasks can share it.
     */
    public synchronized DownloadTask next(){
        return queue != null ? queue.poll() : null;
    }

    /**
     * Inserts at a given position instead of appending.
     */
    public synchronized void add(DownloadTask task, int index){
        if(task == null){
            return;
        }else if(queue != null){
            queue.add(task,index);
        }
    }

    public synchronized int size(){
        return queue != null ? queue.size() : 0;
    }

    public synchronized void clear(){
        if(queue != null){
            queue.clear();
        }
    }
}
