package com.norvimex.bridge.pos.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.tasks.events.TaskEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskStartedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TaskManagerTest {

    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private EventHandler recorder(Class eventClass, final String stage) {
        return new EventHandler<TaskEvent>(eventClass) {
            public void handle(TaskEvent event) {
                String entry = stage + " " + event.getTaskId();
                if (event instanceof TaskFinishedEvent) {
                    entry += "=" + ((TaskFinishedEvent) event).getTaskResult();
                }
                log.add(entry);
            }
        };
    }

    private Task task(final String name, final RuntimeException failure) {
        Task task = new Task() {
            public void execute(long taskId) {
                log.add("run " + name + " " + taskId);
                if (failure != null) {
                    throw failure;
                }
                setResult(name.toUpperCase());
            }
        };
        return task.whenQueued(recorder(TaskQueuedEvent.class, "queued"))
                .whenStarted(recorder(TaskStartedEvent.class, "started"))
                .whenFinished(recorder(TaskFinishedEvent.class, "finished"));
    }

    private static void await(CountDownLatch done) throws InterruptedException {
        assertTrue("tasks did not finish", done.await(5, TimeUnit.SECONDS));
    }

    /** Holds the executor until released, so the tasks pushed meanwhile are all queued first. */
    private static Task blocker(final CountDownLatch release) {
        return new Task() {
            public void execute(long taskId) {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
    }

    private static Task signalling(final CountDownLatch done) {
        return new Task() {
            public void execute(long taskId) {
                done.countDown();
            }
        };
    }

    @Test
    public void tasksRunOneAtATimeInPushOrderWithQueuedStartedAndFinishedEvents() throws Exception {
        TaskManager manager = new TaskManager("test tasks");
        CountDownLatch release = new CountDownLatch(1);
        manager.push(blocker(release));
        manager.push(task("a", null));
        manager.push(task("b", null));
        // both are queued, with increasing ids, before either runs
        assertEquals("[queued 1, queued 2]", log.toString());
        release.countDown();

        CountDownLatch done = new CountDownLatch(1);
        Task last = signalling(done);
        manager.push(last);
        await(done);

        assertEquals("[queued 1, queued 2, started 1, run a 1, finished 1=A, started 2, run b 2, finished 2=B]",
                log.toString());
        assertEquals(3, last.getTaskId());
    }

    @Test
    public void failingTaskReportsTheErrorThenFinishesAndTheNextTaskStillRuns() throws Exception {
        TaskManager manager = new TaskManager("test failing tasks");
        final List<Exception> errors = Collections.synchronizedList(new ArrayList<Exception>());
        IllegalStateException failure = new IllegalStateException("printer offline");
        Task failing = task("bad", failure).whenExecutionError(
                new EventHandler<TaskExecutionErrorEvent>(TaskExecutionErrorEvent.class) {
                    public void handle(TaskExecutionErrorEvent event) {
                        log.add("error " + event.getTaskId());
                        errors.add(event.getException());
                    }
                });
        // a handler that throws must not stop the executor either
        Task badHandler = task("c", null).whenStarted(new EventHandler<TaskStartedEvent>(TaskStartedEvent.class) {
            public void handle(TaskStartedEvent event) {
                throw new IllegalArgumentException("handler bug");
            }
        });
        CountDownLatch release = new CountDownLatch(1);
        manager.push(blocker(release));
        manager.push(failing);
        manager.push(badHandler);
        release.countDown();
        CountDownLatch done = new CountDownLatch(1);
        Task last = signalling(done);
        manager.push(last);
        await(done);

        assertEquals("[queued 1, queued 2, started 1, run bad 1, error 1, finished 1=null, run c 2, finished 2=C]",
                log.toString());
        assertEquals(1, errors.size());
        assertSame(failure, errors.get(0));
    }
}
