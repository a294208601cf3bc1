/*
 * Checks the static event cache: a null event is ignored, one event is kept per task id, and
 * consuming returns the stored events and empties the cache.
 */
package io.elasticjob.autoconfigure.eventbus;

import io.elasticjob.lite.event.type.JobExecutionEvent;
import io.elasticjob.lite.event.type.JobExecutionEvent.ExecutionSource;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class JobEventCacheStorageTest {

    @Test
    public void storesOneEventPerTaskIdUntilConsumed() {
        // Drains events left over from other tests, because the cache is static and shared.
        JobEventCacheStorage.consumeEvent();
        JobEventCacheStorage.addJobExecutionEvent(null);
        JobEventCacheStorage.addJobExecutionEvent(new JobExecutionEvent("task1", "job", ExecutionSource.NORMAL_TRIGGER, 0));
        // Same task id as the event above, so the count for task1 stays 1; the test does not check
        // which of the two is kept.
        JobEventCacheStorage.addJobExecutionEvent(new JobExecutionEvent("task1", "job", ExecutionSource.NORMAL_TRIGGER, 1));
        JobEventCacheStorage.addJobExecutionEvent(new JobExecutionEvent("task2", "job", ExecutionSource.NORMAL_TRIGGER, 0));

        List<JobExecutionEvent> events = JobEventCacheStorage.consumeEvent();
        assertEquals(2, events.size());
        assertEquals(1, events.stream().filter(event -> "task1".equals(event.getTaskId())).count());
        // A second consume right away finds nothing, showing that consumeEvent empties the cache.
        assertTrue(JobEventCacheStorage.consumeEvent().isEmpty());
    }
}
