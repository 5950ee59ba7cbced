/*
 * Checks that a TaskQueue runs tasks side by side unless dependencies order them, including a
 * dependency by name on a task in another queue. Each task logs its start, may release one latch,
 * may wait up to 5 s on another, then logs its end and counts down the shared done latch. Order is
 * then checked by comparing positions in the log.
 */
package com.lanrato.riversdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanrato.riversdk.scheduler.TaskFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
    /**
     * Tasks a and b log at the same time, so the log has to take adds from several threads.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * Five is the number of tasks, A to E, and each counts down once when it ends.
     */
    private final CountDownLatch done = new CountDownLatch(5);

    private BaseTask task(String name, CountDownLatch waitFor, CountDownLatch release) {
        return new BaseTask(name) {
            @Override
            public void execute() {
                log.add("start " + name);
                // The release comes before the wait, so b can free a even while b itself would
                // block.
                if (release != null) {
                    release.countDown();
                }
                try {
                    // A timed-out wait still logs "end", but the extra "timeout" entry makes the
                    // log 11 long and fails the size check.
                    if (waitFor != null && !waitFor.await(5, TimeUnit.SECONDS)) {
                        log.add("timeout " + name);
                    }
                } catch (InterruptedException e) {
                    log.add("interrupted " + name);
                }
                log.add("end " + name);
                done.countDown();
            }
        };
    }

    @Test
    public void eachTaskWaitsForAllItDependsOnWhileIndependentOnesRunAtOnce() throws Exception {
        // a only ends once b has started: both must run at the same time.
        CountDownLatch bStarted = new CountDownLatch(1);
        // If the queue ran a without starting b, a would wait on bStarted until it timed out after
        // 5 s.
        BaseTask a = task("QueueTestA", bStarted, null);
        BaseTask b = task("QueueTestB", null, bStarted);

        // A task of another queue waiting by name for "QueueTestC", added and started first.
        TaskQueue other = TaskFactory.getInstance().createTaskQueue();
        // E's dependency is only a name: QueueTestC is not in any queue yet when this queue
        // starts.
        other.addTask(task("QueueTestE", null, null)).dependOnTask("QueueTestC").start();

        TaskQueue queue = TaskFactory.getInstance().createQueue();
        queue.addTask(a);
        queue.addTask(b);
        BaseTask c = task("QueueTestC", null, null);
        queue.addTask(c).dependOn(a);
        queue.addTask(task("QueueTestD", null, null)).dependOnAll(new BaseTask[]{a, b, c});
        // Looking up by name on the other queue returns c, so task names resolve across queues.
        assertEquals(c, other.getTask("QueueTestC"));
        // The app's start queued the router's init, which sqSDKInit's queue looks up by name.
        assertNotNull(queue.getTask("RiverRouterInit"));
        queue.start();

        // This waits for all five tasks to end, for at most 10 s.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // B must start before A ends, which proves the two ran at the same time.
        assertTrue(log.indexOf("start QueueTestB") < log.indexOf("end QueueTestA"));
        assertTrue(log.indexOf("end QueueTestA") < log.indexOf("start QueueTestC"));
        assertTrue(log.indexOf("end QueueTestC") < log.indexOf("start QueueTestD"));
        // D starts only after all three of its dependencies have ended, including B, which D only
        // reaches through dependOnAll.
        assertTrue(log.indexOf("end QueueTestB") < log.indexOf("start QueueTestD"));
        assertTrue(log.indexOf("end QueueTestC") < log.indexOf("start QueueTestE"));
        // Five tasks, each logging a start and an end, give 10 entries; any "timeout" or
        // "interrupted" entry raises the count.
        assertEquals(10, log.size());
    }
}
