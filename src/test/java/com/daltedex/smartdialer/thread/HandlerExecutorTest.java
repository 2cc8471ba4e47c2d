package com.daltedex.smartdialer.thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The task queue that the searches run on: a task that a newer one of its kind has replaced while
 * it ran is cancelled, the newest completes, a failing one reports its failure, and each answer
 * comes back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlerExecutorTest {

    private final List<String> answers = new ArrayList<String>();

    private class Search extends TTask {
        final String input;
        final CountDownLatch started = new CountDownLatch(1), proceed = new CountDownLatch(1);

        Search(String input, boolean wait) {
            super(1, true);
            this.input = input;
            if (!wait) {
                proceed.countDown();
            }
        }

        @Override
        protected void onExecute() {
            started.countDown();
            try {
                proceed.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (!checkForCancel() && input.isEmpty()) {
                throw new IllegalArgumentException("nothing to search");
            }
        }

        private void answer(String how) {
            answers.add(input + " " + how + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
        }

        @Override
        protected void onCompleted() {
            answer("completed");
        }

        @Override
        protected void onCancelled() {
            answer("cancelled");
        }

        @Override
        protected void onFailed() {
            answer("failed");
        }
    }

    private void awaitAnswers(int count) throws InterruptedException {
        for (int i = 0; i < 250 && answers.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void replacedTaskIsCancelledAndTheNewestRuns() throws InterruptedException {
        HandlerExecutor queue = new HandlerExecutor("search");
        Search first = new Search("1", true);
        queue.post(first);
        first.started.await(5, TimeUnit.SECONDS);
        queue.post(new Search("", false));
        first.proceed.countDown();
        awaitAnswers(2);
        queue.post(new Search("13", false));
        awaitAnswers(3);

        assertEquals(Arrays.asList("1 cancelled", " failed", "13 completed"), answers);
        queue.quit();
    }
}
