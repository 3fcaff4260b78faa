/*
 * Worker loop that takes resource tasks from the manager's queue one at a time and runs them on
 * the calling thread until a stop task arrives or the thread is interrupted. PREPARE, RELEASE and
 * REFERENCE tasks act on the task's segment, handling its item list before its extra list. A
 * callback, when present, gets onComplete after success or onError after any exception, with
 * completed set to true first. The stop task only sets manager.stopped, which ends the loop; its
 * callback is not invoked.
 */
package com.torletro.cesar.renderengine;

import android.util.Log;

import java.security.InvalidParameterException;

public class PrepareThread implements Runnable {
    public final ResourceCacheManager manager;

    public PrepareThread(ResourceCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        while (!this.manager.stopped) {
            try {
                // take() blocks until a task is queued, so an idle thread waits here.
                final ResourceCacheManager.ResourceTask           task     = (ResourceCacheManager.ResourceTask) this.manager.queue.take();
                final boolean                isRelease = task.isStopTask;
                final ResourceCacheManager.ResourceTaskCallback   callback = task.callback;

                // Stopping through a queued task lets earlier queued tasks finish before the loop
                // ends.
                if (isRelease)
                    this.manager.stopped = true;
                else {
                    try {
                        if (ResourceCacheManager.ResourceTask.TaskType.PREPARE == task.taskType)
                            ResourceCacheManager.prepareSegment(this.manager, task.segment, task.handlerPool);
                        else if (ResourceCacheManager.ResourceTask.TaskType.RELEASE == task.taskType) {
                        	manager.removeSegmentItems(task.segment, task.segment.getItemList(), task);
                        	manager.removeSegmentItems(task.segment, task.segment.getExtraList(), task);
                        }
                        else if (ResourceCacheManager.ResourceTask.TaskType.REFERENCE == task.taskType) {
                        	manager.addSegmentReferences(task.segment, task.segment.getItemList());
                        	manager.addSegmentReferences(task.segment, task.segment.getExtraList());
                        }
                        // Set completed before the callback, so a thread woken by the callback
                        // sees the task as done.
                        if (null != callback) {
                            task.completed = true;
                            callback.onComplete(task);
                        }
                        // clear potentially un-disposed handlers
                        task.releasedHandlers.clear();
                    } catch (InvalidParameterException e) {
                       Log.e("ResourceCacheManager", "", e);
                       if (null != callback) {
                           task.completed = true;
                           callback.onError(task);
                       }
                    } catch (Exception e) {
                       Log.e("ResourceCacheManager", "", e);
                       if (null != callback) {
                           task.completed = true;
                           callback.onError(task);
                       }
                    }
                }
            } catch (InterruptedException e) {
            	ResourceCacheManager.loge(e, "PrepareThread(), Interrupted! (exception %s)", e.getMessage());
                // Re-sets the interrupt flag and leaves the loop.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }
}
