/*
 * Gives both the cache configuration and listener the fixed identity "cache".
 */
package io.elasticjob.autoconfigure.eventbus;

import io.elasticjob.lite.event.JobEventIdentity;

public class JobEventCacheIdentity implements JobEventIdentity {
    @Override
    public String getIdentity() {
        return "cache";
    }
}
