/*
 * Starts an action right away when it opts out of the queue, or when the queue is empty and no
 * init is pending. Otherwise it appends the action to a FIFO queue, and each reported completion
 * starts the next. A 409 answer leads to validation. The failed action may be re-queued at the
 * front, a single ValidateAction stores a fresh uid and forces init, and init's completion clears
 * the hold and stale validation errors before resuming the queue.
 */
package com.landatia.adlibrary;

import com.landatia.adlibrary.actions.base.Action;
import com.landatia.adlibrary.actions.base.ValidateError;
import com.landatia.adlibrary.actions.user.InitAction;
import com.landatia.adlibrary.actions.user.ValidateAction;

import java.util.LinkedList;

public class BackgroundLoader implements BackgroundLoaderTask.LoaderListener {
    private LinkedList<Action> queue = new LinkedList<Action>();
    private static BackgroundLoader singletone = null;
    /**
     * True from the moment an InitAction is submitted until a ValidateAction or InitAction
     * completes. While it is set, even an empty queue holds new actions.
     */
    private static boolean forceAddToQueue = false;
    private static boolean validating = false;

    public static void doLoad(Action action) {
        if (singletone == null) {
            singletone = new BackgroundLoader();
        }
        if (action != null) {
            if (action instanceof InitAction) {
                forceAddToQueue = true;
            }
            if (action.isWithoutQueue() || (singletone.queue.size() == 0 && !forceAddToQueue)) {
                doLoadSimple(action);
            } else {
                singletone.queue.add(action);
            }
        }
    }

    private static void doLoadSimple(Action action) {
        if (singletone != null && action != null) {
            new BackgroundLoaderTask(singletone).execute(action);
        }
    }

    public static void validate(Action dropoutAction) {
        if (singletone != null) {
            if (dropoutAction.needReloadAfterValidation()) {
                // Index 0 makes the failed action run first once init finishes.
                singletone.queue.add(0, dropoutAction);
            }
            // Ensures only one ValidateAction is sent at a time. The flag is reset when the
            // following init completes.
            if (!validating) {
                validating = true;
                doLoad(new ValidateAction());
            }
        }
    }

    @Override
    public void onLoaderPostExecute(Action action) {
        if (action instanceof ValidateAction) {
            forceAddToQueue = false;
            // The queue is not advanced here: forceInit submits an InitAction, which sets the hold
            // again, and the queue resumes after that init completes.
            AdLibrary.setUid(((ValidateAction) action).getUid());
            AdLibrary.forceInit();
        } else {
            if (action instanceof InitAction) {
                forceAddToQueue = false;
                validating = false;
                for (Action a : queue) {
                    if (a.getError() instanceof ValidateError) {
                        a.setError(null);
                    }
                }
            }
            // poll returns null on an empty queue, and doLoadSimple ignores null.
            doLoadSimple(queue.poll());
        }
    }
}
