/*
 * Supplies the job event configuration whose listener writes execution events into the in-memory
 * cache, and it inherits the identity "cache" from its base class.
 */
package io.elasticjob.autoconfigure.eventbus;

import io.elasticjob.lite.event.JobEventConfiguration;
import io.elasticjob.lite.event.JobEventListener;
import io.elasticjob.lite.event.JobEventListenerConfigurationException;

import java.io.Serializable;

public final class JobEventCacheConfiguration extends JobEventCacheIdentity implements JobEventConfiguration, Serializable {
    
    private static final long serialVersionUID = 8756493989776819668L;

    public JobEventCacheConfiguration() {

    }
    
    @Override
    public JobEventListener createJobEventListener() throws JobEventListenerConfigurationException {
        try {
            return new JobEventCacheListener();
        } catch (final Exception ex) {
            // Any failure while building the listener is wrapped in the configuration exception
            // that the interface declares.
            throw new JobEventListenerConfigurationException(ex);
        }
    }
}
