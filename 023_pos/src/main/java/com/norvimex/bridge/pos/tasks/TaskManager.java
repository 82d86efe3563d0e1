/*
 * Runs pushed tasks in arrival order on one background thread, which the constructor creates and
 * starts. push gives the task the next id, appends it to a FIFO queue, fires its queued event on
 * the caller's thread and wakes the worker. The worker takes tasks from the front: it fires
 * started, runs execute, fires execution-error if an Exception escapes, and fires finished in
 * every case. The queue and the id counter are guarded by the executor's monitor through
 * synchronized push and next.
 */
package com.norvimex.bridge.pos.tasks;

import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskStartedEvent;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskManager implements ITaskManager {

    private static final Logger logger = LoggerFactory.getLogger(TaskManager.class.getName());

    private static class TaskExecutor extends Thread {
        private LinkedList taskQueue;

        /**
         * Starts at 0 and grows by one per push; it is changed only inside synchronized push, so
         * each task pushed to one manager gets a different id.
         */
        private long nextTaskId = 0;

        public TaskExecutor(String name) {
            super(name);
            this.taskQueue = new LinkedList();
        }

        /**
         * Run from the shutdown hook registered in the TaskManager constructor; it only writes a
         * log line.
         */
        public void shutdown() {
            logger.info("Shutting down '" + this.getName() + "'...");
        }

        public void run() {

            try {
                // Ends when next() throws InterruptedException while waiting; an Exception from
                // execute is passed to the task's error handler and the loop moves on to the next
                // task.
                while (true) {
                    Task task = this.next();
                    final long startTime = System.currentTimeMillis();

                    if (logger.isDebugEnabled()) {
                        logger.debug("Task with id '" + task.getTaskId() + "' started!");
                    }

                    task.fireTaskStarted(new TaskStartedEvent(task.getTaskId()));

                    try {
                        task.execute(task.getTaskId());
                    } catch (Exception e) {
                        task.fireTaskExecutionError(new TaskExecutionErrorEvent(task.getTaskId(), e));
                    } finally {
                        // Runs whether execute returned or threw, so finished follows any error
                        // event; the last flag is true when the queue is empty at this moment,
                        // e.g. with A and B both queued and nothing more arriving, A's event
                        // carries false and B's true.
                        task.fireTaskFinished(new TaskFinishedEvent(task.getTaskId(), task.getResult(), taskQueue.isEmpty()));

                        if (logger.isDebugEnabled()) {
                            final long elapsedTime = System.currentTimeMillis() - startTime;
                            logger.debug("Task with id '" + task.getTaskId() + "' finished in " + elapsedTime + " [ms]");
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                logger.error(e.getMessage(), e);
            } finally {
                logger.info("'" + this.getName() + "' shut down.");
            }
        }

        public synchronized void push(Task task) {
            final long taskId = this.nextTaskId();
            task.setId(taskId);
            this.taskQueue.add(task);
            // Fired while push still holds the monitor, so a slow queued handler also holds the
            // worker back in next().
            task.fireTaskQueued(new TaskQueuedEvent(taskId));
            this.notifyAll();
        }

        private synchronized Task next() throws InterruptedException {
            // Checked in a loop, so a wake-up with the queue still empty waits again rather than
            // letting removeFirst throw NoSuchElementException and end the thread.
            while (this.taskQueue.isEmpty()) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    throw e;
                }
            }

            return (Task) this.taskQueue.removeFirst();
        }

        private long nextTaskId() {
            return this.nextTaskId++;
        }
    }

    private TaskExecutor taskExecutor;

    public TaskManager(String name) {
        // The hook reads taskExecutor through the outer instance when the JVM shuts down, by which
        // time the constructor has set the field.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                TaskManager.this.taskExecutor.shutdown();
            }
        }, name + " - Shutdown"));

        this.taskExecutor = new TaskExecutor(name);
        this.taskExecutor.start();
    }


    public void push(Task task) {
        this.taskExecutor.push(task);
    }
}
