/*
 * Forwards each execution event to the shared static cache and ignores status trace events.
 */
package io.elasticjob.autoconfigure.eventbus;

import io.elasticjob.lite.event.JobEventListener;
import io.elasticjob.lite.event.type.JobExecutionEvent;
import io.elasticjob.lite.event.type.JobStatusTraceEvent;

/**
 * 持有JobExecutionEvent，提供取出
 *
 */
public final class JobEventCacheListener extends JobEventCacheIdentity implements JobEventListener {

    public JobEventCacheListener() {
    }
    
    @Override
    public void listen(final JobExecutionEvent jobExecutionEvent) {
        // Null events still reach storage, which drops them, and an event with an already stored
        // task id replaces the earlier one.
        JobEventCacheStorage.addJobExecutionEvent(jobExecutionEvent);
    }

    @Override
    public void listen(JobStatusTraceEvent jobStatusTraceEvent) {

    }
    
}
