package com.norvimex.bridge.pos.tasks;

import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskStartedEvent;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Task manager implementation. When a TaskManager is created, the thread is started and ready to accept
 * calls to push new tasks.
 */
public class TaskManager implements ITaskManager {
	
    private static final Logger logger = Logger.getLogger(TaskManager.class.getName());
    private TaskExecutor taskExecutor;

    /**
     * Creates a thread that will pick up tasks from the task queue.
     */
    public TaskManager(String name) {
        // The hook only logs a message; it does not stop or drain the executor thread.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                taskExecutor.shutdown();
            }
        }, name + " - Shutdown"));

        // Created after the hook is registered; the hook reads the field only when it runs at
        // shutdown.
        taskExecutor = new TaskExecutor(name);
        taskExecutor.start();
    }

    /**
     * Adds another task to the task queue. Also fires TaskQueuedEvent.
     */
    public void push(Task task) {
        taskExecutor.push(task);
    }

    /**
     * Single consumer thread: tasks run one at a time in push order.
     */
    private static class TaskExecutor extends Thread {
        private LinkedList taskQueue;
        /**
         * Only touched inside synchronized push, so ids are unique and rise from 0.
         */
        private long nextTaskId = 0;

        public TaskExecutor(String taskManagerName) {
            super(taskManagerName);
            this.taskQueue = new LinkedList();
        }

        public void shutdown() {
            System.out.println("Shutting down '" + getName() + "'...");
        }

        /**
         * Implements the main task execution logic. The logic is to fetch the next available task and execute it,
         * firing the task's started, execution error and finished events.
         */
        public void run() {
            try {
                while (true) {
                    Task task = next();

                    long startTime = System.currentTimeMillis();
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("Task with id '" + task.getTaskId() + "' started!");
                    }
                    // Fired on the executor thread just before execute.
                    task.fireTaskStarted(new TaskStartedEvent(task.getTaskId()));

                    // Only Exception is caught; an Error ends the loop and the thread stops taking
                    // tasks.
                    try {
                        task.execute(task.getTaskId());
                    } catch (Exception e) {
                        task.fireTaskExecutionError(new TaskExecutionErrorEvent(task.getTaskId(), e));
                    } finally {
                        // Always fired, even after an execution error, so finished follows error
                        // for a failed task; flagged final when nothing else waits in the queue.
                        task.fireTaskFinished(new TaskFinishedEvent(task.getTaskId(), task.getResult(), taskQueue.isEmpty()));

                        if (logger.isLoggable(Level.FINE)) {
                            long elapsedTime = System.currentTimeMillis() - startTime;
                            logger.fine("Task with id '" + task.getTaskId() + "' finished in " + elapsedTime + " [ms]");
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                System.out.println("'" + getName() + "' shut down.");
            }
        }

        /**
         * Enqueues a task. Since the task manager is executed as a thread, several of the btn tasks
         * can be enqueued at the same time.
         */
        public synchronized void push(Task task) {
            // Id, enqueue and queued event happen under one lock, so queue order matches id order.
            long taskId = nextTaskId();
            
            task.setId(taskId);
            taskQueue.add(task);
            // Queued handler runs while holding the lock; a slow handler delays other pushes and
            // the executor.
            task.fireTaskQueued(new TaskQueuedEvent(taskId));
            
            notifyAll();
        }

        /**
         * Fetches the task from the head of the queue. In case there are multiple producers, or
         * push() is called from several different threads, this will be handled by the monitor lock.
         */
        private synchronized Task next() throws InterruptedException {
            // The empty check is repeated after every wake-up, since wait may return without a
            // notify while the queue is still empty.
            while (taskQueue.isEmpty()) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw e;
                }
            }

            // Unchecked cast from the raw list; only Task instances are ever added.
            return (Task) taskQueue.removeFirst();
        }

        /**
         * Returns the next task id.
         */
        private long nextTaskId() {
            return nextTaskId++;
        }
    }
}
